/*
 * Attached to an outgoing row's failure icon together with that row's position. On tap, it reads
 * the message again from TalkActivity.list, and only if its status is 2 does it show a
 * non-cancelable confirm dialog. The dialog's buttons are FailedMessageCancelListener and
 * FailedMessageResendListener, which both keep a reference to this listener.
 */
package com.jaldatec.rrp.activity;

import android.app.AlertDialog;
import android.view.View;

import com.jaldatec.rrp.bean.TMessage;

class FailedMessageClickListener implements View.OnClickListener {
	final ChatAdapter adapter;
	final int position;

	FailedMessageClickListener(ChatAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		TMessage message = adapter.activity.list.get(position);
		switch (message.getIsSendOk()) {
			case 2:
				AlertDialog.Builder ab = new AlertDialog.Builder(adapter.activity.context);
				ab.setTitle("发送提醒");
				ab.setMessage("确认重发该消息？");
				ab.setNegativeButton("取消", new FailedMessageCancelListener(this));
				ab.setPositiveButton("确定", new FailedMessageResendListener(this));
				ab.setCancelable(false);
				ab.show();
				break;
		}
	}
}
