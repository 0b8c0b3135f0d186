// Stand-in for Easemob SDK 2.x VideoMessageBody: a video file on this device with its thumbnail and length
// (seconds); there is no download secret.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {
	private final String thumbnailUrl;
	private final int length;

	public VideoMessageBody(File videoFile, String thumbPath, int length, long fileLength) {
		super(videoFile);
		thumbnailUrl = thumbPath;
		this.length = length;
	}

	public String getSecret() {
		return "";
	}

	public String getLocalThumb() {
		return thumbnailUrl;
	}

	public int getLength() {
		return length;
	}
}
