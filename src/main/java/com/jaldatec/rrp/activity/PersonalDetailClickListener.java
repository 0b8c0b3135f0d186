/*
 * Tapping the user's own avatar on an outgoing row opens PersonalDetailActivity from the chat
 * screen, with no extras.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;
import android.view.View;

class PersonalDetailClickListener implements View.OnClickListener {
	final ChatAdapter adapter;

	PersonalDetailClickListener(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent pd_commit_intent = new Intent(
				adapter.activity.context, PersonalDetailActivity.class);
		adapter.activity.startActivity(pd_commit_intent);
	}
}
