/*
 * Reads and writes chat messages kept in a local database via xUtils DbUtils, scoped by the
 * owner's number (my_tel) and the other party's number (other_tel), where other_tel "system" marks
 * system notices. Unread state lives in the isread column as "notread" or "read", and send state
 * lives in isSendOk. Callers get the shared instance through getInstance, which creates the
 * DbUtils on the first call. Every method catches its own exceptions and falls back to a default
 * result.
 */
package com.jaldatec.rrp.data;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.jaldatec.rrp.bean.TMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDao {
	private static MessageDao instance = new MessageDao();
	private static DbUtils dbUtils;
	private static Context context;

	private MessageDao() {
	}

	public static MessageDao getInstance(Context cxt) {
		// The latest context is stored on every call, while the DbUtils stays tied to the context
		// from the first call.
		context = cxt;

		if (dbUtils == null) {
			dbUtils = DbUtils.create(cxt);
		}

		return instance;
	}

	/**
	 * 获取当前登陆用户的未读信息数量
	 * 
	 * @param myTel
	 *            当前用户电话号码
	 */
	public String countUnreadMessages(String myTel) {
		// The count is returned as a string and stays "0" when nothing is unread or the query
		// fails.
		String num = "0";
		List<TMessage> msgs = new ArrayList<>();
		try {
			msgs = dbUtils.findAll(Selector.from(TMessage.class).where("isread", "=", "notread").and("my_tel", "=", myTel));

			if (msgs != null) {
				num = String.valueOf(msgs.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return num;
	}

	public String getLastMessageContent(String myTel, String otherTel) {
		String lastMessage = null;
		try {
			// orderBy with true sorts id descending, so the row with the highest id is taken; the
			// result is null when there is no such row or the query fails.
			TMessage bean = dbUtils.findFirst(Selector.from(TMessage.class).where("my_tel", "=", myTel)
					.and("other_tel", "=", otherTel).orderBy("id", true));

			if (bean != null) {
				lastMessage = bean.getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastMessage;
	}

	public List<TMessage> getMessages(String myTel, String otherTel, int start) {
		List<TMessage> msgs = new ArrayList<>();
		try {
			// Takes 10 rows newest-first starting at offset start, then reverses them to
			// oldest-first. With ids 1..25, start 0 yields 16..25, and start 10 yields 6..15.
			List<TMessage> tmpMsgs = dbUtils.findAll(Selector.from(TMessage.class).where("my_tel", "=", myTel)
					.and("other_tel", "=", otherTel).orderBy("id", true).limit(10).offset(start));

			if (tmpMsgs != null) {
				msgs = tmpMsgs;
				Collections.reverse(msgs);
			} else {
				msgs = new ArrayList<>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure returns null, which differs from the empty list returned when no rows
			// match.
			msgs = null;
		}

		return msgs;
	}

	public boolean saveMessage(TMessage msg) {
		boolean success = false;
		try {
			dbUtils.save(msg);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}
	
	public boolean updateSendStatus(String messageId, int status) {
		boolean success = false;
		// The blank message carries only the new status; naming isSendOk limits the update to that
		// column in rows with this messageid.
		TMessage msg = new TMessage();
		msg.setIsSendOk(status);
		try {
			dbUtils.update(msg, WhereBuilder.b("messageid", "=", messageId), "isSendOk");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	
	public int countUnreadFromContact(String myTel, String otherTel) {
		int count = 0;
		List<TMessage> msgs = new ArrayList<>();
		try {
			msgs = dbUtils.findAll(Selector.from(TMessage.class)
					.where("isread", "=", "notread")
					.and("my_tel", "=", myTel)
					.and("other_tel", "=", otherTel));
			if(msgs != null){
				count = msgs.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}
	
	public List<TMessage> getSystemMessages(String myTel) {
		List<TMessage> msgs = new ArrayList<>();
		try {
			msgs = dbUtils.findAll(Selector.from(TMessage.class)
					.where("my_tel", "=", myTel)
					.and("other_tel","=","system"));
			// An empty list replaces null both when nothing matches and when the query throws.
			if(msgs == null) msgs = new ArrayList<>();
		} catch (Exception e) {
			e.printStackTrace();
			msgs = new ArrayList<>();
		}
		return msgs;	
	}
	
	public boolean deleteMessage(String messageid) {
		try {
			dbUtils.delete(TMessage.class, WhereBuilder.b("messageid", "=", messageid));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}

	/**
	 * 消息全部设置为已读
	 */
	public boolean markAsRead(String myTel, String otherTel) {
		boolean result = false;
			TMessage msg = new TMessage();
			msg.setIsread("read");
			try {
				// Every message between the pair is set to "read", not just the unread ones.
				dbUtils.update(msg, WhereBuilder.b("my_tel", "=", myTel).and("other_tel","=", otherTel), "isread");
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		return result;
	}

	/**
	 * 获取系统消息列表的最后一条系统消息
	 */
	public TMessage getLastSystemMessage(String myTel) {
		TMessage msg = null;
		try {
			// Takes the newest system notice by id; the result is null when there are none or the
			// query fails.
			msg = dbUtils.findFirst(Selector.from(TMessage.class)
					.where("my_tel","=", myTel)
					.and("other_tel", "=","system")
					.orderBy("id", true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 获取系统消息未读信息数目
	 */
	public int countUnreadSystemMessages(String myTel) {
		int count = 0;
		List<TMessage> msgs = new ArrayList<>();
		try {
			msgs = dbUtils.findAll(Selector.from(TMessage.class)
					.where("isread", "=", "notread")
					.and("my_tel", "=", myTel)
					.and("other_tel", "=", "system"));
			if(msgs != null){
				count = msgs.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return count;
	}

}
