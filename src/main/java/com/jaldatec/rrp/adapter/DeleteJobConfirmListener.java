/*
 * Sends the delete request for one job intention after the user confirms, naming the user by
 * session id and uuid and the job by its jobid. DeleteJobHandler receives the outcome and, when
 * the message code is 0, removes the entry at the captured position from the JobAdapter's list and
 * refreshes the list view.
 */
package com.jaldatec.rrp.adapter;

import android.content.DialogInterface;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.service.ApiRequest;

import java.util.HashMap;

class DeleteJobConfirmListener implements DialogInterface.OnClickListener {
	final DeleteJobClickListener listener;
	private final PersonalDetails.Data.Jobinit job;
	private final int position;
	
	DeleteJobConfirmListener(DeleteJobClickListener listener, PersonalDetails.Data.Jobinit job, int position) {
		this.listener = listener;
		this.job = job;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", RrpApplication.getInstance().getSessionId());
		params.put("uuid", RrpApplication.getInstance().getUuid());					
		params.put("jobid", job.jobid);
		new ApiRequest(listener.adapter.context, "http://app.jobsite.example/index.php/Home/Job/delJobInt", params,
				new DeleteJobHandler(this, position), 3000);
	}
}
