package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaldatec.rrp.activity.TalentDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The position indexes the list given at construction, so that list must match the adapter's
 * order. Each map must hold a "touuid" string.
 */
class PraiseItemClickListener implements AdapterView.OnItemClickListener {
	final PersonalDetailsFragment fragment;
	private final ArrayList arrayList;

	PraiseItemClickListener(PersonalDetailsFragment personalDetailsFragment,
			ArrayList arrayList2) {
		fragment = personalDetailsFragment;
		arrayList = arrayList2;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView_, View paramView_,
			int paramInt, long paramLong) {
		Intent i = new Intent(fragment.getActivity(),
				TalentDetailActivity.class);
		HashMap map = (HashMap) arrayList.get(paramInt);
		i.putExtra("touuid", (String) map.get("touuid"));
		fragment.startActivity(i);
	}

}
