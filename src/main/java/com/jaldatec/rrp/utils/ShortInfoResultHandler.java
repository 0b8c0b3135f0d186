/*
 * Handles the server reply to an InfoEditDialog edit. Only what 0 is handled: the reply is parsed
 * as LoginInfo and its message is toasted. If the result is "0", editing is marked complete on
 * RrpApplication and the dialog is dismissed.
 */
package com.jaldatec.rrp.utils;

import android.os.Handler;
import android.os.Message;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.LoginInfo;

class ShortInfoResultHandler extends Handler {
	// 请求服务器api的回掉处理
	final InfoEditDialog dialog;

	ShortInfoResultHandler(InfoEditDialog infoEditDialog) {
		dialog = infoEditDialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String result = (String) msg.obj;
		switch (msg.what) {
		case 0:
			LoginInfo info = AppUtils.fromJson(result, LoginInfo.class);
			if (info != null) {
				AppUtils.showToast(dialog.hostContext, info.message);
				// info.result must be non-null here, since equals is called on it.
				if (info.result.equals("0")) {
					RrpApplication.getInstance().setEditComplete("true");
					dialog.dismiss();
				}
			}
			break;
		}
	}
}
