/*
 * Keeps one feed row's avatar, username and message views. FeedAdapter stores it as the row tag so
 * the row can be reused.
 */
package com.jaldatec.rrp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class FeedHolder {
	final FeedAdapter adapter;

	FeedHolder(FeedAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView avatar;
	TextView usernameText;
	TextView feedMsgText;
}
