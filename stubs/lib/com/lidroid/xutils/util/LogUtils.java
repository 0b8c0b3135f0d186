// Stand-in for xUtils 2 LogUtils: android.util.Log with one tag.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void i(String msg) {
		Log.i("xUtils", String.valueOf(msg));
	}
}
