// Stand-in for Easemob SDK 2.x EMChat: keeps the app context for the other chat classes. Init is the start
// of the app's process, so what the chat classes held in memory is gone.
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
		EMChatManager.getInstance().clear();
		EMContactManager.getInstance().clear();
	}

	public void setDebugMode(boolean debug) {
		EMLog.debugMode = debug;
	}
}
