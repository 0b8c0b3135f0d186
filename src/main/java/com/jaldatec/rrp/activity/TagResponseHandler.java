/*
 * Applies the server's reply to a single added tag. When a message with what 0 carries result "0"
 * and non-empty data, the tagid and tagname in that data are copied onto the Tag from
 * TagEditorActionListener. The tag is then saved locally for the current user.
 */
package com.jaldatec.rrp.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.view.variablecloudy.Tag;

import org.json.JSONException;
import org.json.JSONObject;

class TagResponseHandler extends Handler {
	final PersonalInfoTagActivity activity;
	/** The tag this reply is for. */
	private final Tag tag;

	TagResponseHandler(PersonalInfoTagActivity act, Tag tag) {
		activity = act;
		this.tag = tag;
	}

	@Override
	public void handleMessage(Message msg) {

		// Only what 0 is handled; messages with any other what are ignored.
		switch (msg.what) {
		case 0:

			try {
				// A JSON error, such as a missing result or data key, is only logged, and the tag
				// then keeps no server id.
				JSONObject json = new JSONObject((String) msg.obj);
				String success = json.getString("result");
				if (success.equals("0")) {
					String tagString = json.getString("data");

					if (!TextUtils.isEmpty(tagString)) {
						JSONObject tag_json = new JSONObject(tagString);
						String tagid = tag_json.getString("tagid");
						String tagname = tag_json.getString("tagname");
						tag.setId(Integer.parseInt(tagid));
						tag.setTitle(tagname);
						activity.dao.saveTag(tag,
								RrpApplication.getInstance().getUuid());
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
