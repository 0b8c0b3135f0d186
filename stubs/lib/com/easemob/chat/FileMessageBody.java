// Stand-in for Easemob SDK 2.x FileMessageBody: base of the bodies that carry a file on this device.
// Nothing is uploaded, so the remote url is the local file's url.
package com.easemob.chat;

import android.net.Uri;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
	private final String localUrl;

	FileMessageBody(File file) {
		localUrl = file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return Uri.fromFile(new File(localUrl)).toString();
	}
}
