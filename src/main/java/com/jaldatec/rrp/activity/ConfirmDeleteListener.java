/*
 * Handles the confirm button of the education delete dialog. It removes the entry from the
 * on-screen list right away, then asks the server to delete the record by its "eduid". The local
 * database copy is removed later, and only if the server reports success. The listener reaches the
 * activity's list through DeleteClickListener and EducationexpAdapter.
 */
package com.jaldatec.rrp.activity;

import android.content.DialogInterface;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.service.ApiRequest;

import java.util.HashMap;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final DeleteClickListener listener;
	/**
	 * The row's data map, also the element removed from the list.
	 */
	private final HashMap map;
	/**
	 * Index of the row when the adapter bound it, used to remove the element from the list.
	 */
	private final int position;

	ConfirmDeleteListener(DeleteClickListener listener, HashMap map, int position) {
		this.listener = listener;
		this.map = map;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The id is read before the list changes, because the request needs it after the row is
		// gone.
		String eduid = (String) map.get("eduid");
		// The row disappears before the server answers; if the request fails, the row reappears
		// when onResume reloads from the database.
		listener.adapter.activity.educationexps.remove(position);
		listener.adapter.notifyDataSetChanged();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", RrpApplication.getInstance().getSessionId());
		params.put("uuid", RrpApplication.getInstance().getUuid());
		params.put("eduid", eduid);
		DeleteEducationHandler handler = new DeleteEducationHandler(this, eduid);
		new ApiRequest(listener.adapter.activity, "http://app.example/index.php/Home/Profile/delEduRecord", params, handler, 3000);
		dialog.dismiss();// 确认
	}
}
