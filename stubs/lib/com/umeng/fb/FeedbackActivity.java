// Stand-in for Umeng's feedback screen: a text field and 发送, with the texts sent before listed above
// the field. Umeng's feedback server can't be had here, so the texts are kept on this device only.
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		final SharedPreferences store = getSharedPreferences("umeng_feedback", MODE_PRIVATE);
		final TextView history = new TextView(this);
		history.setText(store.getString("sent", ""));
		final EditText field = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(v -> {
			String text = field.getText().toString().trim();
			if (text.isEmpty()) return;
			String sent = store.getString("sent", "");
			sent = sent.isEmpty() ? text : sent + "\n" + text;
			store.edit().putString("sent", sent).apply();
			history.setText(sent);
			field.setText(null);
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(history);
		layout.addView(field);
		layout.addView(send);
		setContentView(layout);
	}
}
