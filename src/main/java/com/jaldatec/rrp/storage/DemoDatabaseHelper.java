package com.jaldatec.rrp.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldatec.rrp.application.RrpApplication;

/**
 * Demo DB，保存好友等简单信息
 *
 */
public class DemoDatabaseHelper extends SQLiteOpenHelper {
    /**
     * One shared helper for the process; closeDatabase clears it so the next getInstance builds a new
     * one.
     */
    private static DemoDatabaseHelper instance;

    private DemoDatabaseHelper(Context cxt) {
        super(cxt, buildDatabaseName(), null, 1);
    }

    public static DemoDatabaseHelper getInstance(Context ctx) {
        if (instance == null) {
            // The application context is stored, so the singleton never holds an activity.
            instance = new DemoDatabaseHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * The user name is read only when the helper is built, so each login user gets its own file. A
     * helper built earlier keeps the old file name until closeDatabase runs.
     */
    private static String buildDatabaseName() {
        String userName = RrpApplication.getInstance().getLoginUsername();
        return userName + "_demo.db";
    }

    public void closeDatabase(){
        if(instance != null){
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Cleared even when closing threw, so the next getInstance always opens a file named
            // for the current user.
            instance = null;
        }
    }

    private static final String USERNAME = "username";
    private static final String HX_NAME = "hxname";
    private static final String TO_UUID = "touuid";
    private static final String IMGURL = "imgurl";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // touuid is the primary key, so a replace() with an existing touuid overwrites that row.
        String uersTable = "CREATE TABLE uers (" + HX_NAME + " TEXT, "
                + TO_UUID + " TEXT PRIMARY KEY,"
                + USERNAME + " TEXT, "
                + IMGURL + " TEXT);";
        db.execSQL(uersTable);
        String newFriendsTable = "CREATE TABLE new_friends_msgs ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "username TEXT, "
                + "groupid TEXT, "
                + "groupname TEXT, "
                + "reason TEXT, "
                + "status INTEGER, " + "isInviteFromMe INTEGER, " + "time TEXT" + "); ";

        db.execSQL(newFriendsTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
