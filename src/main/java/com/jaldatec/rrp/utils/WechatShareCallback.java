package com.jaldatec.rrp.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

class WechatShareCallback implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams shareParams) {
		if(Wechat.NAME.equals(platform.getName()))  
            shareParams.setImagePath(null);
	}

}
