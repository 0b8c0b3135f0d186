/*
 * Defines the schema of the app's local jaldatec.db SQLite file through SQLiteOpenHelper. onCreate
 * builds nine tables for profile, job, tag, work and education history, job intention, talent
 * list, contacts, and skill or welfare data, and onUpgrade drops them all and builds them again.
 * Android calls onCreate when the file does not yet exist and calls onUpgrade when the stored
 * version is below the one passed to the constructor. Both methods must therefore define the same
 * tables.
 */
package com.jaldatec.rrp.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作类
 */
public class JaldatecDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper does not open or create the file here; that happens on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public JaldatecDatabaseHelper(Context context) {
        // Version 4 is the current schema. Raising it makes existing installs run onUpgrade on
        // their next open, while fresh installs go straight to onCreate at the new version, so any
        // schema change needs this number raised.
        super(context, "jaldatec.db", null, 4);
    }

    /**
     * Nearly every column is varchar, which SQLite stores with TEXT affinity. Numbers such as
     * praisecount, kopvalue or workyears therefore come back as strings and sort as text in SQL;
     * for example, "10" sorts before "9". Apart from the _id keys, only hopework.filter is an
     * integer. No column except _id is unique, so the same uuid can appear in many rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建个人信息表
        db.execSQL("create table personalinfo(_id integer primary key autoincrement,"
                + "uuid varchar ,"
                + "username varchar ,"
                + "birthday varchar,"
                + "city varchar, "
                + " degree varchar, "
                + "imgurl varchar, "
                + "integral varchar,"
                + "job varchar, "
                + "kopvalue varchar,"
                + "praisecount varchar,"
                + "sex varchar,"
                + "tel varchar,"
                + "workyears varchar,"
                + "userdesc text, "
                + "isopen varchar, "
                + "recruitment varchar, "
                + "applyjob varchar"
                + ")");
        // 创建工作列表表
        db.execSQL("create table joblist(_id integer primary key autoincrement, "
                + "sessionid varchar,"
                + "jobid varchar,"
                + "payment varchar,"
                + "workexp varchar,"
                + "education varchar,"
                + "jobtype varchar,"
                + "address varchar,"
                + "company varchar,"
                + "recruitment varchar, "
                + "applyjob varchar, "
                + "comment varchar, "
                + "uuid varchar, "
                + "paytype varchar, "
                + "welfares varchar, "
                + "skills varchar" + ")");
        // 创建标签表
        db.execSQL("create table tags(_id integer primary key autoincrement,"
                + "uuid varchar," + "tagid varchar," + "tagname text, praisecount varchar" + ")");
        // 创建工作经历表
        db.execSQL("create table workexp(_id integer primary key autoincrement,"
                + "uuid varchar," + "wrid varchar," + "begindate varchar, " + "enddate varchar,"
                + "company varchar," + "job text" + ")");
        // 创建教育经历表
        db.execSQL("create table educationexp(_id integer primary key autoincrement,"
                + "uuid varchar," + "eduid varchar," + "begindate varchar, " + "enddate varchar,"
                + "school varchar," + "major text," + "degree varchar" + ")");
        // 创建工作意向表
        db.execSQL("create table hopework(_id integer primary key autoincrement,"
                + "job text," + "tel varchar, " + "filter integer" + ")");
        // 创建人才列表表
        db.execSQL("create table talentlist(_id integer primary key autoincrement, "
                + "uuid varchar, " + "username varchar, " + "imgurl varchar, "
                + "jobname varchar, " + "workyears  varchar, " + "kopvalue  varchar, "
                + "praisecount varchar, " + "commentcount varchar" + ")");
        // 创建通讯录表
        db.execSQL("create table contacts (_id integer primary key autoincrement,"
                + "name text," + "number varchar," + "raw_contact_id varchar," + "sort_key text," + "tag varchar,"
                + "uuid varchar," + "job varchar," + "imgurl text," + "feedmsg text" + ")");
        // 技能或优势标签
        db.execSQL("create table skillorwelfare (_id integer primary key autoincrement,"
                + "type text," + "name text," + "checktag text" + ")");
    }

    /**
     * Upgrades discard user data: no rows are copied from the old tables into the new ones. Every
     * table is dropped first and created again below.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Android calls onUpgrade only with a higher new version, so this check passes on every
        // real upgrade. The body then rebuilds the schema from scratch, whatever the old version
        // was.
        if (oldVersion < newVersion) {
            // The drops run before the creates because a CREATE TABLE for a name that still exists
            // would fail.
            db.execSQL("drop table personalinfo");
            db.execSQL("drop table hopework");
            db.execSQL("drop table talentlist");
            // After these drops, every table starts empty.
            // Anything that relies on them must fetch the data again after an upgrade.
            db.execSQL("drop table contacts");
            // These five drops use if exists, so a table that is absent from the old file does not
            // stop the upgrade.
            db.execSQL("drop table if exists joblist");
            db.execSQL("drop table if exists tags");
            db.execSQL("drop table if exists workexp");
            db.execSQL("drop table if exists educationexp");
            // The create statements that follow repeat onCreate's tables and columns. A column
            // added in one place and not the other would leave upgraded installs and fresh
            // installs with different tables.
            db.execSQL("drop table if exists skillorwelfare");

            // 重新创建
            // 创建个人信息表
            db.execSQL("create table personalinfo(_id integer primary key autoincrement,"
                    + "uuid varchar ,"
                    + "username varchar ,"
                    + "birthday varchar,"
                    + "city varchar, "
                    + " degree varchar, "
                    + "imgurl varchar, "
                    + "integral varchar,"
                    + "job varchar, "
                    + "kopvalue varchar,"
                    + "praisecount varchar,"
                    + "sex varchar,"
                    + "tel varchar,"
                    + "workyears varchar,"
                    + "userdesc text, "
                    + "isopen varchar, "
                    + "recruitment varchar, "
                    + "applyjob varchar"
                    + ")");
            // 创建工作列表表
            db.execSQL("create table joblist(_id integer primary key autoincrement, "
                    + "sessionid varchar,"
                    + "jobid varchar,"
                    + "payment varchar,"
                    + "workexp varchar,"
                    + "education varchar,"
                    + "jobtype varchar,"
                    + "address varchar,"
                    + "company varchar,"
                    + "recruitment varchar, " + "applyjob varchar, " + "comment varchar, "
                    + "uuid varchar, " + "paytype varchar, " + "welfares varchar, " + "skills varchar" + ")");
            // 创建标签表
            db.execSQL("create table tags(_id integer primary key autoincrement,"
                    + "uuid varchar," + "tagid varchar," + "tagname text, praisecount varchar"
                    + ")");
            // 创建工作经历表
            db.execSQL("create table workexp(_id integer primary key autoincrement,"
                    + "uuid varchar," + "wrid varchar," + "begindate varchar, " + "enddate varchar,"
                    + "company varchar," + "job text" + ")");
            // 创建教育经历表
            db.execSQL("create table educationexp(_id integer primary key autoincrement,"
                    + "uuid varchar," + "eduid varchar," + "begindate varchar, " + "enddate varchar,"
                    + "school varchar," + "major text," + "degree varchar" + ")");
            // 创建工作意向表
            db.execSQL("create table hopework(_id integer primary key autoincrement,"
                    + "job text," + "tel varchar, " + "filter integer" + ")");
            // 创建人才列表表
            db.execSQL("create table talentlist(_id integer primary key autoincrement, "
                    + "uuid varchar, " + "username varchar, " + "imgurl varchar, "
                    + "jobname varchar, " + "workyears  varchar, " + "kopvalue  varchar, "
                    + "praisecount varchar, " + "commentcount varchar" + ")");
            // 创建通讯录表
            db.execSQL("create table contacts (_id integer primary key autoincrement,"
                    + "name text," + "number varchar," + "raw_contact_id varchar," + "sort_key text," + "tag varchar,"
                    + "uuid varchar," + "job varchar," + "imgurl text," + "feedmsg text" + ")");

            // 技能或优势标签
            db.execSQL("create table skillorwelfare (_id integer primary key autoincrement,"
                    + "type text," + "name text," + "checktag text" + ")");
        }
    }
}
