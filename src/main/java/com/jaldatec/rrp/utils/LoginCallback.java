/*
 * Handles the result of the chat login started by EasemobLoginHelper. On success it loads
 * conversations and stores the credentials on the application object. It then rebuilds the contact
 * list both in memory and in the local user table.
 */
package com.jaldatec.rrp.utils;

import android.app.Activity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.User;
import com.jaldatec.rrp.data.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LoginCallback implements EMCallBack {
	final EasemobLoginHelper helper;
	private final String username;
	private final String password;
	private final Activity activity;

	LoginCallback(EasemobLoginHelper helper, String username, String password,
			Activity activity) {
		this.helper = helper;
		this.username = username;
		this.password = password;
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		EMChatManager.getInstance().loadAllConversations();
		RrpApplication.getInstance().setHxUsername(username);
		RrpApplication.getInstance().savePassword(password);
		List<String> usernames = null;
		// If fetching the contact names fails, the exception is printed and an empty map still
		// replaces the application's user map.
		try {
			usernames = EMChatManager.getInstance().getContactUserNames();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, User> userMap = new HashMap<String, User>();
		if (usernames != null && usernames.size() > 0) {
			for (String user : usernames) {
				// Each User gets only its username set.
				User u = new User();
				u.setUsername(user);
				userMap.put(user, u);
			}
		}
		RrpApplication.getInstance().setUserMap(userMap);
		
		UserDao dao = new UserDao(activity);
		List<User> userList = new ArrayList<User>(userMap.values());
		// The stored table is replaced only when there is at least one contact, so an empty result
		// leaves the earlier rows in place.
		if (userList != null && userList.size() > 0) {
			dao.replaceAllUsers(userList);
		}
	}

	@Override
	public void onProgress(int progress, String status) {
	}

	@Override
	public void onError(int code, String msg) {
		
	}
}
