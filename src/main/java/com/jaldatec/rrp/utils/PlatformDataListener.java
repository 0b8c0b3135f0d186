/*
 * Umeng data callback in a third-party login. When status is 200 and the info map is non-null,
 * onComplete forwards the profile, handler, platform and loginUrl to DataUtil.sendThirdPartyLogin.
 * Any other status, or a null map, only shows a failure toast.
 */
package com.jaldatec.rrp.utils;

import android.content.Context;
import android.os.Handler;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.Map;

/**
 * 第三方平台的用户资料：取到后（status 200）发往 loginUrl，回复交给 handler
 */
class PlatformDataListener implements UMDataListener {
	private final Context context;
	private final Handler handler;
	private final SHARE_MEDIA platform;
	private final String loginUrl;

	PlatformDataListener(Context context, Handler handler, SHARE_MEDIA platform, String loginUrl) {
		this.context = context;
		this.handler = handler;
		this.platform = platform;
		this.loginUrl = loginUrl;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (status == 200 && info != null) {
			DataUtil.sendThirdPartyLogin(context, info, handler, platform, loginUrl);
		} else {
			AppUtils.showToast(context, "获取用户信息失败");
		}
	}
}
