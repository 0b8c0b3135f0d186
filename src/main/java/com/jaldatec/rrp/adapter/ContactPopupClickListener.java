/*
 * Handles taps in the contact menu that TalentContactClickListener opens for a talent row. Row 0
 * opens a chat with the selected talent. Row 1 replaces the menu with a second picker listing the
 * user's published jobs, and JobShareClickListener handles that picker. Every tap first closes the
 * current popup and the shared dialog, so any other row just closes the menu.
 */
package com.jaldatec.rrp.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.jaldatec.rrp.activity.ChatActivity;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.PickerPopup;

import java.util.ArrayList;

class ContactPopupClickListener implements OnItemClickListener
{
	final TalentAdapter adapter;
	ContactPopupClickListener(TalentAdapter adapter)
	{
		this.adapter = adapter;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Both must close before a new picker opens, because row 1 reuses the same dialog for the
		// job picker.
		adapter.actionPopup.dismiss();
		adapter.dialog.dismiss();
		Intent intent = new Intent();
		if (position == 0)
		{
			intent.setClass(adapter.context, ChatActivity.class);
			// Chat ids are the talent's uuid with a "jaldatec" prefix. JobShareClickListener uses the
			// same form.
			intent.putExtra("userId", "jaldatec" + adapter.targetUserId);
			intent.putExtra("userName", adapter.targetUserName);
			adapter.context.startActivity(intent);
		} else if (position == 1)
		{
			// let the user pick one of the published jobs to send
			ArrayList<String> jobTitles = new ArrayList<String>();
			// Keys 0 to size-1 are written on every open, so each key matches the picker row
			// showing that job title.
			for (int idx = 0; idx < adapter.pubjobs.size(); idx++)
			{
				jobTitles.add(adapter.pubjobs.get(idx).jobname);
				adapter.pubjobById.put(idx, adapter.pubjobs.get(idx));
			}
			// Replaces the field so that JobShareClickListener dismisses this job picker, not the
			// closed menu.
			adapter.actionPopup = new PickerPopup(adapter.context,
					adapter.dialog, jobTitles,
					adapter.shareItemListener, -1, AppUtils
							.getScreenHeight(adapter.context) / 3, 0);
			adapter.actionPopup.showAtLocation(adapter.holder.contactButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					AppUtils.getScreenHeight(adapter.context) / 3, 0);
		} 
	}
}
