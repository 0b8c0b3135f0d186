/*
 * Reloads the message tab by calling the fragment's initData whenever a broadcast it is registered
 * for arrives.
 */
package com.jaldatec.rrp.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MessageUpdateReceiver extends BroadcastReceiver {

	final MessageListFragment fragment;

	MessageUpdateReceiver(MessageListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void onReceive(Context context, Intent intent) {
		fragment.initData();
	}
}
