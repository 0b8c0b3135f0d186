package com.jaldatec.rrp.adapter;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

// 进度
class ImageProgressTimerTask extends TimerTask {
	final ChatMessageAdapter chatAdapter;
	
	private final ChatRowHolder holder;
	private final EMMessage message;
	private final Timer timer;

	ImageProgressTimerTask(ChatMessageAdapter chatAdapter, ChatRowHolder holder, EMMessage message, Timer timer) {
		this.chatAdapter = chatAdapter;
		this.holder = holder;
		this.message = message;
		this.timer = timer;
	}

	@Override
	public void run() {
		chatAdapter.activity.runOnUiThread(new ImageProgressUpdater(this, holder, message, timer));
	}

}
