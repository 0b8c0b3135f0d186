/*
 * Turns the status of each update check into the update dialog or a short toast. Status codes
 * other than the four handled show nothing.
 */
package com.jaldatec.rrp.activity;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 版本检查信号处理
 */
class UpdateStatusListener implements UmengUpdateListener {
	final PersonalSettingActivity activity;

	UpdateStatusListener(PersonalSettingActivity act) {
		activity = act;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		switch (updateStatus) {
		case 0: // has update
			// The response is passed on so the dialog can describe the available update.
			UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
			break;
		case 1: // has no update
			Toast.makeText(activity, "没有更新", Toast.LENGTH_SHORT).show();
			break;
		case 2: // none wifi
			Toast.makeText(activity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
					.show();
			break;
		case 3: // time out
			Toast.makeText(activity, "超时", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
