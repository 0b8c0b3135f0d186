/*
 * Handles the reply to loadRecommends for RecommendFragment. A what of 0 carries the reply; when
 * its result is "0", each listed item is appended to recommends and given a card, in the same
 * order. On the first load (sessionType "2") card 0 is shown and the favourite button is updated.
 */
package com.jaldatec.rrp.feed;

import android.os.Handler;
import android.os.Message;

import com.jaldatec.rrp.bean.RecommentList;
import com.jaldatec.rrp.bean.RecommentList.Recomment;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class RecommendListHandler extends Handler {
	private final String sessionType;
	final RecommendFragment fragment;

	RecommendListHandler(RecommendFragment recommendFragment, String sessionType) {
		fragment = recommendFragment;
		this.sessionType = sessionType;
	}

	@Override
	public void handleMessage(Message msg) {
		// a reply that lands after the screen was made again (the phone turned) has no cards to fill
		if (fragment.getActivity() == null) return;
		switch (msg.what) {
		case 0:

			String result = (String) msg.obj;

			if (AppUtils.isNotBlank(result)) {

				try {
					JSONObject object = new JSONObject(result);

					// A result other than "0", an empty list or bad JSON adds nothing; a
					// JSONException is only printed.
					String code = object.getString("result");
					if ("0".equals(code)) {
						RecommentList recommentList = AppUtils
								.<RecommentList> fromJson(result,
										RecommentList.class);

						ArrayList<Recomment> list = recommentList.data.list;

						if (list != null && list.size() > 0) {

							for (int i = 0; i < list.size(); i++) {
								Recomment recomment = list.get(i);
								fragment.recommends.add(recomment);
								fragment.addRecommendView(recomment);
							}

							if ("2".equals(sessionType)) {
								// view current
								fragment.flipper.setDisplayedChild(0);
								
								fragment.updateFavouriteButton();
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			break;
		default:
			break;
		}
	}
}
