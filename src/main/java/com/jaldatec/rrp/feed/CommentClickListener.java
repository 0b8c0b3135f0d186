/*
 * Opens the talent detail screen for a comment's author when that comment is flagged as from a
 * stranger, passing the comment's uuid as the touuid extra; clicks on other comments do nothing.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.activity.TalentDetailActivity;
import com.jaldatec.rrp.bean.PersonalDetails;

class CommentClickListener implements View.OnClickListener {
	final PersonalDetailsFragment fragment;
	private final PersonalDetails.Data.Comment comment;

	CommentClickListener(PersonalDetailsFragment personalDetailsFragment,
			PersonalDetails.Data.Comment comment) {
		fragment = personalDetailsFragment;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
		// Calling equals on the literal "1" also covers a null flag, which leaves the click with
		// no effect.
		if ("1".equals(comment.isstranger)) {
			Intent i = new Intent(fragment.getActivity(),
					TalentDetailActivity.class);
			i.putExtra("touuid", comment.uuid);
			fragment.startActivity(i);
		}
	}

}
