/*
 * Exposes the QQ login profile through getters only. Nothing in the class sets the fields, and
 * each getter repeats its field's underscore name.
 */
package com.jaldatec.rrp.bean;

/**
 * QQ 登录得到的用户资料（qqregister 时上传）
 */
public class ThirdPartyQQInfo {
	private String uid, gender, screen_name, openid, profile_image_url, identity, access_token, verified;

	public String getUid() {
		return uid;
	}

	public String getGender() {
		return gender;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getOpenid() {
		return openid;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getIdentity() {
		return identity;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getVerified() {
		return verified;
	}
}
