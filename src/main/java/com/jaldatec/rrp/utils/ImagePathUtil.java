/*
 * Maps an image URL to local file paths under the chat library's image directory. The text after
 * the last slash becomes the file name.
 */
package com.jaldatec.rrp.utils;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;

public class ImagePathUtil {

	public static String getImageFilePath(String url) {
		String imageName = url.substring(url.lastIndexOf("/")+1, url.length());
		String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
		EMLog.d("msg", "image path:" + path);
		return path;
	}
	
	public static String getThumbImageFilePath(String url){
		String imageName = url.substring(url.lastIndexOf("/")+1, url.length());
		// The thumbnail name adds a "th" prefix, so ".../c.jpg" gives "<dir>/thc.jpg". A URL with
		// no slash is used whole.
		String path = PathUtil.getInstance().getImagePath() + "/th" +imageName;
		EMLog.d("msg", "thum image path:" + path);
		return path;
	}
	
}
