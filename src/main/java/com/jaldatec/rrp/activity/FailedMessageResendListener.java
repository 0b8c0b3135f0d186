package com.jaldatec.rrp.activity;

import android.content.DialogInterface;

/**
 * Positive button of the resend dialog shown for a failed message.
 */
class FailedMessageResendListener implements DialogInterface.OnClickListener {
	final FailedMessageClickListener owner;

	FailedMessageResendListener(FailedMessageClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TalkActivity
				.isNetworkAvailable(owner.adapter.activity.context);
	}
}
