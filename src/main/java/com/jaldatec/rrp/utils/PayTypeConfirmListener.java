package com.jaldatec.rrp.utils;

import android.view.View;

class PayTypeConfirmListener implements View.OnClickListener {

	final PickerPopup popup;

	PayTypeConfirmListener(PickerPopup popup){
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		popup.targetEditText.setText(popup.selectedPayItem+"/"+popup.selectedPayType);
		popup.dismiss();
	}
}
