/*
 * Negative button of the spinner's resend dialog; its body is empty, so the message is left as it
 * is while the dialog closes.
 */
package com.jaldatec.rrp.activity;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnClickListener {
	final ProgressBarClickListener owner;

	ProgressCancelListener(ProgressBarClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
