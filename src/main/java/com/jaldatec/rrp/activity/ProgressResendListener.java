/*
 * Positive button of the spinner's resend dialog; it calls TalkActivity.isNetworkAvailable and
 * changes no message or list state.
 */
package com.jaldatec.rrp.activity;

import android.content.DialogInterface;

class ProgressResendListener implements DialogInterface.OnClickListener {
	final ProgressBarClickListener owner;

	ProgressResendListener(ProgressBarClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TalkActivity
				.isNetworkAvailable(owner.adapter.activity.context);
	}
}
