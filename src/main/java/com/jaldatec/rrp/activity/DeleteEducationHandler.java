/*
 * Receives the server reply to an education delete request. When the result is "0" it deletes the
 * record from the local database by "eduid"; any other result or malformed JSON leaves the local
 * copy in place.
 */
package com.jaldatec.rrp.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteEducationHandler extends Handler {

	final ConfirmDeleteListener confirm;
	private final String eduid;

	DeleteEducationHandler(ConfirmDeleteListener confirm, String eduid) {
		this.confirm = confirm;
		this.eduid = eduid;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				String result = json.getString("result");
				if (result.equals("0")) {
					// The row has already left the screen list; this step only brings the stored
					// copy into line with the server.
					confirm.listener.adapter.activity.dao.deleteEducation(eduid);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
