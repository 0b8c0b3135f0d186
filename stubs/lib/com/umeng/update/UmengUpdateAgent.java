// Stand-in for Umeng UmengUpdateAgent: there is no update server, so a check always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	/** Answers status 1 (no update) to the listener on the main thread. */
	public static void forceUpdate(Context context) {
		final UmengUpdateListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(1, null));
		}
	}

	/** Never reached, as no update is ever found. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
