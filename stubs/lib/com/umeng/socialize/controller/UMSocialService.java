// Stand-in for Umeng social UMSocialService: no platform app or server is reached; sign-in succeeds
// with an identity made from the platform and a random id kept for this install.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

	private final Handler main = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	/** Signs in: a new access token is kept, and uid, openid and access_token reach the listener. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		String uid = uid(context, platform);
		String token = UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString("token_" + platform, token).commit();
		final Bundle value = new Bundle();
		value.putString("uid", uid);
		value.putString("openid", uid);
		value.putString("access_token", token);
		listener.onStart(platform);
		main.post(() -> listener.onComplete(value, platform));
	}

	/** Answers status 200 with the profile fields of this platform. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		String uid = uid(context, platform);
		// Unlike the real service, the nickname is only the platform name plus the first 8 hex
		// digits of uid, such as qq_ followed by those digits, and the image URLs are empty
		// strings.
		String name = platform.name().toLowerCase(Locale.ROOT) + "_" + uid.substring(0, 8);
		final Map<String, Object> info = new HashMap<String, Object>();
		if (platform == SHARE_MEDIA.WEIXIN) {
			info.put("unionid", uid);
			info.put("openid", uid);
			info.put("nickname", name);
			info.put("headimgurl", "");
			info.put("language", Locale.getDefault().toString());
			info.put("country", "");
			info.put("province", "");
			info.put("city", "");
		} else {
			info.put("uid", uid);
			info.put("screen_name", name);
			info.put("profile_image_url", "");
			info.put("access_token", prefs(context).getString("token_" + platform, ""));
			info.put("verified", "false");
			if (platform == SHARE_MEDIA.QQ) {
				info.put("openid", uid);
			} else {
				info.put("description", "");
				info.put("favourites_count", 0);
				info.put("friends_count", 0);
			}
		}
		listener.onStart();
		main.post(() -> listener.onComplete(200, info));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_social", Context.MODE_PRIVATE);
	}

	private static String uid(Context context, SHARE_MEDIA platform) {
		SharedPreferences prefs = prefs(context);
		String install = prefs.getString("install", null);
		if (install == null) {
			install = UUID.randomUUID().toString();
			prefs.edit().putString("install", install).commit();
		}
		// This name-based UUID stays fixed for one platform and install and differs between
		// platforms. The real service gives the platform account's id instead.
		return UUID.nameUUIDFromBytes((platform + install).getBytes()).toString().replace("-", "");
	}
}
