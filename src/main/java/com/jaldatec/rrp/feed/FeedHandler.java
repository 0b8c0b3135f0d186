/*
 * Receives results for FeedFragment on the thread that created the handler. Every message first
 * ends the list's refresh animation. what 0 carries a JSON reply that updates the fragment's minId
 * and feeds list, and what 2 shows a no-network toast.
 */
package com.jaldatec.rrp.feed;

import android.os.Handler;
import android.os.Message;

import com.jaldatec.rrp.bean.FcircleFeeds;
import com.jaldatec.rrp.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FeedHandler extends Handler {

	final FeedFragment feedFragment;

	FeedHandler(FeedFragment feedFragment) {
		this.feedFragment = feedFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		feedFragment.refreshListView.onRefreshComplete();
		switch (msg.what) {
		case 0:
			try {
				String reply = (String) msg.obj;
				JSONObject result = new JSONObject(reply);
				// Only a result of "0" changes the list; any other result leaves it as it was,
				// though the spinner has already stopped.
				if (result.getString("result").equals("0")) {
					FcircleFeeds loaded = AppUtils.fromJson(reply, FcircleFeeds.class);
					String minid = loaded.data.minid;
					if (AppUtils.isNotBlank(minid))
						feedFragment.minId = minid;
					// reqType "1" (first load or pull-down) replaces the whole list; otherwise the
					// new page is appended after the existing items.
					if (feedFragment.reqType.equals("1")) {
						feedFragment.feeds.clear();
						feedFragment.feeds.addAll(0, loaded.data.list);
					}else {
						feedFragment.feeds.addAll(loaded.data.list);
					}
					feedFragment.adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			AppUtils.showToast(feedFragment.getActivity(), "网络未连接，请检查您的网络");
			break;
		default:
			break;
		}
	}
}
