/*
 * Opens a TalkActivity with the customer-service account. It passes a fixed uuid, display name and
 * avatar URL under the same extras ChatItemClickListener uses for a chat row.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.activity.TalkActivity;

class ServiceEntryClickListener implements View.OnClickListener {
	final MessageListFragment fragment;

	ServiceEntryClickListener(MessageListFragment messageListFragment) {
		fragment = messageListFragment;
	}

	public void onClick(View v) {
		// 打开与客服的聊天窗口
		Intent intent = new Intent(fragment.context, TalkActivity.class);
		// The uuid goes in as "opptel", so the service account is addressed like any other chat
		// partner.
		String toUuid = "812f6b2b-184a-465c-81f6-511707c322a0";
		String name = "客服-Sam";
		String imgurl = "http://203.0.113.11/images/20141004/214301903.png";
		intent.putExtra("opptel", toUuid);
		intent.putExtra("oppname", name);
		intent.putExtra("other_url", imgurl);
		fragment.startActivity(intent);
	}
}
