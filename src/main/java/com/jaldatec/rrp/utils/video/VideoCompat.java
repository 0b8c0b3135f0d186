/*
 * Static API-level checks against Build.VERSION.SDK_INT. Each returns true on the named release
 * and on every later one.
 */
package com.jaldatec.rrp.utils.video;

import android.os.Build;

/**
 * 视频选择页用到的系统版本判断
 */
public class VideoCompat {

	public static boolean isJellyBeanOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** 滑动中照常加载缩略图（Honeycomb 起） */
	public static boolean isHoneycombOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
