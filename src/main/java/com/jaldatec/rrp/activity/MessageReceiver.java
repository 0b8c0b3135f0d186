/*
 * Turns broadcasts into TalkHandler messages. For "pushmessage", the bundled TMessage is appended
 * to list and a redraw (what 1) is requested. For "chatmessage", the extras carry the server reply
 * for a sent message id: code 500 becomes what 6 (failed), and 200 or 100 become what 7 (sent).
 */
package com.jaldatec.rrp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.jaldatec.rrp.bean.TMessage;

/********************************* BroadCastReceiver **************************/
class MessageReceiver extends BroadcastReceiver {
	final TalkActivity activity;
	MessageReceiver(TalkActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		if (type.equals("pushmessage")) {
			Bundle bundle = intent.getBundleExtra("bundle");
			TMessage message = (TMessage) bundle.get("message");
			String messageid = message.getMessageid();
			activity.list.add(message);
			activity.handler.sendEmptyMessage(1);
		} else if (type.equals("chatmessage")) {
			String code = intent.getStringExtra("code");
			String messageid = intent.getStringExtra("messageid");
			// Any other code sends nothing, so the message stays at 0 until ResendTask's what 8
			// marks it failed.
			Message msg = Message.obtain();
			if ("500".equals(code)) {
				msg.obj = messageid;
				msg.what = 6;
				activity.handler.sendMessage(msg);
			}
			if ("200".equals(code) || "100".equals(code)) {
				msg.obj = messageid;
				msg.what = 7;
				activity.handler.sendMessage(msg);
			}

		}
	}

}
