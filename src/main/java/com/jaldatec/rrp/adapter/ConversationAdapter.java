/*
 * Fills one conversation_list_item row per chat conversation, taking the name and avatar from the
 * local user table by chat name and falling back to the chat name. Each row shows the unread
 * count, a digest and the time of the last message. A failure mark appears when that last message
 * was sent by the user and failed.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.data.UserDao;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ChatTimeUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 会话列表：对方的名字与头像（queryChatList 保存过时，否则聊天名）、未读数、最后一条消息与时间。
 * 每行都用 R.layout.conversation_list_item。
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {

	private final UserDao userDao;
	private final BitmapUtils bitmapUtils;

	public ConversationAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
		userDao = new UserDao(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.conversation_list_item, parent, false);
		}
		EMConversation conversation = getItem(position);
		HashMap<String, String> user = userDao.getUserInfoByHxname(conversation.getUserName());
		String name = user.get("username");
		((TextView) convertView.findViewById(R.id.name))
				.setText(AppUtils.isNotBlank(name) ? name : conversation.getUserName());
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// The default avatar is set first, so a recycled row does not keep another contact's
		// picture when there is no URL or while one loads.
		avatar.setImageResource(R.drawable.default_avatar);
		if (AppUtils.isNotBlank(user.get("imgurl"))) {
			bitmapUtils.display(avatar, user.get("imgurl"));
		}
		TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
		int count = conversation.getUnreadMsgCount();
		unread.setText(String.valueOf(count));
		// INVISIBLE rather than GONE keeps the badge's space in the row when the count is zero.
		unread.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
		// Each listed conversation must have a last message, since it is used below without a null
		// check.
		EMMessage last = conversation.getLastMessage();
		((TextView) convertView.findViewById(R.id.message)).setText(digest(last));
		((TextView) convertView.findViewById(R.id.time)).setText(ChatTimeUtils.formatChatTime(last.getMsgTime()));
		convertView.findViewById(R.id.msg_state).setVisibility(
				last.direct == EMMessage.Direct.SEND && last.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Text messages show their content, images and videos a fixed label, and locations a label
	 * plus the address. Any other type gives an empty string.
	 */
	private static String digest(EMMessage message) {
		switch (message.getType()) {
		case TXT:
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置] " + ((LocationMessageBody) message.getBody()).getAddress();
		default:
			return "";
		}
	}
}
