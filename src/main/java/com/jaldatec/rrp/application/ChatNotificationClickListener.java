/*
 * Builds the Intent that opens ChatActivity when an EMChat notification is tapped. It passes
 * either the one-to-one partner or the group id, plus a chatType code of 1 or 2.
 */
package com.jaldatec.rrp.application;

import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.jaldatec.rrp.activity.ChatActivity;

class ChatNotificationClickListener implements
		OnNotificationClickListener {
	private final RrpApplication application;

	ChatNotificationClickListener(RrpApplication rrpApplication) {
		application = rrpApplication;
	}

	@Override
	public Intent onNotificationClick(EMMessage message) {
		Intent intent = new Intent(RrpApplication.appContext,
				ChatActivity.class);
		// For single chats the display name comes from application.chatUserName, which
		// MessageNotifyListener overwrites on every new-message notification. It therefore holds
		// the most recently notified sender's name. Any other chat type is treated as a group and
		// keyed by the recipient id.
		if (message.getChatType() == EMMessage.ChatType.Chat) {
			intent.putExtra("userId", message.getFrom());
			intent.putExtra("chatType", 1);
			intent.putExtra("userName", application.chatUserName);
		} else {
			intent.putExtra("groupId", message.getTo());
			intent.putExtra("chatType", 2);
		}
		return intent;
	}
}
