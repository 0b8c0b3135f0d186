/*
 * Opens RecommentDetailActivity for the chat partner on tap, passing the adapter's toUuid and
 * username. Both are read at click time, not when the listener was created.
 */
package com.jaldatec.rrp.adapter;

import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.activity.RecommentDetailActivity;

/**
 * 查看推荐详情点击监听
 *
 */
class RecommendClickListener implements View.OnClickListener {
	final ChatMessageAdapter chatAdapter;

	RecommendClickListener(ChatMessageAdapter chatAdapter) {
		this.chatAdapter = chatAdapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(chatAdapter.context, RecommentDetailActivity.class);
		intent.putExtra("touuid", chatAdapter.toUuid);
		intent.putExtra("username", chatAdapter.username);
		chatAdapter.context.startActivity(intent);
	}
}
