/*
 * Opens the ContextMenu activity when an image message is long-pressed. It passes the row position
 * and the IMAGE type ordinal, and the chat activity gets the chosen action back under request code
 * 3.
 */
package com.jaldatec.rrp.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.jaldatec.rrp.activity.ContextMenu;

/**
 * 图片发送长按
 *
 */
class ImageLongClickListener implements View.OnLongClickListener {
	final ChatMessageAdapter chatAdapter;
	
	private final int position;

	ImageLongClickListener(ChatMessageAdapter chatAdapter, int position) {
		this.chatAdapter = chatAdapter;
		this.position = position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v) {
		chatAdapter.activity.startActivityForResult(
				(new Intent(chatAdapter.activity, ContextMenu.class)).putExtra(
						"position", position).putExtra("type",
						EMMessage.Type.IMAGE.ordinal()), 3);
		// Returning true consumes the long press.
		return true;
	}

}
