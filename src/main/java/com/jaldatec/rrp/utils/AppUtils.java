/*
 * Stateless static helpers. Config writes go to the default SharedPreferences and commit
 * synchronously. The login helpers read the session id and uuid from RrpApplication. When there is
 * no valid session, or the server reports expiry, they open LoginActivity in a new task. isAllowed
 * checks the search history lists kept in ListHolder.
 */
package com.jaldatec.rrp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jaldatec.rrp.activity.LoginActivity;
import com.jaldatec.rrp.application.RrpApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Common helpers: blank tests, the config store (the default SharedPreferences), JSON, toasts,
 * network state, screen size, device fields and the login checks.
 */
public class AppUtils {

	/**
	 * The result code the server answers when the session has expired.
	 */
	public static final String RESULT_LOGIN_EXPIRED = "2";

	/**
	 * Whitespace-only counts as blank: " " is blank but not empty, while isEmpty treats only null
	 * and "" as empty.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	private static SharedPreferences config(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * null when the key was never stored.
	 */
	public static String getConfigString(Context context, String key) {
		return config(context).getString(key, null);
	}

	public static void putConfigString(Context context, String key, String value) {
		// commit writes on the calling thread, and its boolean result is ignored.
		config(context).edit().putString(key, value).commit();
	}

	public static boolean getConfigBoolean(Context context, String key) {
		// false when the key was never stored.
		return config(context).getBoolean(key, false);
	}

	public static void putConfigBoolean(Context context, String key, boolean value) {
		config(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * null for blank or malformed JSON.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (isBlank(json)) {
			return null;
		}
		try {
			// A new Gson is made per call; JSON keys map onto the fields of clazz.
			return new Gson().fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Behaves the same as fromJson, including the null results.
	 */
	public static <T> T parseJson(String json, Class<T> clazz) {
		return fromJson(json, clazz);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNoNetwork(Context context) {
		return !isNetworkConnected(context);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// The height comes from the platform dimen resource status_bar_height; 0 when it cannot be
		// found.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersionName(Context context) {
		try {
			// Falls back to "" when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Hex MD5 digest, as the server stores passwords.
	 */
	public static String md5(String text) {
		try {
			// null text is hashed as the empty string, using its UTF-8 bytes.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255, so each byte prints as exactly two
				// lowercase hex digits; -1 becomes ff, and 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so this is reached only if that
			// requirement fails.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Whether a search keyword may go into the history list of the filter (0 talents, else jobs).
	 */
	public static boolean isAllowed(String value, int filter) {
		// Blank keywords, and keywords already in the chosen list, give false. Filter 1 with
		// "java" already in jobSearchHistory gives false.
		return isNotBlank(value)
				&& !(filter == 0 ? ListHolder.talentSearchHistory : ListHolder.jobSearchHistory).contains(value);
	}

	/**
	 * true (and the log-in screen opened) when no user is logged in.
	 */
	public static boolean checkLoginAndRedirect(Context context) {
		RrpApplication application = (RrpApplication) context.getApplicationContext();
		String uuid = application.getUuid();
		// Logged in means a non-blank session id plus a non-blank uuid other than "0". "0" is the
		// value handleLoginExpired stores.
		if (isNotBlank(application.getSessionId()) && isNotBlank(uuid) && !uuid.equals("0")) {
			return false;
		}
		openLogin(context);
		return true;
	}

	/**
	 * true (and the log-in screen opened) when the result code says the session has expired.
	 */
	public static boolean handleLoginExpired(Context context, String result) {
		// Calling equals on the constant makes a null result give false.
		if (!RESULT_LOGIN_EXPIRED.equals(result)) {
			return false;
		}
		((RrpApplication) context.getApplicationContext()).setUuid("0");
		openLogin(context);
		return true;
	}

	private static void openLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
