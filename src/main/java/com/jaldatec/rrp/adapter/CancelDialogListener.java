/*
 * Negative-button handler for the job deletion dialog: it only closes the dialog and leaves the
 * job list and the server untouched.
 */
package com.jaldatec.rrp.adapter;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final DeleteJobClickListener owner;
	
	CancelDialogListener(DeleteJobClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
