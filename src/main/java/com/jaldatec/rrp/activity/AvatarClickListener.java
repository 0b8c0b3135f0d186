/*
 * Opens TalentEmployerDetailActivity for the chat partner when the avatar on an incoming row is
 * tapped, passing FLAG "MESSAGE" and the partner id from TalkActivity.opptel as talentuuid.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;
import android.view.View;

class AvatarClickListener implements View.OnClickListener {
	final ChatAdapter adapter;

	AvatarClickListener(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(adapter.activity.context, TalentEmployerDetailActivity.class);
		intent.putExtra("FLAG", "MESSAGE");
		intent.putExtra("talentuuid", adapter.activity.opptel);
		adapter.activity.startActivity(intent);
	}
}
