/*
 * Starts ShowVideoActivity for a video message, passing its local path, secret and remote path.
 * Before that, a received message that is not yet acknowledged and not in a group chat is marked
 * read, and a read ack is sent through EMChatManager.
 */
package com.jaldatec.rrp.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.jaldatec.rrp.activity.ShowVideoActivity;

/**
 * 点击播放视频
 *
 */
class VideoClickListener implements View.OnClickListener {
	private final EMMessage message;
	final ChatMessageAdapter chatAdapter;

	VideoClickListener(ChatMessageAdapter chatAdapter, EMMessage message) {
		this.chatAdapter = chatAdapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
		System.err.println("video view is on click");
		Intent intent = new Intent(chatAdapter.activity, ShowVideoActivity.class);
		intent.putExtra("localpath", videoBody.getLocalUrl());
		intent.putExtra("secret", videoBody.getSecret());
		intent.putExtra("remotepath", videoBody.getRemoteUrl());
		if (message != null && message.direct == EMMessage.Direct.RECEIVE
				&& !message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat) {
			// The flag is set before the ack call, so a failed ack is not retried on a later tap.
			// The failure is only printed, and the video still opens.
			message.isAcked = true;
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		chatAdapter.activity.startActivity(intent);
		
	}
}
