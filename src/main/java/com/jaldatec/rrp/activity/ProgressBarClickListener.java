/*
 * Tapping the sending spinner on an outgoing row shows a non-cancelable dialog asking whether to
 * resend. Its buttons are ProgressCancelListener and ProgressResendListener, which receive this
 * listener but no row position.
 */
package com.jaldatec.rrp.activity;

import android.app.AlertDialog;
import android.view.View;

class ProgressBarClickListener implements View.OnClickListener {
	final ChatAdapter adapter;

	ProgressBarClickListener(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder ab = new AlertDialog.Builder(adapter.activity.context);
		ab.setTitle("发送提醒");
		ab.setMessage("确认重发该消息？");
		ab.setNegativeButton("取消", new ProgressCancelListener(this));
		ab.setPositiveButton("确定", new ProgressResendListener(this));
		ab.setCancelable(false);
		ab.show();
	}
}
