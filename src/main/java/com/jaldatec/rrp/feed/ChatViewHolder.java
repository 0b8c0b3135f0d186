/*
 * Caches the child views of one chat row, so ChatListAdapter can reuse them through the row's tag.
 */
package com.jaldatec.rrp.feed;

import android.widget.ImageView;
import android.widget.TextView;

class ChatViewHolder {
	
	final MessageListFragment fragment;

	ChatViewHolder(MessageListFragment messageListFragment) {
		fragment = messageListFragment;
	}

	TextView nameView;
	TextView timeView;
	TextView contentView;
	ImageView avatarView;
	TextView unreadView;

}
