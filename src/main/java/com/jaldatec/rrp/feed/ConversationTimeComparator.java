/*
 * Sorts conversations newest first by the timestamp of each one's last message. compare casts both
 * arguments to EMConversation and delegates to compareByTime.
 */
package com.jaldatec.rrp.feed;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

// 根据最后一条消息的时间排序
class ConversationTimeComparator implements Comparator {

	final ConversationListFragment fragment;

	ConversationTimeComparator(ConversationListFragment fragment) {
		this.fragment = fragment;
	}

	public int compareByTime(EMConversation con1, EMConversation con2) {
		EMMessage con2LastMessage = con2.getLastMessage();
		EMMessage con1LastMessage = con1.getLastMessage();
		// The result is 1 when con2 is later, so the later one sorts first; for example, times 100
		// and 200 give 1 and place the conversation at 200 ahead.
		if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
			return 0;
		} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime())
			return 1;
		else
			return -1;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByTime((EMConversation) lhs, (EMConversation) rhs);
	}

}
