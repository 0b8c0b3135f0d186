/*
 * Supplies the texts EMChat shows in message notifications: a per-message line naming the sender,
 * a count summary, and the app name as the title. The sender lookup also records the name in
 * RrpApplication for the click listener.
 */
package com.jaldatec.rrp.application;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.data.UserDao;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.HashMap;

/**
 * 环信消息通知监听
 */
class MessageNotifyListener implements OnMessageNotifyListener {

	private final RrpApplication application;

	MessageNotifyListener(RrpApplication rrpApplication) {
		application = rrpApplication;
	}


	@Override
	public String onNewMessageNotify(EMMessage message) {
		  // Looks up the sender's hx name through UserDao and stores the found username in
		  // application.chatUserName, where ChatNotificationClickListener reads it. A blank name
		  // falls back to the sentence without a name.
		  UserDao dao = new UserDao(RrpApplication.sInstance);
	       HashMap<String, String> user=dao.getUserInfoByHxname(message.getFrom());
	       application.chatUserName=user.get("username");
	       String userName = application.chatUserName;
	       if(AppUtils.isBlank(userName)){
	    	   return "你的好友发来了一条消息哦";
	       }
	       StringBuilder sb = new StringBuilder();
	       sb.append("你的好友");
	       sb.append(userName);
	       sb.append("发来了一条消息哦");
		return sb.toString();
	}

	/**
	 * Example: 3 senders and 7 messages produce 3个好友，发来了7条消息.
	 */
	@Override
	public String onLatestMessageNotify(EMMessage message, int fromUsersNum,
			int messageNum) {
		StringBuilder sb = new StringBuilder();
		sb.append(fromUsersNum).append("个好友，发来了").append(messageNum)
				.append("条消息");
		return sb.toString();
	}

	// 设置 在信息通知 title 那里显示的字符可以拿资源文件的字符串 app_name
	@Override
	public String onSetNotificationTitle(EMMessage message) {
		// 修改标题
		return application.getResources().getString(R.string.app_name);
	}

	@Override
	public int onSetSmallIcon(EMMessage message) {
		return 0;
	}
}
