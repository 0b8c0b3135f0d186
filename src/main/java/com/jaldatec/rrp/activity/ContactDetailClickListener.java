/*
 * Handles the title bar's right icon by opening TalentEmployerDetailActivity with FLAG "MESSAGE"
 * and talentuuid set to the partner id, the same screen and extras as tapping the partner's avatar
 * in a row.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;
import android.view.View;

class ContactDetailClickListener implements View.OnClickListener {
	final TalkActivity activity;

	ContactDetailClickListener(TalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity.context, TalentEmployerDetailActivity.class);
		intent.putExtra("FLAG", "MESSAGE");
		intent.putExtra("talentuuid", activity.opptel);
		activity.startActivity(intent);
	}
}
