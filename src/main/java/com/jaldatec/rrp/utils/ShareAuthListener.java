/*
 * Umeng authorization callback and the first step of a third-party login. On success it asks
 * SocialLoginUtils to fetch that platform's user info, passing the stored controller, context,
 * loginUrl and handler. On error or cancel it shows a toast and goes no further.
 */
package com.jaldatec.rrp.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;

/**
 * 第三方授权：成功后取该平台的用户资料，再交给 loginUrl
 */
class ShareAuthListener implements UMAuthListener {
	private final Handler handler;
	private final String loginUrl;
	private final Context context;
	private final UMSocialService controller;

	ShareAuthListener(Handler handler, String loginUrl, Context context, UMSocialService controller,
			SHARE_MEDIA platform) {
		this.handler = handler;
		this.loginUrl = loginUrl;
		this.context = context;
		this.controller = controller;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		// The platform passed here is the one reported by the callback.
		SocialLoginUtils.getPlatformUserInfo(controller, context, platform, loginUrl, handler);
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		AppUtils.showToast(context, "授权失败");
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		AppUtils.showToast(context, "授权取消");
	}
}
