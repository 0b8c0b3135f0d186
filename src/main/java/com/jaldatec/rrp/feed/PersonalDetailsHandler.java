/*
 * Receives the reply to a personal-details request for MineFragment and stores it through the
 * fragment's userDao under fragment.userId. A what of 0 carries the reply text, and every other
 * value is ignored.
 */
package com.jaldatec.rrp.feed;

import android.os.Handler;
import android.os.Message;

import com.jaldatec.rrp.bean.PersonalDetails.Data;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Edurecord;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Tag;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Workrecord;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class PersonalDetailsHandler extends Handler {
	final MineFragment fragment;

	PersonalDetailsHandler(MineFragment mineFragment) {
		fragment = mineFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 成功
			String result = (String) msg.obj;
			try {
				JSONObject object = new JSONObject(result);
				// Only a result of "0" with a non-blank data string is processed. A missing key or
				// bad JSON throws a JSONException, which is printed and dropped, so nothing is
				// saved.
				String code = object.getString("result");
				if ("0".equals(code)) {
					String jsonResult = object.getString("data");
					if (AppUtils.isNotBlank(jsonResult)) {
						Data data = AppUtils.<Data> fromJson(jsonResult,
								Data.class);
						// The profile is re-read from the DAO and applied only when this save
						// succeeded; the tags, work records and education records are saved
						// whatever the outcome.
						boolean success = fragment.userDao.savePersonalDetails(data, fragment.userId);
						if (success) {
							HashMap<String, String> profile = fragment.userDao.getPersonalInfo(fragment.userId);
							fragment.applyProfile(profile);
						}
						ArrayList<Tag> listTags = data.tags;
						ArrayList<Workrecord> listWorkrecords = data.workrecord;
						ArrayList<Edurecord> listEdurecords = data.edurecord;
						fragment.userDao.saveTags(listTags, fragment.userId);
						fragment.userDao.saveWorkRecords(listWorkrecords, fragment.userId);
						fragment.userDao.saveEducations(listEdurecords,
								fragment.userId);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
