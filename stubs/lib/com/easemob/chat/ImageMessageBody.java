// Stand-in for Easemob SDK 2.x ImageMessageBody: a picture file on this device.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}
}
