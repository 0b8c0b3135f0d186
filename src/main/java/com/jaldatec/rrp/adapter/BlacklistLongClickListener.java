/*
 * Turns a long press on a chat row into a confirmation dialog about moving that entry to the
 * blacklist. The dialog activity is started from the chat activity with request code 25 and the
 * row position, so the answer comes back to that activity's result handling.
 */
package com.jaldatec.rrp.adapter;

import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.activity.AlertDialog;

// 添加黑名单
class BlacklistLongClickListener implements View.OnLongClickListener {
	final ChatMessageAdapter chatAdapter;
	
	private final int position;

	BlacklistLongClickListener(final ChatMessageAdapter chatAdapter, int position) {
		this.chatAdapter = chatAdapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		Intent dialogIntent = new Intent(chatAdapter.activity,
				AlertDialog.class);
		dialogIntent.putExtra("msg", "移入到黑名单？");
		dialogIntent.putExtra("cancel", true);
		dialogIntent.putExtra("position", position);
		chatAdapter.activity.startActivityForResult(dialogIntent, 25);

		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}

}
