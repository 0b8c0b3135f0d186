/*
 * Keeps the friend list in the uers table of the per-login database opened by DemoDatabaseHelper,
 * using plain SQLite calls. loadAllUsers turns each row into a User keyed by username and works
 * out the letter header used to group it. saveUser and replaceAllUsers write rows with replace, so
 * a row that shares the touuid primary key is overwritten. getUserInfoByHxname looks up a row by
 * its hxname. The database is closed after use, and the next call reopens it through the shared
 * helper.
 */
package com.jaldatec.rrp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.jaldatec.rrp.bean.User;
import com.jaldatec.rrp.storage.DemoDatabaseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * rrp环信的用户管理器
 *
 */
public class UserDao {
    /**
     * These table and column names must match the schema created in DemoDatabaseHelper.onCreate.
     */
    private static final String TABLE_NAME = "uers";
    private static final String COLUMN_NAME_NICK = "hxname";
    private DemoDatabaseHelper dbHelper;

    public UserDao(Context context) {
        dbHelper = DemoDatabaseHelper.getInstance(context);
    }

    @SuppressWarnings({"unchecked"})
    public Map<String, User> loadAllUsers() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Map<String, User> users = new HashMap<String, User>();
        // If the database is not open, an empty map comes back.
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String nick = cursor.getString(cursor.getColumnIndex("hxname"));
                String touuid = cursor.getString(cursor.getColumnIndex("touuid"));
                String imgurl = cursor.getString(cursor.getColumnIndex("imgurl"));

                User user = new User();
                user.setUsername(username);
                user.setNick(nick);
                user.setTouuid(touuid);
                user.setImgurl(imgurl);

                // The header groups the list; it comes from the nick when one is set and from the
                // username otherwise.
                String headerName = null;
                if (!TextUtils.isEmpty(user.getNick())) {
                    headerName = user.getNick();
                } else {
                    headerName = user.getUsername();
                }
                // The two fixed entries, item_new_friends and item_groups, get an empty header.
                if (username.equals("item_new_friends")) {
                    user.setHeader("");
                } else if (username.equals("item_groups")) {
                    user.setHeader("");
                } else if (Character.isDigit(headerName.charAt(0))) {
                    user.setHeader("#");
                } else {
                    // Otherwise the first character goes through HanziToPinyin, and the first
                    // letter of its first token's target is uppercased. Anything outside a to z
                    // after that also falls back to "#".
                    user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                }
                // Usernames are the map keys, so a later row with the same username replaces an
                // earlier one.
                users.put(username, user);
            }
            cursor.close();
            db.close();
            return users;
        }
        return users;
    }

    /**
     * 保存好友
     */
    public void saveUser(User user) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        // Null fields are left out of the values, so the replaced row stores those columns as
        // null.
        if (user.getNick() != null)
            values.put(COLUMN_NAME_NICK, user.getNick());
        if (user.getImgurl() != null)
            values.put(IMGURL, user.getImgurl());
        if (user.getTouuid() != null)
            values.put(TO_UUID, user.getTouuid());
        if (db.isOpen()) {
            db.replace(TABLE_NAME, null, values);
        }
        db.close();
    }

    public void deleteUser(String username) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, "username = ?", new String[]{username});
        }
        db.close();

    }

    public void replaceAllUsers(List<User> users) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // All rows are deleted first, so afterwards the table holds only the given users.
            db.delete(TABLE_NAME, null, null);
            for (User user : users) {
                ContentValues values = new ContentValues();
                values.put("username", user.getUsername());
                if (user.getNick() != null)
                    values.put(COLUMN_NAME_NICK, user.getNick());
                if (user.getTouuid() != null)
                    values.put(TO_UUID, user.getTouuid());
                if (user.getImgurl() != null)
                    values.put(IMGURL, user.getImgurl());

                db.replace(TABLE_NAME, null, values);
            }
        }
        db.close();
    }

    private static final String USERNAME = "username";
    private static final String TO_UUID = "touuid";
    private static final String IMGURL = "imgurl";

    public HashMap<String, String> getUserInfoByHxname(String hxname) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        HashMap<String, String> map = new HashMap<>();
        // If several rows share the hxname, the last one read wins; no match gives an empty map.
        Cursor cursor = db.query(TABLE_NAME, null, "hxname = ? ", new String[]{hxname}, null, null, null);
        while (cursor.moveToNext()) {
            String username = cursor.getString(cursor.getColumnIndex(USERNAME));
            String imgurl = cursor.getString(cursor.getColumnIndex(IMGURL));
            String touuid = cursor.getString(cursor.getColumnIndex(TO_UUID));
            map.put("username", username);
            map.put("imgurl", imgurl);
            map.put("touuid", touuid);
        }
        cursor.close();
        db.close();
        return map;
    }


}
