package com.jaldatec.rrp.feed;

import android.content.DialogInterface;

import com.jaldatec.rrp.bean.CreateChat;

class DeleteChatDialogListener implements DialogInterface.OnClickListener {

	private final int m_position;
	final ChatItemLongClickListener listener;

	DeleteChatDialogListener(ChatItemLongClickListener chatitemlongclicklistener,
			int i) {
		listener = chatitemlongclicklistener;
		m_position = i;
	}

	public void onClick(DialogInterface dialoginterface, int i) {
		CreateChat v = listener.fragment.chatList.get(m_position);
		if (v != null) {
			listener.fragment.chatDao.deleteChat(v.getChatid());
			listener.fragment.chatList.remove(m_position);
			listener.fragment.chatAdapter.notifyDataSetChanged();
		}
	}

}
