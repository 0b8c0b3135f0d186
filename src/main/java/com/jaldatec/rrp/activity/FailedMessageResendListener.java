/*
 * Confirm button of the failed-message dialog. If a network is connected, it resets the message to
 * status 0 in memory and in the dao, redraws the list, and posts the message again through
 * SendClickListener.post with the same id, which starts a new 10 s timer. Without a network
 * nothing changes.
 */
package com.jaldatec.rrp.activity;

import android.content.DialogInterface;

import com.jaldatec.rrp.bean.TMessage;

class FailedMessageResendListener implements DialogInterface.OnClickListener {
	final FailedMessageClickListener owner;

	FailedMessageResendListener(FailedMessageClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (TalkActivity
				.isNetworkAvailable(owner.adapter.activity.context)) {
			TMessage message = owner.adapter.activity.list.get(owner.position);
			message.setIsSendOk(0);
			owner.adapter.activity.dao.updateSendStatus(message.getMessageid(), 0);
			owner.adapter.notifyDataSetChanged();
			SendClickListener.post(owner.adapter.activity, message.getMessageid(), message.getContent());
		}
	}
}
