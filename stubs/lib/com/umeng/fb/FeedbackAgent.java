// Stand-in for Umeng FeedbackAgent: Umeng's feedback server can't be had here, so sync() does nothing;
// the feedback screen is a plain dialog, and the texts sent from it are kept on this device only.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	/** A text field and 发送; the texts sent before are listed above the field. */
	public void startFeedbackActivity() {
		final SharedPreferences store = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
		final String sent = store.getString("sent", "");
		TextView history = new TextView(context);
		history.setText(sent);
		final EditText field = new EditText(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(history);
		layout.addView(field);
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(layout).setPositiveButton("发送", (dialog, which) -> {
			String text = field.getText().toString().trim();
			if (!text.isEmpty()) store.edit().putString("sent", sent.isEmpty() ? text : sent + "\n" + text).apply();
		}).show();
	}
}
