// Stand-in for Easemob SDK 2.x OnNotificationClickListener: the intent a new-message notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
