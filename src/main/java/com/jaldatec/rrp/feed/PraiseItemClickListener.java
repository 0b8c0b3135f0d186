/*
 * Opens the talent detail screen for a tapped praise or look row, passing the row map's touuid
 * value as the touuid extra.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldatec.rrp.activity.TalentDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

class PraiseItemClickListener implements AdapterView.OnItemClickListener {
	final PersonalDetailsFragment fragment;
	private final ArrayList items;

	PraiseItemClickListener(PersonalDetailsFragment personalDetailsFragment,
			ArrayList items) {
		fragment = personalDetailsFragment;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent i = new Intent(fragment.getActivity(),
				TalentDetailActivity.class);
		// position indexes the same list handed to the adapter. Each element is expected to be a
		// HashMap whose touuid value is a String.
		HashMap map = (HashMap) items.get(position);
		i.putExtra("touuid", (String) map.get("touuid"));
		fragment.startActivity(i);
	}

}
