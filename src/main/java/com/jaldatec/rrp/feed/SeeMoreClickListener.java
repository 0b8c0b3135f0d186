/*
 * Click handler that opens TalentDetailSeeMoreActivity with the fragment's whole PersonalDetails
 * under "lookmore", then sets custom enter and exit animations.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaldatec.rrp.activity.TalentDetailSeeMoreActivity;

class SeeMoreClickListener implements View.OnClickListener {
	final PersonalDetailsFragment fragment;

	SeeMoreClickListener(PersonalDetailsFragment personalDetailsFragment) {
		fragment = personalDetailsFragment;
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent(fragment.getActivity(), TalentDetailSeeMoreActivity.class);
		Bundle bundle = new Bundle();
		// details is set by loadData during onCreateView, before the button can be clicked.
		bundle.putSerializable("lookmore", fragment.details);
		i.putExtras(bundle);
		fragment.startActivity(i);
		// overridePendingTransition must come right after startActivity to apply to this
		// transition.
		fragment.getActivity()
				.overridePendingTransition(2130968603,
						2130968604);
	}
}
