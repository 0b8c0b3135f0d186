/*
 * Opens a TalkActivity for a tapped chat row. The other party's tel, name and avatar URL are read
 * from the fragment's chat list and passed as extras.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jaldatec.rrp.activity.TalkActivity;
import com.jaldatec.rrp.bean.CreateChat;

class ChatItemClickListener implements OnItemClickListener {

	final MessageListFragment fragment;

	ChatItemClickListener(MessageListFragment messageListFragment) {
		fragment = messageListFragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes chatList directly, because the adapter draws one row per entry of
		// that list. A null entry is skipped and nothing opens.
		CreateChat chat = fragment.chatList.get(position);
		if (chat == null)
			return;
		Intent intent = new Intent(fragment.context,
				TalkActivity.class);
		intent.putExtra("opptel", chat.getOther_tel());
		intent.putExtra("oppname", chat.getOther_name());
		intent.putExtra("other_url", chat.getOther_url());
		fragment.startActivity(intent);
	}
}
