/*
 * Processes the comment API reply on the main thread for CommentActivity. On result "0" it returns
 * the posted text and anonymity flag with result code 1 and closes the screen. Every other reply
 * only makes the submit button clickable again.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class CommentHandler extends Handler {

	final CommentActivity activity;
	
	CommentHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				JSONObject json = new JSONObject((String) msg.obj);
				String result = json.getString("result");
				// Any other result value, or a parse failure, leaves the activity open with no
				// message.
				if (result.equals("0")) {
					Toast.makeText(activity, "评论成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("content", activity.content);
					intent.putExtra("anonymity", activity.anonymity);
					activity.setResult(1, intent);
					activity.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Runs for every message code and outcome, so a failed submit can be retried.
		activity.tv_complete.setClickable(true);
	}
}
