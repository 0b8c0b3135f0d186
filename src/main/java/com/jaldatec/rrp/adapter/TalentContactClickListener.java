/*
 * Handles a tap on a talent row's contact button. The tap continues only when
 * AppUtils.checkLoginAndRedirect returns false. It then records the talent as the target and
 * reloads the user's published jobs. With no jobs, it opens the chat directly. Otherwise it shows
 * the send-message, send-job and cancel menu.
 */
package com.jaldatec.rrp.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import com.jaldatec.rrp.activity.ChatActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.TalentMarket.Talent;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.PickerPopup;

class TalentContactClickListener implements OnClickListener
{
	final TalentAdapter adapter;
    private final Talent talent;
    TalentContactClickListener(TalentAdapter adapter,Talent talent){
    	this.adapter = adapter;
    	this.talent = talent;
    }
	@Override
	public void onClick(View v)
	{
		if (!AppUtils.checkLoginAndRedirect(adapter.context))
		{
			// Set before any popup opens, because the chat and job-share listeners read these
			// fields later.
			adapter.targetUserId = talent.uuid;
			adapter.targetUserName = talent.username;
			// Reloaded for the current session on each tap, so the job list reflects the stored
			// jobs at that moment.
			adapter.pubjobs = adapter.recordStore
					.getPubJobs(RrpApplication.getInstance().getSessionId());
			// A null or empty list skips the menu, since there would be no job to send.
			if (adapter.pubjobs == null || adapter.pubjobs.size() <= 0)
			{
				Intent intent = new Intent();
				intent.setClass(adapter.context, ChatActivity.class);
				intent.putExtra("userId", "jaldatec" + adapter.targetUserId);
				intent.putExtra("userName", adapter.targetUserName);
				adapter.context.startActivity(intent);
			} else
			{
				adapter.actionPopup = new PickerPopup(adapter.context,
						adapter.dialog, adapter.dialogItems,
						adapter.contactItemListener, -1, AppUtils
								.getScreenHeight(adapter.context) / 3, 0);
				adapter.actionPopup.showAtLocation(adapter.holder.contactButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}

	}
}
