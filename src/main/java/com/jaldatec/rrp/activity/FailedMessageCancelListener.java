/*
 * Negative button of the dialog shown by FailedMessageClickListener; its body is empty, so the
 * dialog closes and the message stays failed.
 */
package com.jaldatec.rrp.activity;

import android.content.DialogInterface;

class FailedMessageCancelListener implements DialogInterface.OnClickListener {
	final FailedMessageClickListener owner;

	FailedMessageCancelListener(FailedMessageClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
