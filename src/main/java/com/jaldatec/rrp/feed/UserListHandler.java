/*
 * Handles the reply to a user-list request for ConversationListFragment. When the result is "0"
 * and the data is non-blank, it parses the users, saves each one through the fragment's userDao,
 * and then has the fragment show its conversations.
 */
package com.jaldatec.rrp.feed;

import android.os.Handler;
import android.os.Message;

import com.jaldatec.rrp.bean.User;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class UserListHandler extends Handler {
	final ConversationListFragment fragment;

	UserListHandler(ConversationListFragment conversationListFragment) {
		fragment = conversationListFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// a list that lands after the screen was made again (the phone turned) has no tab to fill
		if (fragment.getActivity() == null) return;
		// Only a what of 0 carries a reply; other message codes are ignored.
		switch (msg.what) {
		case 0:
			try {
				// msg.obj is expected to be the JSON response text. A parse error or a missing
				// result or data key lands in the catch below and changes nothing.
				JSONObject json = new JSONObject((String) msg.obj);
				if (json.getString("result").equals("0")) {
					String userStr = json.getString("data");
					if (AppUtils.isNotBlank(userStr)) {
						ArrayList<User> userList = fragment
								.parseUsers(userStr);
						for (User user : userList) fragment.userDao.saveUser(user);
						fragment.showConversations();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
