// Stand-in for Easemob SDK 2.x PathUtil: the chat's image folder, under the app's files folder.
package com.easemob.util;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "image");
		dir.mkdirs();
		return dir;
	}
}
