/*
 * A dialog-styled screen that shows the msg extra, optionally offers a cancel button, and on OK
 * hands the caller's position extra back unchanged so the caller knows which item was confirmed.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldatec.rrp.R;

/**
 * 对话框样式的提示页面：extras msg（提示）、cancel（是否有取消按钮）、position（确定时原样交回）
 */
public class AlertDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
		View cancel = findViewById(R.id.btn_cancel);
		cancel.setVisibility(getIntent().getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only OK sets RESULT_OK; cancel or back leave the result as canceled. A missing position
		// comes back as -1.
		if (v.getId() == R.id.btn_ok) {
			setResult(RESULT_OK, new Intent().putExtra("position", getIntent().getIntExtra("position", -1)));
		}
		finish();
	}
}
