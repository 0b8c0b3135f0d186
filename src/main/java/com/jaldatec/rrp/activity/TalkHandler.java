/*
 * Applies chat-screen updates on the UI thread, chosen by msg.what. 1 redraws and scrolls to the
 * newest message, 4 loads an older page, 5 ends the pull-to-refresh, 6 and 7 mark a message id
 * failed or sent from the server reply, and 8 marks it failed on timeout if it is still sending.
 * Status changes go to both the TMessage in list and the dao, so a reopened chat shows them.
 */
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
		switch (msg.what) {
			case 1:
				activity.adapter.notifyDataSetChanged();
				// Index list.size() is one past the last row, which scrolls the list to its end.
				activity.listview.setSelection(activity.list.size());
				break;
			case 4:
				// list.size() is passed as the offset, so the read continues after the number of
				// messages already shown.
				activity.page = activity.dao.getMessages(
						((RrpApplication) activity.getApplication()).getUuid(),
						activity.opptel, activity.list.size());

				// An empty page ends the refresh and sets hasOlderMessages false, so later pulls
				// go straight to what 5.
				if (activity.page.size() <= 0) {
					activity.pullToRefreshListView
							.onRefreshComplete();
					Toast.makeText(activity, "没有更多消息", Toast.LENGTH_SHORT).show();
					activity.hasOlderMessages = false;
					break;
				}
				activity.list.addAll(0, activity.page);
				activity.adapter.notifyDataSetChanged();
				activity.pullToRefreshListView
						.onRefreshComplete();
				// With 15 older rows prepended, the previous first row is now at index 15, so
				// selecting page.size() keeps it in place.
				activity.listview.setSelection(activity.page.size());// 定位刷新完成后的下一条消息
				// falls through
			case 5:
				activity.pullToRefreshListView
						.onRefreshComplete();
				break;
			case 6:
				String failedId = (String) msg.obj;
				LogUtils.i(failedId);
				// Only the first row with this id is updated, and the loop then stops.
				for (int i = 0; i < activity.list.size(); i++) {
					TMessage m = activity.list.get(i);
					if (failedId.equals(m.getMessageid())) {
						m = (TMessage) activity.adapter.getItem(i);
						m.setIsSendOk(2);
						activity.dao.updateSendStatus(failedId, 2);
						activity.adapter.notifyDataSetChanged();

						break;
					}
				}
				break;
			case 7:
				String sentId = (String) msg.obj;
				for (int i = 0; i < activity.list.size(); i++) {
					TMessage m = activity.list.get(i);
					if (sentId.equals(m.getMessageid())) {
						m = (TMessage) activity.adapter.getItem(i);
						m.setIsSendOk(1);

						activity.dao.updateSendStatus(sentId, 1);
						activity.adapter.notifyDataSetChanged();

						break;
					}
				}
				break;
			case 8:
				String timedOutId = (String) msg.obj;
				// Unlike cases 6 and 7, this loop does not stop at a match, and it changes only
				// messages still at 0, so a status of 1 or 2 set by a reply that arrived earlier
				// is kept.
				for (int i = 0; i < activity.list.size(); i++) {
					TMessage m = activity.list.get(i);
					if (timedOutId.equals(m.getMessageid())) {
						m = (TMessage) activity.adapter.getItem(i);
						if (m.getIsSendOk() == 0) {
							m.setIsSendOk(2);
							activity.dao.updateSendStatus(timedOutId, 2);
							activity.adapter.notifyDataSetChanged();
						}
					}
				}
				break;

		}
	}
}
