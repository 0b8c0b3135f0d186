/*
 * Keeps one static ProgressDialog. showProgress dismisses any dialog it showed before creating a
 * new one titled with the app name.
 */
package com.jaldatec.rrp.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.jaldatec.rrp.R;

public class ProgressDialogUtil {
	
	private static ProgressDialog progressDialog;
	
	public static void dismissProgress(){
		// Does nothing when no dialog exists or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	public static void showProgress(Context context,String message,int iconId){
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIcon(iconId);
		progressDialog.setTitle(R.string.app_name);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

}
