/*
 * Tests the job posting form reached from the recruitment list and from the work-intention list,
 * checking what the stub server stores, what the lists show and what the local database keeps. The
 * form's rows are found by their label text, so the helpers field, pick and open work for any row
 * without knowing its view id. setUp signs in and runs UserBaseInfoService so the pickers have
 * their options; tearDown stops the driver.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.UserBaseInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class IssueJobTest {

	private AppDriver driver;
	private String uuid;

	@Before
	public void setUp() {
		driver = new AppDriver();
		// The uuid is kept to read back the jobs the server stored for this user.
		uuid = (String) driver.signIn("13900000001", "周七", "secret1").get("uuid");
		// the basic data (options of the pickers) the main screen loads on start
		Robolectric.buildService(UserBaseInfoService.class).create();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void postedRecruitmentJobShowsInMyJobsAndOnServer() {
		IssueNewJobActivity form = openForm(start(IssueJobActivity.class));
		assertEquals("招聘职位", ((TextView) form.findViewById(R.id.tv_top_name)).getText().toString());
		field(form, "职位").setText("Java工程师"); // company left blank: posted as "个人"
		field(form, "地区").setText("北京");
		field(form, "公司地址").setText("朝阳路1号");
		pick(form, "工作性质", "全职");
		pick(form, "最低学历", "本科");
		pick(form, "工作经验", "1-3年");
		field(form, "薪资").performClick();
		// Confirming the pay picker untouched takes its first choices, which show as "20以下/时薪".
		form.menuWindow.getContentView().findViewById(R.id.confirm).performClick();
		assertEquals("20以下/时薪", field(form, "薪资").getText().toString());

		SkillsActivity skills = (SkillsActivity) open(form, "技能要求");
		typeSkill(skills, "Java");
		skills.onBackPressed();
		returnResult(form, skills);
		skills = (SkillsActivity) open(form, "技能要求");
		clickText(skills.findViewById(R.id.welfare_tagview), "Java"); // the stored skill, ticked: off and on again
		clickText(skills.findViewById(R.id.welfare_tagview), "Java");
		typeSkill(skills, "Spring");
		skills.onBackPressed();
		returnResult(form, skills);
		// Each picked tag is followed by a space, hence the trailing one.
		assertEquals("Java Spring ", field(form, "技能要求").getText().toString());

		WelfaresActivity welfares = (WelfaresActivity) open(form, "福利");
		clickText(welfares.findViewById(R.id.tagview_welfare), "五险一金");
		clickText(welfares.findViewById(R.id.tagview_welfare), "包吃");
		welfares.onBackPressed();
		returnResult(form, welfares);
		assertEquals("五险一金 包吃 ", field(form, "福利").getText().toString());

		click(form, R.id.tv_top_right);
		until("the job is posted", form::isFinishing);
		assertEquals("发布成功", lastToast());
		Map<String, String> job = driver.server.state().jobs(uuid).get(0);
		assertEquals("job", job.get("kind"));
		// The area and company address are joined; the picks go as codes: 全职 1, 本科 5, 1-3年 2, and
		// the default pay as paytype 1 with payment 11.
		assertEquals("北京朝阳路1号 个人 1 5 2 1 11 Java Spring 五险一金 包吃", job.get("address") + " " + job.get("company")
				+ " " + job.get("jobtype") + " " + job.get("education") + " " + job.get("workexp") + " " + job.get("paytype")
				+ " " + job.get("payment") + " " + job.get("skills") + " " + job.get("welfares"));

		final ListView list = (ListView) start(IssueJobActivity.class).findViewById(R.id.lv_issue);
		until("the job in my list", () -> list.getChildCount() == 1);
		assertEquals(List.of("Java工程师", "20以下/时薪", "个人", "北京朝阳路1号 | 全职 | 本科 | 1-3年"), texts(list.getChildAt(0)));
		String session = ((RrpApplication) app()).getSessionId();
		// The posted job is also kept locally under the session, with the server's jobid.
		assertEquals(job.get("jobid"), LocalDataManager.getInstance(app()).getPubJobs(session).get(0).jobid);
	}

	@Test
	public void aJobPostedAfterAnUpgradeFromAnOlderDatabaseIsKept() {
		// Builds a version-3 database whose six tables have only four columns, so saving a job
		// must first upgrade it.
		File file = app().getDatabasePath("jaldatec.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String table : new String[] {"personalinfo", "hopework", "talentlist", "contacts", "joblist", "tags"}) {
			old.execSQL("create table " + table + "(_id integer primary key, sessionid varchar, jobid varchar, recruitment varchar)");
		}
		old.setVersion(3);
		old.close();
		HashMap<String, String> job = new HashMap<String, String>();
		job.put("jobname", "Java工程师");
		job.put("skills", "Java");
		LocalDataManager.getInstance(app()).saveRecruitment(job, "s1", "7");
		assertEquals("Java工程师", LocalDataManager.getInstance(app()).getPubJobs("s1").get(0).jobname);
	}

	@Test
	public void postedWorkIntentionCanBeDeletedAfterConfirm() {
		IssueNewJobActivity form = openForm(start(IssueWorkwillActivity.class));
		assertEquals("接单职位", ((TextView) form.findViewById(R.id.tv_top_name)).getText().toString());
		field(form, "地址").setText("上海");
		field(form, "职位").setText("兼职翻译");
		pick(form, "工作性质", "兼职");
		pick(form, "薪资", "月薪");
		AlertDialog amount = ShadowAlertDialog.getLatestAlertDialog();
		press(amount, DialogInterface.BUTTON_POSITIVE);
		assertEquals("输入期望薪资", lastToast());
		// An empty amount is refused and leaves the pay field empty.
		assertEquals("", field(form, "薪资").getText().toString());
		((EditText) amount.findViewById(R.id.user_msg_edit)).setText("5000");
		press(amount, DialogInterface.BUTTON_POSITIVE);
		assertEquals("5000元/月薪", field(form, "薪资").getText().toString());
		click(form, R.id.tv_top_right);
		until("the intention is posted", form::isFinishing);
		Map<String, String> job = driver.server.state().jobs(uuid).get(0);
		// An intention is stored with kind "int"; 兼职 goes as jobtype 2 and 月薪 as paytype 3.
		assertEquals("int 上海 2 3 5000", job.get("kind") + " " + job.get("address") + " " + job.get("jobtype") + " "
				+ job.get("paytype") + " " + job.get("payment"));
		// an intention is not one of the jobs the send-job picker offers
		assertTrue(LocalDataManager.getInstance(app()).getPubJobs(((RrpApplication) app()).getSessionId()).isEmpty());

		final ListView list = (ListView) start(IssueWorkwillActivity.class).findViewById(R.id.lv_issue_workwill);
		until("the intention in my list", () -> list.getChildCount() == 1);
		assertEquals(List.of("兼职翻译", "上海", "兼职", "5000/月薪"), texts(list.getChildAt(0)));
		list.getChildAt(0).findViewById(R.id.resume_type_delete_img).performClick();
		// The negative button cancels, so the row must stay.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		settle(300);
		assertEquals(1, list.getCount());
		list.getChildAt(0).findViewById(R.id.resume_type_delete_img).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		until("the row is gone", () -> list.getCount() == 0);
		assertTrue(driver.server.state().jobs(uuid).isEmpty());
	}

	@Test
	public void aDeletedIntentionLeavesTheNextRowItsOwnPaymentAndAFailedDeleteKeepsItsRow() {
		// The first intention has an empty payment and the second has 5000, so deleting one shows
		// whether the other row keeps its own payment.
		for (String payment : new String[] {"", "5000"}) {
			driver.post("/index.php/Home/Job/pubJobInt", "sessionid", ((RrpApplication) app()).getSessionId(), "uuid", uuid,
					"jobname", "翻译" + payment, "address", "上海", "jobtype", "2", "paytype", "3", "payment", payment);
		}
		final ListView list = (ListView) start(IssueWorkwillActivity.class).findViewById(R.id.lv_issue_workwill);
		until("both intentions", () -> list.getChildCount() == 2);
		// Child 0 is the intention posted last, "翻译5000".
		assertEquals(List.of("翻译5000", "上海", "兼职", "5000/月薪"), texts(list.getChildAt(0)));
		list.getChildAt(0).findViewById(R.id.resume_type_delete_img).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		until("the row is gone", () -> list.getCount() == 1 && list.getChildCount() == 1);
		// The remaining row shows three texts; a payment carried over from the deleted row would
		// add a fourth.
		assertEquals(List.of("翻译", "上海", "兼职"), texts(list.getChildAt(0)));
		// a delete that does not reach the server keeps its row
		driver.stop();
		list.getChildAt(0).findViewById(R.id.resume_type_delete_img).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		settle(500);
		assertEquals(1, list.getCount());
	}

	@Test
	public void emptyRequiredFieldIsRefusedAndNothingSent() {
		IssueNewJobActivity form = openForm(start(IssueJobActivity.class));
		field(form, "公司").setText("某某科技");
		click(form, R.id.tv_top_right);
		// The toast repeats the row's label with its padding spaces.
		assertEquals("职位        不能为空", lastToast());
		field(form, "职位").setText("Java工程师");
		field(form, "地区").setText("北京");
		click(form, R.id.tv_top_right);
		assertEquals("公司地址不能为空", lastToast());
		settle(300);
		// The pause gives any request time to arrive before checking that none was sent.
		assertFalse(driver.server.state().requests.contains("Job/pubJob"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void chosenProvinceAndCityComeBackIntoTheForm() {
		IssueNewJobActivity form = openForm(start(IssueJobActivity.class));
		AddressProvinceActivity provinces = (AddressProvinceActivity) open(form, "地区");
		clickItem((ListView) provinces.findViewById(R.id.lv_provinces), "广东");
		AddressCityActivity cities = (AddressCityActivity) follow(provinces);
		assertEquals("广东", ((TextView) cities.findViewById(R.id.tv_center)).getText().toString());
		clickItem((ListView) cities.findViewById(R.id.lv_city), "深圳");
		returnResult(provinces, cities);
		returnResult(form, provinces);
		// The area is the province followed by the city.
		assertEquals("广东深圳", field(form, "地区").getText().toString());

		// back from the city list keeps the area chosen before
		provinces = (AddressProvinceActivity) open(form, "地区");
		clickItem((ListView) provinces.findViewById(R.id.lv_provinces), "北京");
		cities = (AddressCityActivity) follow(provinces);
		// Leaving the city list by back returns no new choice, so the earlier area stays.
		cities.onBackPressed();
		returnResult(provinces, cities);
		returnResult(form, provinces);
		assertEquals("广东深圳", field(form, "地区").getText().toString());
	}

	/** The form, opened from the list screen's "+". */
	private static IssueNewJobActivity openForm(Activity list) {
		click(list, R.id.view_right);
		return (IssueNewJobActivity) follow(list);
	}

	/** The input of the form row with this label. */
	private static EditText field(Activity form, String label) {
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.contentLyt);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Labels carry padding spaces, so they are trimmed before comparing.
			if (((TextView) row.findViewById(R.id.type_tv)).getText().toString().trim().equals(label)) {
				return (EditText) row.findViewById(R.id.content_edit);
			}
		}
		// Failing with the label names the missing row instead of a null pointer later.
		throw new AssertionError("no row " + label);
	}

	/** Taps the row and the item of the list it pops up. */
	private static void pick(Activity form, String label, String item) {
		field(form, label).performClick();
		clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), item);
	}

	/** Taps the row and follows to the screen it opens. */
	private static Activity open(Activity form, String label) {
		field(form, label).performClick();
		return follow(form);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The short settle lets the work the click posts run before the caller checks.
		settle(50);
	}

	private static void typeSkill(SkillsActivity skills, String skill) {
		EditText edit = skills.skill_tagview.getEditView();
		edit.setText(skill);
		// The done action turns the typed text into a tag.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}
}
