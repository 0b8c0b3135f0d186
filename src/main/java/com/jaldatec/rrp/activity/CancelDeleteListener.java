/*
 * Dismisses the delete confirmation dialog when its cancel button is pressed, leaving the list
 * unchanged.
 */
package com.jaldatec.rrp.activity;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {

	final DeleteClickListener listener;

	CancelDeleteListener(DeleteClickListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();// 取消
	}

}
