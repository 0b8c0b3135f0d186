/*
 * Caches one message row's content and date text views so recycled rows skip lookups.
 */
package com.jaldatec.rrp.activity;

import android.widget.TextView;

class MessageViewHolder {
	final MessageActivity activity;
	
	MessageViewHolder(MessageActivity activity) {
		this.activity = activity;
	}

	TextView message_tv_content;
	TextView message_tv_date;
}
