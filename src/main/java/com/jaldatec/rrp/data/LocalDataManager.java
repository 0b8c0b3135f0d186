/*
 * Keeps the app's local SQLite copy of job postings and applications, search history, the user's
 * profile, tags, education and work records, talents and phone contacts, and reads them back as
 * maps or beans. One shared instance wraps a static JaldatecDatabaseHelper that the first
 * getInstance call builds, so getInstance must run before any other method. Most methods get a
 * database from the helper, run one insert, update, delete or query, and close it. Contacts move
 * through tag values: loadContacts and importContacts insert them with tag 0, resetContactTags
 * turns 0 into 1, and updateContactTag and updateContacts set other tags that getContactsByTag
 * reads back.
 */
package com.jaldatec.rrp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Edurecord;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Workrecord;
import com.jaldatec.rrp.bean.TalentMarket;
import com.jaldatec.rrp.storage.JaldatecDatabaseHelper;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ListHolder;
import com.jaldatec.rrp.utils.PhoneNormalizer;
import com.jaldatec.rrp.view.variablecloudy.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class LocalDataManager {

	/**
	 * Built once from the context passed to the first getInstance call; contexts passed later are
	 * ignored. Every method below calls it, so using one before getInstance throws a
	 * NullPointerException.
	 */
	private static JaldatecDatabaseHelper dbHelper;
	/**
	 * Created eagerly when the class loads, and the private constructor keeps it the only
	 * instance, so every caller shares the same helper.
	 */
	private static LocalDataManager instance = new LocalDataManager();
	/**
	 * Projection for getContacts; sort_key is read by the query but is not copied into the maps it
	 * returns.
	 */
	private final static String[] contactColumns = new String[] {
		"name",
		"sort_key",
		"number"
	};
	private String[] degreeOptions = new String[] {
	    	"不限",
	    	"高中及以下",
	    	"中专/技校",
	    	"大专",
	    	"本科",
	    	"硕士",
	    	"博士"};
	
	private LocalDataManager() {}
	
	/**
	 * Only the first call's context matters; later calls just return the shared instance.
	 */
	public static LocalDataManager getInstance(Context ctx) {
		
		if (dbHelper == null) {
			dbHelper = new JaldatecDatabaseHelper(ctx);
		}
		
		return instance;
	}
	
	/**
	 * Inserts one joblist row for a posted job. Each map key is used as a column name, except
	 * jobname, which goes into the recruitment column that getPubJobs reads, so every other key
	 * must name a joblist column. sessionid and jobid are put after the loop and override
	 * same-named map entries. For example {jobname: Cook, payment: 5000} with user u1 and job j9
	 * gives recruitment=Cook, payment=5000, sessionid=u1, jobid=j9.
	 */
	public void saveRecruitment(HashMap<String, String> recruitment, String userid, String jobid) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		
		/* 标题 */
		Iterator iterator = recruitment.entrySet().iterator(); 
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
		
			if (entry.getKey().equals("jobname")) {
				value.put("recruitment", (String)entry.getValue());
			}
			else {
				value.put( (String) entry.getKey(), (String) entry.getValue() );
			}
			// Prints each copied pair to standard output.
			System.out.println("key= " + entry.getKey() + " and value= " + entry.getValue());    
		}
		
		/* 用户ID */
		value.put("sessionid", userid);
		value.put("jobid", jobid);
		
		/* 保存此招聘信息 */
		db.insert("joblist", null, value);
		db.close();
	}

	/* 保存申请的职位信息 */
	public void saveApplyJob(HashMap<String, String> job, String userid, String jobid) {
		
		// Same row layout as saveRecruitment, but jobname is stored in the applyjob column and
		// recruitment is left unset; getPubJobs uses that null recruitment to skip application
		// rows.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		
		for (Map.Entry<String, String> entry : job.entrySet()) {
			if (entry.getKey().equals("jobname")) {
				value.put("applyjob", entry.getValue());
				continue;
			}
			value.put(entry.getKey(), entry.getValue());
		}
		
		/* 用户ID */
		value.put("sessionid", userid);
		value.put("jobid", jobid);
		
		db.insert("joblist", null, value);
		db.close();
	}

	// 保存求职者的求职岗位名称
	public void saveHopeWork(String uuid) {
		// Replaces the stored history for one filter value. All hopework rows whose filter equals
		// uuid are deleted first, then one row per list entry is inserted in list order, so saving
		// twice does not duplicate entries. An empty list leaves no rows for that filter.
		int i;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		/* 清空原先职位 */
		db.delete("hopework", "filter = ?", new String[] {uuid});
		
		// A uuid of "0" selects the talent search history and any other value the job search
		// history; either way uuid is stored as the filter that getHopeWork later queries by.
		ArrayList<String> history = "0".equals(uuid) ? ListHolder.talentSearchHistory : ListHolder.jobSearchHistory;
		for (i = 0; i < history.size(); i++) {
			
			ContentValues value = new ContentValues();
			value.put("job", history.get(i));
			value.put("filter", uuid);
			
			/* 保存期望岗位 */
			db.insert("hopework", null, value);
		}
		
		db.close();
	}

	/* 清空全部期望岗位 */
	public void clearHopeWork() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes rows for every filter value, both the talent and the job history.
		db.delete("hopework", null, null);
		db.close();
	}

	// 保存或更新个人完整信息
	public boolean savePersonalDetails(PersonalDetails.Data data, String uuid) {
		
		// Deletes every personalinfo row, whatever its uuid, before inserting, so afterwards the
		// table holds only this one profile. The method returns true whatever the insert does.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("personalinfo", null, null);
		
	    ContentValues value = new ContentValues();
	    
	    value.put("uuid", uuid);
	    value.put("username", data.username);
	    value.put("birthday", data.birthday);
	    value.put("city", data.city);
	    value.put("degree", data.degree);
	    value.put("imgurl", data.imgurl);
	    value.put("integral", data.integral);
	    value.put("job", data.job);
	    value.put("kopvalue", data.kopvalue);
	    value.put("praisecount", data.praisecount);
	    value.put("sex", data.sex);
	    value.put("tel", data.tel);
	    value.put("workyears", data.workyears);
	    value.put("userdesc", data.userdesc);
	    value.put("isopen", data.isopen); 
	    
		/* insert 操作 */
	    db.insert("personalinfo", null, value);
	    db.close();
	    
	    return true;
	}

	/* 保存或更新个人信息的单个字段 */
	public void savePersonalField(String key, String fieldValue, String uuid) {
		
		// key is used directly as the column name in both branches below, so it must name a
		// personalinfo column.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// When no row has this uuid, a new row is inserted holding the uuid and this one column.
		// Otherwise the column is updated on the matching rows.
		if (db.query("personalinfo", null, "uuid = ?", new String[] {uuid}, null, null, null).getCount() == 0) {
			ContentValues value = new ContentValues();
			value.put("uuid", uuid);
			value.put(key, fieldValue);
			db.insert("personalinfo", null, value);
		}
		else {
			ContentValues value = new ContentValues();
			value.put(key, fieldValue);
			db.update("personalinfo", value, "uuid = ?", new String[] {uuid});
		}
		db.close();
	}
	
	//根据号码更新联系人标记
	public void updateContactTag(String tel, String uuid) {
		
		// Sets tag 2 and the given uuid on every contact row whose stored number equals tel; tel
		// has to be in the normalized form that loadContacts and importContacts store, or nothing
		// matches.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues value = new ContentValues();	
	    value.put("tag", "2");
	    value.put("uuid", uuid);
	    db.update("contacts", value, "number = ? ", new String[] {tel});	
	    db.close();	    
	}
	
	// 加载人才保存信息 保存人才信息
	public void saveTalents(ArrayList<TalentMarket.Talent> list) {

		int i;
		// Inserts talents not yet stored and updates those already stored, keyed by uuid; entries
		// with a blank uuid are skipped. existsTalent and updateTalent take their database from
		// the same helper and do not close it, so this loop keeps using db until the close at the
		// end.
		SQLiteDatabase db = dbHelper.getWritableDatabase();	
		
		for (i = 0; i < list.size(); i++) {
			
			ContentValues value = new ContentValues();
			TalentMarket.Talent t = list.get(i);
			
			if (!AppUtils.isBlank(t.uuid)) {
				
				if (!existsTalent(t.uuid)) {
					
					value.put("uuid", t.uuid);
					value.put("imgurl", t.imgurl);
					value.put("jobname", t.jobname);
					value.put("kopvalue", t.kopvalue);
					value.put("username", t.username);
					value.put("praisecount", t.praisecount);
			
					/* 加入新的人才 */
					db.insert("talentlist", null, value);
				}
				else{
					updateTalent(t);
				}
			}	
		}
		db.close();
	}
	
	/* 判断人才是否已经存在 */
	public boolean existsTalent(String uuid) {

		boolean flag = false;
		
		// True when at least one talentlist row has this uuid. Only the cursor is closed here, not
		// the database, so callers such as saveTalents can keep using it.
		SQLiteDatabase db = dbHelper.getReadableDatabase();		
		Cursor cursor = db.query(
								"talentlist", 
								null, 
								"uuid = ?", 
								new String[] { uuid }, 
								null, null, null);	
		if (cursor != null && cursor.moveToFirst()) {
			flag = true;
		}
		cursor.close();
		return flag;
	} 
	
	//根据uuid 更新人才库
	public void updateTalent(TalentMarket.Talent t) {
		
		// Overwrites the five display fields of every talentlist row with this uuid; the uuid is
		// only used to match.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues value = new ContentValues();
		
		value.put("imgurl", t.imgurl);
		value.put("kopvalue", t.kopvalue);
		value.put("jobname", t.jobname);
		value.put("username", t.username);
		value.put("praisecount", t.praisecount);
		db.update("talentlist", value, "uuid = ?", new String[] {t.uuid});
	}

	/**
	 * Stores skill or welfare tags of one type. For type "1" the old rows of that type are deleted
	 * first, so the list replaces them; for any other type the list is appended. Within either
	 * case a title already stored under that type is skipped. The checked state is saved as the
	 * text "true" or "false".
	 */
	public void saveSkillTags(ArrayList<Tag> list, String type) {
		
		int i;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		if (type.equals("1")) {
			db.delete("skillorwelfare", "type = ?", new String[] {type});
		}

		for (i = 0; i < list.size(); i++) {

			Tag t = list.get(i);
			ContentValues value = new ContentValues();
			
			if (!existsSkillOrWelfare(t, type)) {
				
				value.put("type", type);
				value.put("name", t.getTitle());
				value.put("checktag", String.valueOf(t.isChecked()));
				db.insert("skillorwelfare", null, value);
			}
		}
		
		db.close();
	}
	
	//获取技能标签
	public ArrayList<String> getSkillTags(String type) {

		// Returns the name of every skillorwelfare row of this type in query order, or an empty
		// list when none match.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from skillorwelfare where type = ?", new String[] {type});
		
		while (c.moveToNext()) {
			
			String name = c.getString(c.getColumnIndex("name"));
			list.add(name);
		}
		c.close();
		return list;
	}

	/**
	 * True only when a row has both this tag's title and the given type; the same title stored
	 * under another type does not count.
	 */
	private boolean existsSkillOrWelfare(Tag t, String type) {
		boolean flag = false;
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.rawQuery(
				"select * from skillorwelfare where name =? and type = ?",
				new String[] { t.getTitle(), type });

		if (c != null && c.moveToFirst()) {
			flag = true;
		}
		c.close();
		return flag;
	}

	/* 加载个人信息 */
	public HashMap<String, String> getPersonalInfo(String uuid) {
		
		// Returns the uuid's profile keyed by column name, or an empty map when no row matches. If
		// several rows matched, each later row would overwrite the values of the earlier one, so
		// the last row wins. The uuid column itself is not copied.
		SQLiteDatabase db = dbHelper.getReadableDatabase();			
		HashMap<String, String> map  = new HashMap<String, String>();
		
		Cursor cursor = db.query("personalinfo", 
				null, 
				"uuid = ?", 
				new String[] {uuid}, 
				null, 
				null, 
				null);
		
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String birthday = cursor.getString(cursor.getColumnIndex("birthday"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String degree = cursor.getString(cursor.getColumnIndex("degree"));
				String imgurl = cursor.getString(cursor.getColumnIndex("imgurl"));
				String integral = cursor.getString(cursor.getColumnIndex("integral"));
				String job = cursor.getString(cursor.getColumnIndex("job"));
				String kopvalue = cursor.getString(cursor.getColumnIndex("kopvalue"));
				String praisecount = cursor.getString(cursor.getColumnIndex("praisecount"));
				String sex = cursor.getString(cursor.getColumnIndex("sex"));
				String tel = cursor.getString(cursor.getColumnIndex("tel"));
				String workyears = cursor.getString(cursor.getColumnIndex("workyears"));
				String userdesc = cursor.getString(cursor.getColumnIndex("userdesc"));
				String isopen = cursor.getString(cursor.getColumnIndex("isopen"));
				
				map.put("username", username);
				map.put("birthday", birthday);
				map.put("city", city);
				map.put("degree", degree);
				map.put("imgurl", imgurl);
				map.put("integral", integral);
				map.put("job", job);
				map.put("kopvalue", kopvalue);
				map.put("praisecount", praisecount);
				map.put("sex", sex);
				map.put("tel", tel);
				map.put("workyears", workyears);
				map.put("userdesc", userdesc);
				map.put("isopen", isopen);
			}
		}

		cursor.close();
		db.close();
		return map;
	}
	
	//获取联系人列表
	public ArrayList<HashMap<String, String>> getContacts() {
		
		// Returns name and number of contacts tagged 0 or 1, ordered by sort_key ascending;
		// because the import methods lowercase sort_key, upper- and lower-case letters sort
		// together. The read runs inside a transaction that the finally block ends before closing
		// the cursor and the database.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		
		db.beginTransaction();
		
		try {			
			cursor = db.query("contacts", 
					contactColumns, 
					"tag = ? or tag = ?", 
					new String[] {"0", "1"}, 
					null, 
					null, 
					"sort_key asc");
			
			while (cursor.moveToNext()) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String number = cursor.getString(cursor.getColumnIndex("number"));
								
				map.put("name", name);
				map.put("number", number);
				list.add(map);
			}
					
			db.setTransactionSuccessful();
			return list;
		} finally {
			db.endTransaction();
			cursor.close();
			db.close();
		}
	}

	//根据标记获取联系人
	public ArrayList<HashMap<String, String>> getContactsByTag(String tag) {
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = null;
		// Returns the contacts with this tag, grouped by uuid so each uuid yields one map. SQLite
		// chooses which row of each group supplies name, number, imgurl and feedmsg, and all rows
		// with a null uuid fall into a single group.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		db.beginTransaction();
		
		try {			
			cursor = db.query(
					"contacts",
					new String[] {
					"name", "number", "uuid", "imgurl","feedmsg"}, 
							"tag = ?",
							new String[] {tag},
							"uuid",
							null,
							null);
			
			while (cursor.moveToNext()) {
				
				HashMap<String, String> map = new HashMap<String, String>();
			
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String tel = cursor.getString(cursor.getColumnIndex("number"));
				String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
				String imgurl = cursor.getString(cursor.getColumnIndex("imgurl"));
				String feedmsg = cursor.getString(cursor.getColumnIndex("feedmsg"));
				
				map.put("name", name);
				map.put("number", tel);
				map.put("uuid", uuid);
				map.put("imgurl", imgurl);
				map.put("feedmsg", feedmsg);
				list.add(map);
			}
			db.setTransactionSuccessful();
			return list;
		} finally {
			db.endTransaction();
			cursor.close();
			db.close();
		}
	}

	//根据号码获取联系人标记
	public HashMap<String, String> getContactByNumber(String tel) {
		
		// Looks up the first contact row stored under this number and returns its tag, uuid and
		// imgurl; the map is empty when the number is not stored.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor c = db.query("contacts", 
				new String[] { "tag", "uuid", "imgurl"}, 
				"number = ? ", 
				new String[] {tel}, 
				null, 
				null, 
				null);
		
		if (c != null && c.getCount() > 0) {
			if (c.moveToNext()) {
				
				String tag = c.getString(c.getColumnIndex("tag"));
				String uuid = c.getString(c.getColumnIndex("uuid"));
				String imgurl = c.getString(c.getColumnIndex("imgurl"));
				map.put("tag", tag);
				map.put("uuid", uuid);
				map.put("imgurl", imgurl);
			}
		}
		return map;
	}
	
	/* 取得标签列表 */
	public ArrayList<HashMap<String, String>> getTags(String userid) {

		// Returns one user's tags as maps holding tagid, tagname and praisecount, in query order.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(
				"tags", 
				new String[] {"tagid", "tagname", "praisecount" }, 
				"uuid = ?", 
				new String[] {userid}, 
				null, 
				null, 
				null);

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();		
		while (cursor.moveToNext()) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			String tagid = cursor.getString(cursor.getColumnIndex("tagid"));
			String tagname = cursor.getString(cursor.getColumnIndex("tagname"));
			String praisecount = cursor.getString(cursor.getColumnIndex("praisecount"));
			map.put("tagid", tagid);
			map.put("tagname", tagname);
			map.put("praisecount", praisecount);
			list.add(map);
		}
		db.close();
		return list;
	}

	/* 清空并保存个人标签 */
	public void saveTags(ArrayList<PersonalDetails.Data.Tag> list, String uuid) {
		
		int i = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes the tags of every user, not only uuid, then inserts the given list under uuid;
		// an empty list leaves the table empty.
		db.delete("tags", null, null);
		
		for (i = 0; i < list.size(); i++) {
			
			PersonalDetails.Data.Tag t = list.get(i);
			String tagid = t.tagid;
			String tagname = t.tagname;
			String praisecount = t.praisecount;
			
			ContentValues values = new ContentValues();
			values.put("uuid", uuid);
			values.put("tagid", tagid);
			values.put("tagname", tagname);
			values.put("praisecount", praisecount);
			
			db.insert("tags", null, values);
		}
		db.close();
	}

	/* 保存个人的学历 */
	public void saveEducations(ArrayList<Edurecord> list, String userid) {
		
		int i = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Clears the education rows of every user, then writes the list under userid, so the table
		// ends up holding only this list.
		db.delete("educationexp", null, null);
		
		for (i = 0; i < list.size(); i++) {
			
			Edurecord eu = list.get(i);
			ContentValues values = new ContentValues();
			
			values.put("uuid", userid);
			values.put("eduid", eu.eduid);
			values.put("begindate", eu.begindate);
			values.put("enddate", eu.enddate);
			values.put("school", eu.school);
			values.put("major", eu.major);
			values.put("degree", eu.degree);
			
			/* 关联的学历 */
			db.insert("educationexp", null, values);
		}
		db.close();
	}

	/* 保存个人的学历 */
	public void saveEducation(Edurecord eu, String userid) {
		// Appends one education row without removing others; from the record it writes the id,
		// begin date, school and major.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
			
			String eduid = eu.eduid;
			String begindate = eu.begindate;
			String school = eu.school;
			String major = eu.major;
			
			values.put("uuid", userid);
			values.put("eduid", eduid);
			values.put("begindate", begindate);
			values.put("school", school);
			values.put("major", major);
			
			/* 关联的学历 */
			db.insert("educationexp", null, values);

		db.close();
	}

	/* 加载学历的列表 */
	public ArrayList<HashMap<String, String>> getEducations(String userid) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the user's education rows ordered by begindate descending, each map keyed by
		// column name; an empty list when userid has none.
		Cursor c = db.query("educationexp", 
				null, 
				"uuid = ?", 
				new String[] {userid}, 
				null, 
				null, 
				"begindate desc");

		ArrayList<HashMap<String, String>> educations = new ArrayList<HashMap<String, String>>();
		while (c.moveToNext()) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			
			String eduid = c.getString(c.getColumnIndex("eduid"));
			String begindate = c.getString(c.getColumnIndex("begindate"));
			String enddate = c.getString(c.getColumnIndex("enddate"));
			String school = c.getString(c.getColumnIndex("school"));
			String major = c.getString(c.getColumnIndex("major"));
			String degree = c.getString(c.getColumnIndex("degree"));
			
			map.put("eduid", eduid); 
			map.put("begindate", begindate);
			map.put("enddate", enddate);
			map.put("school", school);
			map.put("major", major);
			map.put("degree", degree);
			educations.add(map);
		}
		db.close();
		return educations;
	}
	
	/* 保存工作经验 */
	public void saveWorkRecords(ArrayList<Workrecord> list, String userid) {
		
		int i = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Clears the work records of every user, then writes the list under userid, mirroring
		// saveEducations.
		db.delete("workexp", null, null);
		
		for (i = 0; i < list.size(); i++) {
			
			Workrecord wr = list.get(i);			
			ContentValues values = new ContentValues();

			values.put("uuid", userid);
			values.put("wrid", wr.wrid);
			values.put("begindate", wr.begindate);
			values.put("enddate", wr.enddate);
			values.put("company", wr.company);
			values.put("job", wr.job);
			
			/* 关联的工作 */
			db.insert("workexp", null, values);
		}
		db.close();
	}

	/* 保存工作经验 */
	public void saveWorkRecord(Workrecord wr, String userid) {
		
		// Appends one work record for userid and leaves existing rows in place, unlike
		// saveWorkRecords.
		SQLiteDatabase db = dbHelper.getWritableDatabase();			
		ContentValues values = new ContentValues();

		String wrid = wr.wrid;
		String begindate = wr.begindate;
		String enddate = wr.enddate;
		String company = wr.company;
		String job = wr.job;
			
		values.put("uuid", userid);
		values.put("wrid", wrid);
		values.put("begindate", begindate);
		values.put("enddate", enddate);
		values.put("company", company);
		values.put("job", job);
			
		/* 关联的工作 */
		db.insert("workexp", null, values);
		db.close();
	}
	
	/* 获取并返回工作列表 */
	public ArrayList<HashMap<String, String>> getWorkRecords(String userid) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<HashMap<String, String>> recordList = new ArrayList<HashMap<String, String>>();
		// Returns the user's work records ordered by begindate descending, each map keyed by
		// column name, and prints each begin date to standard output as it goes.
		Cursor c = db.query("workexp", null, "uuid = ?", 
				new String[] {userid}, 
				null, 
				null, 
				"begindate desc");

		/* 封装工作经历 */
		while (c.moveToNext()) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			
			String wrid = c.getString(c.getColumnIndex("wrid"));
			String begindate = c.getString(c.getColumnIndex("begindate"));
			String enddate = c.getString(c.getColumnIndex("enddate")); 
			String company = c.getString(c.getColumnIndex("company"));
			String job = c.getString(c.getColumnIndex("job"));

			map.put("wrid", wrid);
			map.put("begindate", begindate);
			map.put("enddate", enddate);
			map.put("company", company);
			map.put("job", job);

			// 打印一下begindate
			System.out.println(begindate);
			recordList.add(map);
		}
		db.close();
		return recordList;
	}

	/* 获取发布的职位列表 */
	public ArrayList<PersonalDetails.Data.Pubjob> getPubJobs(String userid) {
		
		ArrayList<PersonalDetails.Data.Pubjob> list = new ArrayList<PersonalDetails.Data.Pubjob>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads every joblist row for this session id and maps recruitment to jobname; the other
		// bean fields take the columns of the same names.
		Cursor c = db.rawQuery("select * from joblist where sessionid = ?",
				new String[] {userid});

		while (c.moveToNext()) {
			
			PersonalDetails.Data.Pubjob pj = new PersonalDetails.Data.Pubjob();
			pj.jobname = c.getString(c.getColumnIndex("recruitment"));
			if (pj.jobname == null) {
				continue; // 工作意向（只有 applyjob）不是发布的职位
			}
			pj.address = c.getString(c.getColumnIndex("address"));
			pj.company = c.getString(c.getColumnIndex("company"));
			pj.education = c.getString(c.getColumnIndex("education"));
			pj.jobid = c.getString(c.getColumnIndex("jobid"));
			pj.jobtype = c.getString(c.getColumnIndex("jobtype"));
			pj.payment = c.getString(c.getColumnIndex("payment"));
			pj.payment = c.getString(c.getColumnIndex("payment"));
			pj.workexp = c.getString(c.getColumnIndex("workexp"));
			list.add(pj);
		}
		c.close();
		return list;
	}

	/* 查询期望岗位，游标由调用者关闭 */
	public Cursor getHopeWork(String filter) {
		// Returns the hopework rows for one filter value as saveHopeWork wrote them, "0" for the
		// talent history and a user id for the job history. The database is not closed here, so
		// the returned cursor stays readable.
		return dbHelper.getWritableDatabase().query("hopework", null, "filter = ? ", new String[] {filter}, null, null, null);
	}

	/**
	 * Appends one tag for uuid with praisecount "0"; the tag's numeric id is stored as text, which
	 * is the form deleteTag matches against.
	 */
	public void saveTag(Tag tag, String uuid) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
	
		String tagid = String.valueOf(tag.getId());
		String tagname = tag.getTitle();

		ContentValues values = new ContentValues();
		values.put("uuid", uuid);
		values.put("tagid", tagid);
		values.put("tagname", tagname);
		values.put("praisecount", "0");
	
		/* 插入新标签 */
		db.insert("tags", null, values);
		db.close();
	}

	/* 删除个人标签 */
	public void deleteTag(String tagid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes every tags row with this tagid, whichever uuid it is stored under.
		db.delete("tags", "tagid = ? ", new String[] { tagid });
		db.close();
	}

	/* 删除职位信息 */
	public void deleteJob(String jobid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes every joblist row with this jobid, postings and applications alike, since both
		// kinds live in that table.
		db.delete("joblist", "jobid = ? ", new String[] { jobid });
		db.close();
	}

	/* 删除个人工作经历 */
	public void deleteWorkRecord(String wrid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes every work record row with this wrid.
		db.delete("workexp", "wrid = ?", new String[] { wrid });
		db.close();
	}

	/* 删除个人的学历 */
	public void deleteEducation(String eduid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes every education row with this eduid.
		db.delete("educationexp", "eduid = ?", new String[] { eduid });
		db.close();
	}

	/* 根据号码删除个人信息 */
	public void deletePersonalInfoByTel(String tel) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Matches by the tel column rather than uuid, so every profile row stored with this number
		// is removed.
		db.delete("personalinfo", "tel = ?", new String[] { tel });
		db.close();
	}
	
	/* 个人信息中没有空项时返回 true */
	public boolean isPersonalInfoComplete(String tel) {
		// Counts, across every column of each row with this tel, the values that are null, the
		// text "null" or one fixed placeholder string, and returns true only when that count is
		// zero. When no row has this tel the count stays zero and the result is true. For example
		// a row with city null and sex "null" gives n = 2 and returns false.
		boolean flag = true;
		int n = 0;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.query("personalinfo", null, "tel = ? ", new String[] {tel}, null, null, null);	

		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					
					String col = c.getString(i);
					
					// Values that pass all three checks need no action; only the else branch
					// changes the count.
					if (col != null && !col.equals("null") && !col.equals("还没起名")) {
					}
					else {
						/* 此项为空 */
						n++;
					}
				}
			}
		}
		
		if (n <= 0)
			flag = true;
		else 
			flag = false;
		c.close();
		db.close();
		return flag;
	}
	
	/* 保存联系人 */
	public boolean loadContacts(Context ctx) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Rebuilds the contacts table from the device's phone numbers. The old rows are deleted
		// before the transaction begins, so that delete stands even if the import below fails.
		// Only numbers whose raw text starts with 1 or + are read; each is normalized by
		// PhoneNormalizer and stored with tag 0 and a lowercased sort key. Returns true when the
		// provider returned at least one phone row. Querying the contacts provider needs the
		// contacts read permission.
		db.delete("contacts", null, null);
		db.beginTransaction();
		Cursor c = null;
		
		try {
			c = ctx.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {
						"data1",
						"display_name",
						"raw_contact_id",
						"sort_key",
						},
						"data1 like ? or data1 like ? ", 
						new String[] {"1%", "+%"}, 
						null);

			while(c.moveToNext()) {
				
				String name  = c.getString(c.getColumnIndex("display_name"));
				String tel   = PhoneNormalizer.normalizePhone(c.getString(c.getColumnIndex("data1")));
				String rawid = c.getString(c.getColumnIndex("raw_contact_id"));
				String skey  = c.getString(c.getColumnIndex("sort_key"));
				
				ContentValues values = new ContentValues();
				values.put("name", name);
				values.put("number", tel);
				values.put("raw_contact_id", rawid);
				// Lowercasing here is what makes getContacts' ascending sort_key order ignore
				// letter case.
				values.put("sort_key", skey.toLowerCase());
				values.put("tag", "0");
				
				db.insert("contacts", null, values);
			}

			db.setTransactionSuccessful();
			// The count is read before the finally block closes the cursor, so it is still valid
			// here.
			return c.getCount() > 0;
		} finally {
			db.endTransaction();
			c.close();
			db.close();
		}
	}
	
	/* 导入一些联系人*/
	public boolean importContacts(Context ctx, ArrayList<Long> contacts) {
		
		Cursor cursor = null;
		// Adds rows for chosen raw contact ids without clearing the table, running one provider
		// query per id with the same 1-or-+ filter as loadContacts. Each inserted row stores the
		// requested id as raw_contact_id, a normalized number, a lowercased sort key and tag 0.
		// All inserts share one transaction, committed only if every id is processed without an
		// exception.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		int i = 0;
		
		try {
			for (i = 0; i < contacts.size(); i++) {
		
				String contactId = String.valueOf(contacts.get(i));
				cursor = ctx.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                    new String[] {
							"data1",
							"display_name",
							"raw_contact_id",
							"sort_key",
							},
		                    "(data1 like ? or data1 like ? ) and (raw_contact_id = ? )",
		                    new String[] {"1%","+%", contactId},
		                    null);
		        
				while(cursor.moveToNext()) {
		            
					String name = cursor.getString(cursor.getColumnIndex("display_name"));
		            String tel = PhoneNormalizer.normalizePhone(cursor.getString(cursor.getColumnIndex("data1")));
		            String sort_key = cursor.getString(cursor.getColumnIndex("sort_key"));
		           
		            ContentValues values = new ContentValues();
		            values.put("name", name);
		            values.put("number", tel);
		            values.put("raw_contact_id", contactId);
		            values.put("sort_key", sort_key.toLowerCase());
		            values.put("tag", "0");
		            
		            db.insert("contacts", null, values);
		        }	
			}
			db.setTransactionSuccessful();
			
			// Reads the count of the cursor left by the loop; with an empty id list no query runs,
			// cursor stays null and the result is false.
			return cursor != null && cursor.getCount() > 0;
		} finally {
			db.endTransaction();
			if (cursor != null)
				cursor.close();
			db.close();
		}
	}	
	
	/* 清空标记 */
	public void resetContactTags() {
		// Moves every contact from tag 0 to tag 1, so writeContactsJson, which reads tag 0, no
		// longer includes them; rows with any other tag keep it.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tag", "1");
		db.update("contacts", values, "tag = ?", new String[] {"0"});
		db.close();
	}

	/* 获取新增联系人 */
	public void writeContactsJson(JSONStringer stringer) {
		
		// Appends to the caller's stringer a JSON array of the tag 0 contacts, each an object with
		// keys name and tel, for example [{"name":"Ann","tel":"12345"}]. The stringer must be at a
		// point where an array value is allowed. A JSONException is only printed, which can leave
		// the stringer part-way through the array.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = db.query("contacts", 
				new String[] {"name", "number"}, 
				"tag = ?", 
				new String[] {"0"}, 
				null, 
				null, 
				null);
	
		try {
			stringer.array();
			while (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("name"));
				String tel = c.getString(c.getColumnIndex("number"));
				stringer.object();
				stringer.key("name").value(name).key("tel").value(tel);
				stringer.endObject();
			}
			stringer.endArray();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		c.close();
		db.close();
	}
	
	/* 更新联系人标记 */
	public void updateContacts(ArrayList<HashMap<String, String>> list, String tag) {
	
		int i = 0;
		// For each map, sets tag, imgurl, uuid, feedmsg and name on every contact row whose number
		// equals the map's number entry. A key missing from a map makes get return null, and a
		// null put into ContentValues writes NULL to that column.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		for (i = 0; i < list.size(); i++) {
			
			HashMap<String, String> map = list.get(i);
			String tel = map.get("number");
			String imgurl = map.get("imgurl");
			String uuid = map.get("uuid");
			String feedmsg = map.get("feedmsg");
			String name = map.get("name");
			
			ContentValues v = new ContentValues();
			v.put("tag", tag);
			v.put("imgurl", imgurl);
			v.put("uuid", uuid);
			v.put("feedmsg", feedmsg);
			v.put("name", name);
			
			db.update("contacts", v, "number = ?", new String[] {tel});
		}
		db.close();
	}
}
