package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.ArrayList;

/**
 * 聊天页面：extras userId、userName，或群聊 groupId 与 chatType 2
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private String toChatUsername;
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText et_sendmessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		int chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		String title;
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			title = toChatUsername;
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			title = getIntent().getStringExtra("userName");
		}
		((TextView) findViewById(R.id.tv_center)).setText(AppUtils.isBlank(title) ? toChatUsername : title);
		findViewById(R.id.tv_left).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		refresh();
	}

	void refresh() {
		adapter.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			String text = message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "";
			if (message.direct == EMMessage.Direct.SEND) {
				text = text + (message.status == EMMessage.Status.SUCCESS ? " ✓" : "");
			}
			adapter.add(text);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			if (AppUtils.isBlank(content)) {
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(content));
			message.setReceipt(toChatUsername);
			conversation.addMessage(message);
			et_sendmessage.setText("");
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						public void run() {
							refresh();
						}
					});
				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			refresh();
			break;
		default:
			break;
		}
	}
}
