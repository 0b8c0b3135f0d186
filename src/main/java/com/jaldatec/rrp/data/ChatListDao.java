/*
 * Stores each user's chat list in a local database through xUtils DbUtils: getChatsByTel reads the
 * rows whose my_tel matches, saveChat inserts a chat or refreshes an existing one, and deleteChat
 * removes by chatid. One instance and one DbUtils are shared across the process, and the DbUtils
 * is built on the first getInstance call.
 */
package com.jaldatec.rrp.data;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.jaldatec.rrp.bean.CreateChat;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊聊列表管理
 */
public class ChatListDao {
    private static DbUtils dbUtils;
    private static ChatListDao instance = new ChatListDao();
    private static List<CreateChat> cachedChats;
    private String tag = "MessageListDao";

    private ChatListDao() {}

    public static ChatListDao getInstance(Context context) {
        // The DbUtils is created from the first context passed in; contexts passed on later calls
        // are ignored.
        if (dbUtils == null) {
            dbUtils = DbUtils.create(context);
        }

        return instance;
    }

    /**
     *
     * @param tel   本机号码
     */
    public List<CreateChat> getChatsByTel(final String tel) {
        List<CreateChat> chats = new ArrayList<>();
        try {
            // The result is also stored in the shared cachedChats field; no matching rows and a
            // failed query both leave the caller with an empty list.
            cachedChats = dbUtils.findAll(Selector.from(CreateChat.class)
                                                .where("my_tel", "=", tel));
            if (cachedChats != null) {
                chats = cachedChats;
            } else {
                chats = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chats;
    }


    /**
     * Adds the chat with other_tel to my_tel's list, or moves an existing one's buildTime to the
     * new chat's.
     */
    public void saveChat(CreateChat chat) {
        try {
            CreateChat old = dbUtils.findFirst(Selector.from(CreateChat.class)
                    .where("my_tel", "=", chat.getMy_tel()).and("other_tel", "=", chat.getOther_tel()));
            if (old == null) {
                dbUtils.save(chat);
            } else {
                // Only the buildTime column is written, so the existing row keeps its other fields
                // and its chatid.
                dbUtils.update(chat, WhereBuilder.b("chatid", "=", old.getChatid()), "buildTime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean deleteChat(String chatid) {
        try {
            dbUtils.delete(CreateChat.class, WhereBuilder.b("chatid", "=", chatid));
            // Returns true even when no row had that chatid; false comes back only if the delete
            // throws.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
