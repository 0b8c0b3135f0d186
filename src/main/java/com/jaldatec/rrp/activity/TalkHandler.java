package com.jaldatec.rrp.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.TMessage;

/** 会话处理Handler */
class TalkHandler extends Handler {
	final TalkActivity activity;

	TalkHandler(TalkActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes: 1 refresh and scroll to end; 4 load an older page; 5 only end the refresh; 6
		// failed; 7 sent; 8 send timeout.
		int n = msg.what;
		switch (n) {
			case 1:
				activity.adapter.notifyDataSetChanged();
				activity.listview.setSelection(activity.list.size());
				break;
			case 4:
				// The offset is list.size(), so the page holds messages older than any already
				// shown.
				activity.list1 = activity.dao.getMessages(
						((RrpApplication) activity.getApplication()).getUuid(),
						activity.opptel, activity.list.size());

				if (activity.list1.size() <= 0) {
					activity.pullToRefreshListView
							.onRefreshComplete();
					Toast.makeText(activity, "没有更多消息", 0).show();
					activity.TALKTAG = false;
					break;
				}
				// Inserted at 0 to keep the list ordered oldest first.
				activity.list.addAll(0, activity.list1);
				activity.adapter.notifyDataSetChanged();
				activity.pullToRefreshListView
						.onRefreshComplete();
				// For example, with 20 older rows added, index 20 is the message that was at the
				// top before the pull.
				activity.listview.setSelection(activity.list1.size());// 定位刷新完成后的下一条消息
				// falls through
			case 5:
				activity.pullToRefreshListView
						.onRefreshComplete();
				break;
			case 6:
				String messagesid = (String) msg.obj;
				LogUtils.i(messagesid);
				for (int i = 0; i < activity.list.size(); i++) {
					TMessage m = activity.list.get(i);
					if (messagesid.equals(m.getMessageid())) {
						m = (TMessage) activity.adapter.getItem(i);
						// Status 0 is sending, 1 is sent and 2 is failed. Memory and dao are
						// updated together.
						m.setIsSendOk(2);
						activity.dao.updateSendStatus(messagesid, 2);
						activity.adapter.notifyDataSetChanged();

						break;
					}
				}
				break;
			case 7:
				String messages = (String) msg.obj;
				for (int i = 0; i < activity.list.size(); i++) {
					TMessage m = activity.list.get(i);
					if (messages.equals(m.getMessageid())) {
						m = (TMessage) activity.adapter.getItem(i);
						m.setIsSendOk(1);

						activity.dao.updateSendStatus(messages, 1);
						activity.adapter.notifyDataSetChanged();

						break;
					}
				}
				break;
			case 8:
				String message = (String) msg.obj;
				for (int i = 0; i < activity.list.size(); i++) {
					TMessage m = activity.list.get(i);
					if (message.equals(m.getMessageid())) {
						m = (TMessage) activity.adapter.getItem(i);
						// Only messages still pending turn failed, so a confirmation that arrived
						// before the timeout stands. There is no break, so every match is checked.
						if (m.getIsSendOk() == 0) {
							m.setIsSendOk(2);
							activity.dao.updateSendStatus(message, 2);
							activity.adapter.notifyDataSetChanged();
						}
					}
				}
				break;

		}
	}
}
