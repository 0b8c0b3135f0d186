/*
 * Timer job scheduled by TalkActivity.startTimer 10 s after a send. It runs on the timer's thread,
 * so it passes the message id to TalkHandler as what 8, which marks the message failed if it is
 * still sending.
 */
package com.jaldatec.rrp.activity;

import android.os.Message;

import java.util.TimerTask;

class ResendTask extends TimerTask {
	final TalkActivity activity;
    private final String messageId;

    ResendTask(TalkActivity activity, String messageId) {
        super();
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.obj = messageId;
        message.what = 8;
        activity.handler.sendMessage(message);
    }

}
