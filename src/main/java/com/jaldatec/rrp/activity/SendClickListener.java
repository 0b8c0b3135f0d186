/*
 * Sends the text typed in TalkActivity. On tap, the text is checked and stripped of characters not
 * valid in XML, then stored as an outgoing TMessage, appended to list, saved through the message
 * dao and the chat-list dao, and posted. post is shared with FailedMessageResendListener. The
 * server's reply is broadcast back as "chatmessage", so MessageReceiver and TalkHandler set the
 * status, while the timer started first covers the case of no reply.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.CreateChat;
import com.jaldatec.rrp.bean.ResultBean;
import com.jaldatec.rrp.bean.TMessage;
import com.jaldatec.rrp.data.ChatListDao;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.XmlCharUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class SendClickListener implements View.OnClickListener {
	final TalkActivity activity;

	SendClickListener(TalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, "V1_Contacts_Sell");
		activity.sendmsg = activity.formclient_text.getText().toString()
				.trim();
		// Input without any XML-valid character only shows a prompt; nothing is stored, shown or
		// sent.
		if (!XmlCharUtils.containsValidXmlChar(activity.sendmsg)) {
			Toast.makeText(activity.context, "请输入文字内容", Toast.LENGTH_SHORT).show();
		} else {
			String stripString = XmlCharUtils
					.stripInvalidXmlChars(activity.sendmsg);
			// The id is generated once and shared by the stored message, the chat-list entry, the
			// request and the timer, so both the reply and the timeout can find this row.
			final String msid = activity.getmessageid();
			TMessage msg = new TMessage(stripString, "null", activity.opptel,
					((RrpApplication) activity.getApplication()).getUuid(), "txt",
					String.valueOf(System.currentTimeMillis()), "read", "out",
					0, msid);
			activity.list.add(msg);
			activity.dao.saveMessage(msg);
			// 与对方的第一条消息把这个聊天加进消息页的列表（名字、头像没有时存 "null"）
			ChatListDao.getInstance(activity).saveChat(new CreateChat(msg.getBuildtime(), msid,
					activity.opptel, ((RrpApplication) activity.getApplication()).getUuid(),
					String.valueOf(activity.oppname), String.valueOf(activity.other_url)));
			activity.handler.sendEmptyMessage(1);
			// The input is cleared after the message is already in list and storage, so its text
			// survives only in the message.
			activity.formclient_text.setText(null);
			post(activity, msid, stripString);
		}

	}

	/**
	 * Sends a message to the server. Its reply becomes the com.rrp.message.reply broadcast that
	 * MessageReceiver reads (code 200 sent, 500 failed). Without a reply the timer marks the
	 * message failed after 10 s.
	 */
	static void post(final TalkActivity activity, final String msid, String content) {
		// The timer starts before the request, so a request that never answers still ends with the
		// message marked failed.
		activity.startTimer(msid);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", ((RrpApplication) activity.getApplication()).getSessionId());
		map.put("uuid", ((RrpApplication) activity.getApplication()).getUuid());
		map.put("touuid", activity.opptel);
		map.put("content", content);
		map.put("messageid", msid);
		new ApiRequest(activity, "http://app.example/index.php/Home/Message/sendMessage", map, new Handler() {
			@Override
			public void handleMessage(Message reply) {
				// A reply.what other than 0, a null bean, or a result other than "0" is all
				// reported as code 500; only result "0" becomes 200.
				ResultBean bean = reply.what == 0 ? AppUtils.fromJson((String) reply.obj, ResultBean.class) : null;
				Intent intent = new Intent("com.rrp.message.reply");
				intent.putExtra("type", "chatmessage");
				intent.putExtra("code", bean != null && "0".equals(bean.result) ? "200" : "500");
				intent.putExtra("messageid", msid);
				// The broadcast reaches this activity's MessageReceiver, which is registered for
				// this action. The timer is not cancelled here, but case 8 in TalkHandler changes
				// only messages still at status 0.
				activity.sendBroadcast(intent);
			}
		}, 0);
	}

}
