/*
 * Opens a chat when a conversation row is tapped. It reads the conversation from the fragment's
 * adapter and refuses a chat with the signed-in user's own account. Otherwise it starts
 * ChatActivity, as a group chat if the conversation's user name matches a known group ID, or as a
 * single chat carrying the user ID and nickname. On each tap it reloads the fragment's group list
 * from the group manager.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.ChatActivity;
import com.jaldatec.rrp.application.RrpApplication;

class ConversationItemClickListener implements AdapterView.OnItemClickListener {

	final ConversationListFragment fragment;

	ConversationItemClickListener(ConversationListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = (EMConversation) fragment.adapter.getItem(position);
		String username = conversation.getUserName();
		// The nickname is taken from the text already shown in the tapped row, not from the
		// conversation object.
		String nick = ((TextView) view.findViewById(R.id.name)).getText().toString();
		if (username.equals(RrpApplication.getInstance().getHxUsername()))
			Toast.makeText(fragment.getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
		else {
			// 进入聊天页面
			Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
			// For group conversations the user name holds the group ID, so matching it against the
			// fresh group list decides the chat type.
			fragment.groups = EMGroupManager.getInstance().getAllGroups();
			EMGroup group = null;
			for (EMGroup g : fragment.groups) {
				if (g.getGroupId().equals(username)) {
					group = g;
					break;
				}
			}
			if (group != null) {
				// it's group chat
				intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
				intent.putExtra("groupId", group.getGroupId());
			} else {
				// it's single chat
				intent.putExtra("userId", username);
				intent.putExtra("userName", nick);
			}
			fragment.startActivity(intent);
			fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

}
