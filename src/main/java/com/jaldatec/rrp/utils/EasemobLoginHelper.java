/*
 * Logs into the chat server with the credentials held by the application object and hands the
 * result to a LoginCallback.
 */
package com.jaldatec.rrp.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.jaldatec.rrp.application.RrpApplication;

public class EasemobLoginHelper {

	public void loginEasemob(Activity activity) {
		String uuid = RrpApplication.getInstance().getUuid();
		// Login is tried only when a uuid is set and is not "0", and both the stored username and
		// password are non-empty. Otherwise nothing happens.
		if (uuid != null && !uuid.equals("0")) {
			String currentUsername = RrpApplication.getInstance()
					.getHxUsername();
			String currentPassword = RrpApplication.getInstance()
					.getHxPassword();
			if (!TextUtils.isEmpty(currentUsername)
					&& !TextUtils.isEmpty(currentPassword)) {
				// Any exception thrown by login is caught and dropped.
				try {
					EMChatManager.getInstance().login(currentUsername,
							currentPassword,
							new LoginCallback(this, currentUsername,
									currentPassword, activity));
				} catch (Exception e) {

				}
			}
		}
	}

}
