// Stand-in for Easemob SDK 2.x EMLog: debug log, written while EMChat's debug mode is on.
package com.easemob.util;

import android.util.Log;

public class EMLog {
	public static boolean debugMode;

	public static void d(String tag, String message) {
		if (debugMode) Log.d(tag, message);
	}
}
