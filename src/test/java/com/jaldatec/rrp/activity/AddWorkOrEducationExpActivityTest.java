/*
 * Robolectric tests of adding, listing and deleting work and education records. Each test signs a
 * new user in against a fresh stub server, drives the screens by tapping, answering date dialogs
 * and typing, and then checks what the server stored and what the list rows show. Two tests save
 * records straight to the local database instead. They check that a row view reused for the next
 * row shows nothing left over from the row drawn before it.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.data.LocalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddWorkOrEducationExpActivityTest {

	/**
	 * Made anew per test, because AppDriver starts its own stub server and clears the app's static
	 * database helpers when built.
	 */
	private AppDriver driver;
	private String uuid;

	@Before
	public void setUp() {
		driver = new AppDriver();
		// signIn registers the user and stores its session in the app, so the screens act as this
		// user; uuid keys both the server state and the local records.
		uuid = (String) driver.signIn("13900000021", "张三", "secret1").get("uuid");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private LocalDataManager local() {
		return LocalDataManager.getInstance(app());
	}

	/** Taps a date row and answers its dialog: a year and month, or the other button (至今) when year is 0. */
	private static void date(Activity screen, int row, int year, int month) {
		click(screen, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// updateDate takes a 0-based month, so month 3 is passed as 2; the day is always 1.
		if (year > 0) {
			((DatePicker) shadowOf(dialog).getView()).updateDate(year, month - 1, 1);
		}
		dialog.getButton(year > 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the delete icon of the first row of the list and confirms. */
	private static void deleteFirstRow(Activity screen, int list, int icon) {
		ListView rows = (ListView) screen.findViewById(list);
		// The row is built fresh from the adapter rather than taken from the list's children, so
		// the click reaches whatever listener getView sets on the icon.
		rows.getAdapter().getView(0, null, rows).findViewById(icon).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void workRecordAddedUntilNowListedAndDeleted() {
		WorkExperienceActivity start = start(WorkExperienceActivity.class);
		click(start, R.id.right_text);
		final Activity add = follow(start);
		date(add, R.id.tv_begindate_work, 2015, 3);
		date(add, R.id.tv_enddate_work, 0, 0);
		type(add, R.id.et_company, "云招科技");
		type(add, R.id.et_description, "工程师");
		click(add, R.id.tv_right);
		// The screen finishing is awaited as the sign that the reply landed, before the server
		// state is read.
		until("the reply", () -> add.isFinishing());
		List<Map<String, String>> work = driver.server.state().user(uuid).work;
		assertEquals(1, work.size());
		// Year 2015 and month 3 from the dialog arrive zero-padded as "2015-03".
		assertEquals("2015-03", work.get(0).get("begindate"));
		assertEquals("至今", work.get(0).get("enddate"));
		assertEquals("云招科技", work.get(0).get("company"));
		assertEquals("工程师", work.get(0).get("job"));
		// A new list screen is opened, since start was created before the record existed.
		final WorkExperienceActivity list = start(WorkExperienceActivity.class);
		// Rows show only the year of a date ("2015年"), while 至今 is shown as it is.
		assertEquals(List.of("2015年", "至今", "云招科技", "工程师"), texts(list.findViewById(R.id.lv_workexp)));
		deleteFirstRow(list, R.id.lv_workexp, R.id.iv_delete);
		// Checked right after the confirm, without waiting; the local database is then polled
		// until the record is gone.
		assertEquals(0, list.lv_workexp.getAdapter().getCount());
		until("the delete", () -> local().getWorkRecords(uuid).isEmpty());
		assertTrue(work.isEmpty());
	}

	@Test
	public void workEndingBeforeItStartsIsRefused() {
		WorkExperienceActivity list = start(WorkExperienceActivity.class);
		click(list, R.id.right_text);
		Activity add = follow(list);
		date(add, R.id.tv_begindate_work, 2015, 3);
		date(add, R.id.tv_enddate_work, 2014, 11);
		// The row shows the refused date in full, year and month.
		assertEquals("2014-11", texts(add.findViewById(R.id.tv_enddate_work)).get(0));
		type(add, R.id.et_description, "工程师");
		click(add, R.id.tv_right);
		assertEquals("结束日期小于起始日期", lastToast());
		// Gives any request the screen did send 300 ms to reach the stub server before its request
		// log is checked.
		settle(300);
		assertFalse(driver.server.state().requests.contains("Profile/addWorkRecord"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void educationRecordAddedListedAndDeleted() {
		EducationExperienceActivity list = start(EducationExperienceActivity.class);
		click(list, R.id.tv_right_text);
		final Activity add = follow(list);
		date(add, R.id.tv_begindate_education, 2010, 9);
		type(add, R.id.et_school, "北京大学");
		type(add, R.id.et_major, "计算机");
		click(add, R.id.tv_right);
		until("the reply", () -> add.isFinishing());
		List<Map<String, String>> edu = driver.server.state().user(uuid).edu;
		assertEquals(1, edu.size());
		assertEquals("北京大学", edu.get(0).get("school"));
		list = start(EducationExperienceActivity.class);
		assertEquals(List.of("2010年", "北京大学", "计算机"), texts(list.findViewById(R.id.lv_educationexpList)));
		deleteFirstRow(list, R.id.lv_educationexpList, R.id.iv_eduexp_delete);
		until("the delete", () -> local().getEducations(uuid).isEmpty());
		assertTrue(edu.isEmpty());
	}

	@Test
	public void educationWithoutDateOrMajorListsNothingOfTheRowBefore() {
		// The second record has an empty date and major, so its row shows the school alone.
		for (String[] e : new String[][] {{"1", "2010-09", "北京大学", "计算机"}, {"2", "", "夜校", ""}}) {
			PersonalDetails.Data.Edurecord record = new PersonalDetails.Data.Edurecord();
			record.eduid = e[0];
			record.begindate = e[1];
			record.school = e[2];
			record.major = e[3];
			local().saveEducation(record, uuid);
		}
		ListView rows = (ListView) start(EducationExperienceActivity.class).findViewById(R.id.lv_educationexpList);
		// first is passed as the reused view for row 1, so any text it kept from row 0 would show
		// up in texts.
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(List.of("2010年", "北京大学", "计算机"), texts(first));
		assertEquals(List.of("夜校"), texts(rows.getAdapter().getView(1, first, rows)));
	}

	@Test
	public void workWithoutDatesOrJobListsNothingOfTheRowBefore() {
		// The second record has an empty begin date, a null end date and an empty job, so its row
		// has to clear all three.
		for (String[] w : new String[][] {{"1", "2010-09", "2012-07", "华信", "工程师"}, {"2", "", null, "小店", ""}}) {
			PersonalDetails.Data.Workrecord record = new PersonalDetails.Data.Workrecord();
			record.wrid = w[0];
			record.begindate = w[1];
			record.enddate = w[2];
			record.company = w[3];
			record.job = w[4];
			local().saveWorkRecord(record, uuid);
		}
		ListView rows = (ListView) start(WorkExperienceActivity.class).findViewById(R.id.lv_workexp);
		View first = rows.getAdapter().getView(0, null, rows);
		// Both dates show only their year: 2010-09 as 2010年 and 2012-07 as 2012年.
		assertEquals(List.of("2010年", "2012年", "华信", "工程师"), texts(first));
		assertEquals(List.of("小店"), texts(rows.getAdapter().getView(1, first, rows)));
	}
}
