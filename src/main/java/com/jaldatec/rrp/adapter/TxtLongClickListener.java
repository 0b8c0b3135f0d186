/*
 * Opens the ContextMenu activity when a text message is long-pressed. The intent carries the row
 * position and the TXT type ordinal, and the choice returns to the chat activity under request
 * code 3.
 */
package com.jaldatec.rrp.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.jaldatec.rrp.activity.ContextMenu;

/**
 * 文字长按
 *
 */
class TxtLongClickListener implements View.OnLongClickListener {
	
	private final int position;
	final ChatMessageAdapter chatAdapter;
	

	TxtLongClickListener(ChatMessageAdapter chatAdapter, int position) {
		this.chatAdapter = chatAdapter;
		this.position = position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v) {
		chatAdapter.activity.startActivityForResult(
				(new Intent(chatAdapter.activity, ContextMenu.class)).putExtra(
						"position", position).putExtra("type",
						EMMessage.Type.TXT.ordinal()), 3);
		// Returning true consumes the long press.
		return true;
	}
}
