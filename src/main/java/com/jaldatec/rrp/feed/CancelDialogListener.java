/*
 * Handles the Cancel button of the delete-chat dialog. Its click does nothing, so the dialog
 * simply closes and no chat is deleted.
 */
package com.jaldatec.rrp.feed;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	
	final ChatItemLongClickListener dialogOwner;

	CancelDialogListener(ChatItemLongClickListener listener) {
		dialogOwner = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
	
}
