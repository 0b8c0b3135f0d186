/*
 * Keeps at most one ProgressDialog in a static field. showLoading closes any current dialog before
 * showing a new one, and dismissLoading always clears the field.
 */
package com.jaldatec.rrp.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载中对话框
 */
public class LoadingDialog {

	private static ProgressDialog dialog;

	public static void showLoading(Context context) {
		dismissLoading();
		dialog = ProgressDialog.show(context, null, "正在加载...");
	}

	public static void dismissLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
