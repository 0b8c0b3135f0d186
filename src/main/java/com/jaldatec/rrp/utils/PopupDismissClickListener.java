package com.jaldatec.rrp.utils;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener{
	final PickerPopup popup;

	PopupDismissClickListener(PickerPopup popup){
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
