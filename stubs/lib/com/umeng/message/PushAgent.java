// Stand-in for Umeng PushAgent: keeps the enabled flag and a registration id made on this device in SharedPreferences; no push arrives.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

	private final SharedPreferences prefs;

	private PushAgent(Context context) {
		prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	/** Enables push and registers this device once with a new id. */
	public void enable() {
		SharedPreferences.Editor e = prefs.edit().putBoolean("enabled", true);
		if (!isRegistered()) {
			e.putString("registrationId", UUID.randomUUID().toString().replace("-", ""));
		}
		e.commit();
	}

	public boolean isEnabled() {
		return prefs.getBoolean("enabled", false);
	}

	public boolean isRegistered() {
		return getRegistrationId().length() > 0;
	}

	public String getRegistrationId() {
		return prefs.getString("registrationId", "");
	}
}
