/*
 * Binds each entry of the fragment's chatList to a row showing name, day, avatar, last message and
 * unread badge. The row count comes from the list. The last message and the unread count are
 * queried from MessageDao on every getView call, keyed by the signed-in uuid and the other party's
 * tel. The fragment field must be assigned before the adapter is attached, since getCount reads
 * it.
 */
package com.jaldatec.rrp.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.CreateChat;
import com.jaldatec.rrp.data.MessageDao;

class ChatListAdapter extends BaseAdapter {
	
	MessageListFragment fragment;
	

	public int getCount() {
		return fragment.chatList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ChatViewHolder holder;
		// A recycled row carries its ChatViewHolder as its tag, so the findViewById lookups run
		// only once per inflated row.
		if (view != null) {
			holder = (ChatViewHolder) view.getTag();
		} else {
			holder = new ChatViewHolder(this.fragment);
			view = View.inflate(fragment.context,
					com.jaldatec.rrp.R.layout.chat_list_item, null);
			holder.nameView = (TextView) view
					.findViewById(com.jaldatec.rrp.R.id.name);
			holder.timeView = (TextView) view.findViewById(R.id.time);
			holder.avatarView = (ImageView) view
					.findViewById(com.jaldatec.rrp.R.id.avatar);
			holder.contentView = (TextView) view
					.findViewById(R.id.msg_contentView);
			holder.unreadView = (TextView) view.findViewById(R.id.unread_msg_number);
			view.setTag(holder);
		}
		String other_name = fragment.chatList.get(position).getOther_name();
		// The literal text "null" is treated as having no name and shows the anonymous label.
		if (other_name.equals("null")) {
			holder.nameView.setText("匿名");
		} else {
			holder.nameView.setText(other_name);
		}
		
		String buildTime = fragment.chatList.get(position).getBuildTime();
		// An empty time stays empty and "null" is cleared. Any other value is parsed as
		// milliseconds and shown as its yyyy-MM-dd day through getDate.
		if (!TextUtils.isEmpty(buildTime)) {
			if (buildTime.equals("null")) {
				holder.timeView.setText("");
			} else {
				holder.timeView.setText(fragment.getDate(buildTime));
			}
		} else {
			holder.timeView.setText(buildTime);
		}
		String other_url = fragment.chatList.get(position).getOther_url();
		// With no usable URL the bundled default avatar is set; otherwise BitmapUtils loads the
		// URL into the view.
		if (other_url.equals("null") || TextUtils.isEmpty(other_url)) {
			holder.avatarView.setImageResource(com.jaldatec.rrp.R.drawable.avatar_default);
		} else {
			fragment.bitmapUtils
					.display(holder.avatarView, other_url);
		}
		String other_tel = fragment.chatList.get(position).getOther_tel();
		// fragment.context is cast to RrpApplication, so it must be the application object for
		// this cast to succeed.
		MessageDao messageDao = MessageDao.getInstance(fragment.context);
		String lastContent = messageDao.getLastMessageContent(
				((RrpApplication) fragment.context).getUuid(), other_tel);
		int unread = messageDao.countUnreadFromContact(
				((RrpApplication) fragment.context).getUuid(), other_tel);
		if (unread == 0) {
			holder.unreadView.setVisibility(View.INVISIBLE);
		} else {
			holder.unreadView.setVisibility(View.VISIBLE);
			// Counts above 99 show "...", so 120 shows "..." and 7 shows "7". A count of zero
			// hides the badge with INVISIBLE, which keeps its space in the row layout.
			if (unread > 99) {
				holder.unreadView.setText("...");
			} else {
				holder.unreadView.setText(String.valueOf(unread));
			}
		}
		// The content is set on every bind, because a recycled view may still show another row's
		// text.
		if(!TextUtils.isEmpty(lastContent)){
			holder.contentView.setText(lastContent);
		}else{
			holder.contentView.setText("");
		}
		return view;
	}
}
