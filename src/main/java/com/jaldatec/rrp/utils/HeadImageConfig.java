/*
 * Holds the path of head.jpg in the rrpPic folder on external storage; the folder is created when
 * the class loads.
 */
package com.jaldatec.rrp.utils;

import android.os.Environment;

import java.io.File;

/**
 * 本人头像的本地文件
 */
public class HeadImageConfig {

	public static String headImagePath;

	static {
		File dir = new File(Environment.getExternalStorageDirectory(), "rrpPic");
		dir.mkdirs();
		headImagePath = new File(dir, "head.jpg").getPath();
	}
}
