package com.jaldatec.rrp.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;

import java.util.HashMap;

class BirthdayConfirmListener implements View.OnClickListener {

	private final TextView target;
	private final Context context;
	private final Dialog dialog;
	final BirthdayDialogHelper owner;
	private Handler handler;

	BirthdayConfirmListener(BirthdayDialogHelper owner,TextView target,Context context,Dialog dialog){
		this.owner = owner;
		this.target = target;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String birthday = owner.datePicker.getYear()+"-"+(owner.datePicker.getMonth()+1);
		target.setText(birthday);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionid", RrpApplication.getInstance().getSessionId());
		paramsMap.put("uuid", RrpApplication.getInstance().getUuid());
		paramsMap.put("birthday", birthday);
		new ApiRequest(context, "http://app.recruitapp.example/index.php/Home/Profile/updateBirthday", paramsMap, handler, 3000);
		LocalDataManager.getInstance(context).savePersonalField("birthday", birthday, RrpApplication.getInstance().getUuid());
		dialog.dismiss();
	}
}
