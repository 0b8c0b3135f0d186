/*
 * One helper per activity can show any number of dialogs. Each call builds a fresh DatePicker
 * capped at the current time and returns the shown dialog, so the caller can dismiss it.
 */
package com.jaldatec.rrp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Locale;

/**
 * 选择年月的对话框：确定把 "yyyy-MM" 写入目标；另一个按钮为 "至今" 时写入 "至今"，否则只关闭
 */
public class DatePickerDialogHelper {

	private final Activity activity;

	public DatePickerDialogHelper(Activity activity) {
		this.activity = activity;
	}

	public AlertDialog showDatePickerDialog(final TextView target, final String extraButtonLabel) {
		final DatePicker datePicker = new DatePicker(activity);
		// Dates after now cannot be picked.
		datePicker.setMaxDate(System.currentTimeMillis());
		AlertDialog dialog = new AlertDialog.Builder(activity).setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months are 0-based, hence +1: month index 8 is written as
						// "09". Locale.US keeps the digits ASCII.
						target.setText(String.format(Locale.US, "%d-%02d", datePicker.getYear(), datePicker.getMonth() + 1));
					}
				}).setNegativeButton(extraButtonLabel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any other label only closes the dialog and leaves the target unchanged.
						if ("至今".equals(extraButtonLabel)) {
							target.setText(extraButtonLabel);
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
