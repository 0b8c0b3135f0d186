package com.jaldatec.rrp.utils;

import android.view.View;

class PopupDismissListener implements View.OnClickListener{
	final PickerPopup popup;

	PopupDismissListener(PickerPopup popup){
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
	}
}
