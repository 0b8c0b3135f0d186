// Stand-in for Easemob SDK 2.x EMChat: keeps the app context for the other chat classes.
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.EMLog;

public class EMChat {
	private static final EMChat instance = new EMChat();
	Context context;

	public static EMChat getInstance() {
		return instance;
	}

	public Context getAppContext() {
		return context;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setDebugMode(boolean debug) {
		EMLog.debugMode = debug;
	}
}
