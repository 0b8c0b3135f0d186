/*
 * Closes the chat screen by finishing TalkActivity, which then runs its onDestroy cleanup.
 */
package com.jaldatec.rrp.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final TalkActivity activity;

	BackClickListener(TalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
