/*
 * Shows one voice call with the peer named by the "username" extra, acting only through calls on
 * the chat manager singleton. An outgoing call is dialed in onCreate and the answer button is
 * hidden. An incoming call shows the answer button, which answers, updates the state text and then
 * hides itself. Hang-up ends the call and finishes the activity.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.jaldatec.rrp.R;

/**
 * 语音通话：extras username（对方）与 isComingCall
 * 接听与挂断只经由聊天服务（EMChatManager），不打开音频设备。
 */
public class VoiceCallActivity extends Activity implements View.OnClickListener {

	private TextView callState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_call);
		((TextView) findViewById(R.id.tv_nick)).setText(getIntent().getStringExtra("username"));
		callState = (TextView) findViewById(R.id.tv_call_state);
		// Defaults to false, so an intent without this extra is treated as outgoing and dials at
		// once.
		boolean isComingCall = getIntent().getBooleanExtra("isComingCall", false);
		callState.setText(isComingCall ? "来电" : "正在呼叫…");
		findViewById(R.id.btn_answer_call).setVisibility(isComingCall ? View.VISIBLE : View.GONE);
		if (!isComingCall) {
			EMChatManager.getInstance().makeVoiceCall(getIntent().getStringExtra("username"));
		}
		findViewById(R.id.btn_answer_call).setOnClickListener(this);
		findViewById(R.id.btn_hangup_call).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_answer_call:
			EMChatManager.getInstance().answerCall();
			callState.setText("通话中");
			v.setVisibility(View.GONE);
			break;
		case R.id.btn_hangup_call:
			EMChatManager.getInstance().endCall();
			finish();
			break;
		default:
			break;
		}
	}
}
