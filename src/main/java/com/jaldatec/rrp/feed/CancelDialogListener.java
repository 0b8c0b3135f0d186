package com.jaldatec.rrp.feed;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	
	final ChatItemLongClickListener dialogOwner;

	CancelDialogListener(ChatItemLongClickListener chatitemlongclicklistener) {
		dialogOwner = chatitemlongclicklistener;
	}

	public void onClick(DialogInterface dialoginterface, int j) {
	}
	
}
