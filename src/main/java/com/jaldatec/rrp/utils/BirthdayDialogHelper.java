package com.jaldatec.rrp.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jaldatec.rrp.R;

import java.util.Date;

public class BirthdayDialogHelper{

	DatePicker datePicker;
	@SuppressLint("NewApi")
	public Dialog showBirthdayDialog(Context context,int width,int height,TextView button){
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View contentView = layoutInflater.inflate(R.layout.birthday_picker,null);
		Dialog dialog = new Dialog(context,R.style.Config_Dialog);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.x = 0;
		layoutParams.y = AppUtils.getScreenHeight(context);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		datePicker = (DatePicker)contentView.findViewById(R.id.datePicker);
		if(datePicker!=null){
			
			Log.e("size   zhangsan", String.valueOf(((ViewGroup)datePicker.getChildAt(0)).getChildCount()));
			
			// hide the third spinner of the date picker (the day field)
			((ViewGroup)((ViewGroup)datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
			long time = new Date().getTime();
			datePicker.setMaxDate(time);
			datePicker.updateDate(1990, 0, 1);
		}
		contentView.findViewById(R.id.birthday_confirm).setOnClickListener(new BirthdayConfirmListener(this, button, context, dialog));
		dialog.onWindowAttributesChanged(layoutParams);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
