package com.jaldatec.rrp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.jaldatec.rrp.activity.PersonalDetailActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;

import java.util.HashMap;

class CityConfirmListener implements View.OnClickListener {

	final PickerPopup popup;

	private final TextView target;
	private final Dialog dialog;
	private final Activity activity;

	CityConfirmListener(PickerPopup popup,TextView target,Dialog dialog,Activity activity){
		this.popup = popup;
		this.target = target;
		this.dialog = dialog;
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String address = popup.selectedProvince+"-"+popup.selectedCity+"-"+popup.selectedDistrict;
		if (popup.selectedDistrict.length()==0) {
			address = popup.selectedProvince+"-"+popup.selectedCity;
		}else{
			if( AppUtils.isNotBlank(popup.selectedProvince)&&AppUtils.isNotBlank(popup.selectedCity)&&popup.selectedProvince.equals(popup.selectedCity)){
				address = popup.selectedProvince+"-"+popup.selectedDistrict;
			}
		}
		target.setText(address);
		popup.dismiss();
		dialog.dismiss();
		if(activity instanceof PersonalDetailActivity){
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("sessionid", RrpApplication.getInstance().getSessionId());
			paramsMap.put("uuid", RrpApplication.getInstance().getUuid());
			paramsMap.put("city", address);
			new ApiRequest(activity,"http://app.recruitapp.example/index.php/Home/Profile/updateCity", paramsMap, null, 10000);
			LocalDataManager.getInstance(activity).savePersonalField("city", address, RrpApplication.getInstance().getUuid());
		}
	}
}
