package com.jaldatec.rrp.utils;

import android.content.Context;
import android.os.Handler;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class SocialLoginUtils {

	public static void doOauthLogin(UMSocialService controller,Context context,SHARE_MEDIA platform,
			String loginUrl,Handler handler){
		controller.doOauthVerify(context, platform, 
				new ShareAuthListener(handler,loginUrl,context,controller,platform));
	}
	
	public static void getPlatformUserInfo(UMSocialService controller,Context context,
			SHARE_MEDIA platform,final String loginUrl,final Handler handler){
		controller.getPlatformInfo(context, platform, new PlatformDataListener(context,
				handler,platform,loginUrl));
	}
}
