package com.jaldatec.rrp.utils;

import android.content.Context;

import com.jaldatec.rrp.R;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {

	public static OnekeyShare oneKeyShare = new OnekeyShare();
	public static void showShareMenu(Context context){
		ShareSDK.initSDK(context);
		
		oneKeyShare.a(R.drawable.ic_launcher,context.getString(R.string.app_name));
		oneKeyShare.a(context.getString(R.string.app_description));
		oneKeyShare.b("http://www.recruit.example");
		oneKeyShare.c("我在示例应用遇到很多有趣的同行和朋友，建议大家都来用！ http://recruit.example/down");
		oneKeyShare.d(HeadImageConfig.headImagePath);
		oneKeyShare.e("http://www.recruit.example");
		oneKeyShare.f("我在示例应用遇到很多有趣的同行和朋友，建议大家都来用！ http://recruit.example/down");
		oneKeyShare.g(context.getString(R.string.app_name));
		oneKeyShare.h("http://www.recruit.example");
		oneKeyShare.a(new WechatShareCallback());
		oneKeyShare.a(context);
	}

}
