// Stand-in for Easemob SDK 2.x VideoMessageBody: a video file on this device. Nothing is uploaded, so the
// remote url is the local file's url and there is no download secret.
package com.easemob.chat;

import android.net.Uri;

import java.io.File;

public class VideoMessageBody extends MessageBody {
	private final String localUrl;

	// thumbnail, length and size are not kept: nothing reads them
	public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
		localUrl = videoFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return Uri.fromFile(new File(localUrl)).toString();
	}

	public String getSecret() {
		return "";
	}
}
