/*
 * Deletes the long-pressed chat once the user confirms. The row is removed from the database by
 * chat id, then from the in-memory list, and then the adapter redraws.
 */
package com.jaldatec.rrp.feed;

import android.content.DialogInterface;

import com.jaldatec.rrp.bean.CreateChat;

class DeleteChatDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Captured when the dialog opens; on click, chatList is read at this index.
	 */
	private final int position;
	final ChatItemLongClickListener listener;

	DeleteChatDialogListener(ChatItemLongClickListener listener,
			int position) {
		this.listener = listener;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		CreateChat chat = listener.fragment.chatList.get(position);
		if (chat != null) {
			listener.fragment.chatDao.deleteChat(chat.getChatid());
			// Removing from both the DAO and chatList keeps storage and screen in step.
			// notifyDataSetChanged then makes the ListView ask getCount again.
			listener.fragment.chatList.remove(position);
			listener.fragment.chatAdapter.notifyDataSetChanged();
		}
	}

}
