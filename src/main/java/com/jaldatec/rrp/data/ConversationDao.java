/*
 * Deletes the friend-request rows saved for one chat name from new_friends_msgs through the shared
 * database helper.
 */
package com.jaldatec.rrp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaldatec.rrp.storage.DemoDatabaseHelper;

/**
 * 会话的本地记录：删除会话时一并删除该聊天名的好友申请消息（new_friends_msgs）
 */
public class ConversationDao {
	private final DemoDatabaseHelper dbHelper;

	public ConversationDao(Context context) {
		dbHelper = DemoDatabaseHelper.getInstance(context);
	}

	public void deleteConversation(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If the database is not open, nothing is deleted and no error is reported.
		if (db.isOpen()) {
			db.delete("new_friends_msgs", "username = ?", new String[] { username });
		}
	}
}
