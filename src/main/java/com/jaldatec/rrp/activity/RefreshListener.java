/*
 * Connects pulling down on the chat list to TalkHandler. While hasOlderMessages is true, a pull
 * posts what 4 to load an older page from the dao. Once it is false, a toast says there are no
 * more messages and what 5 only ends the refresh animation. Pull-up does nothing.
 */
package com.jaldatec.rrp.activity;

import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final TalkActivity activity;

	RefreshListener(TalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.hasOlderMessages) {
			Message msg = Message.obtain();
			msg.what = 4;
			activity.handler.sendMessage(msg);
		} else {
			Toast.makeText(activity, "没有更多消息", Toast.LENGTH_SHORT).show();
			Message msg = Message.obtain();
			msg.what = 5;
			activity.handler.sendMessage(msg);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
