package com.jaldatec.rrp.utils;

import android.content.Context;

import com.jaldatec.rrp.R;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {

	public static OnekeyShare oneKeyShare = new OnekeyShare();
	public static void showShareMenu(Context context){
		ShareSDK.initSDK(context);
		
		oneKeyShare.setNotification(R.drawable.ic_launcher,context.getString(R.string.app_name));
		oneKeyShare.setTitle(context.getString(R.string.app_description));
		oneKeyShare.setTitleUrl("http://www.recruit.example");
		oneKeyShare.setText("我在示例应用遇到很多有趣的同行和朋友，建议大家都来用！ http://recruit.example/down");
		oneKeyShare.setImagePath(HeadImageConfig.headImagePath);
		oneKeyShare.setUrl("http://www.recruit.example");
		oneKeyShare.setComment("我在示例应用遇到很多有趣的同行和朋友，建议大家都来用！ http://recruit.example/down");
		oneKeyShare.setSite(context.getString(R.string.app_name));
		oneKeyShare.setSiteUrl("http://www.recruit.example");
		oneKeyShare.setShareContentCustomizeCallback(new WechatShareCallback());
		oneKeyShare.show(context);
	}

}
