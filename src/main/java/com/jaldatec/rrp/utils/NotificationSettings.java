/*
 * Reads and writes boolean switches in the private preferences file "notification". Each
 * getInstance call makes a new wrapper over that same file, so instances share state only through
 * the file.
 */
package com.jaldatec.rrp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat notification switches, kept across restarts. All are on until switched off.
 */
public class NotificationSettings {

	private final SharedPreferences preferences;

	private NotificationSettings(Context context) {
		// The application context is used, so the wrapper keeps no reference to the caller's
		// activity.
		preferences = context.getApplicationContext().getSharedPreferences("notification", Context.MODE_PRIVATE);
	}

	public static NotificationSettings getInstance(Context context) {
		return new NotificationSettings(context);
	}

	public boolean isNotifyBySoundAndVibrate() {
		// true if either sound or vibrate is on; false only when both are off.
		return isNoticeBySound() || isNoticedByVibrate();
	}

	public boolean isNoticeBySound() {
		return preferences.getBoolean("sound", true);
	}

	public boolean isNoticedByVibrate() {
		return preferences.getBoolean("vibrate", true);
	}

	public boolean isUseSpeaker() {
		return preferences.getBoolean("speaker", true);
	}

	public void setSoundEnabled(boolean enabled) {
		// Each setter commits synchronously.
		preferences.edit().putBoolean("sound", enabled).commit();
	}

	public void setVibrateEnabled(boolean enabled) {
		preferences.edit().putBoolean("vibrate", enabled).commit();
	}
}
