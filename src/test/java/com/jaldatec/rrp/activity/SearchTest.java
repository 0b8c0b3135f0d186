/*
 * Exercises search from the home tab against the test server that the AppDriver rule provides.
 * setUp registers three Beijing users with jobs and degrees, posts two jobs as the first of them,
 * signs in a fourth user and waits for the basic option data, so every test starts from the same
 * server contents and an empty in-memory history. Helpers open the search screen, switch it to
 * jobs through its popup, count result rows and pick entries from popups or dialogs by their text.
 * Tests then assert on list contents, the intents started, the app's database and chat messages.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.utils.DataUtil;
import com.jaldatec.rrp.utils.ListHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home tab: talents and jobs by keyword, history, suggestions and categories, filters, a job's detail. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	/**
	 * Session fields of 李二 as name-value pairs, with the sessionid at index 1 and the uuid at
	 * index 3; the posted jobs and the detail checks use them as the poster.
	 */
	private String[] li;
	private MainActivity main;

	@Before
	public void setUp() {
		// a fresh app process: no history in memory
		ListHolder.talentSearchHistory.clear();
		ListHolder.jobSearchHistory.clear();
		// li has to be set before job runs, since every job is posted with it.
		li = person("13800000002", "李二", "Java开发", "5");
		person("13800000003", "赵四", "Android开发", "4");
		person("13800000004", "张三", "厨师", "4");
		job("Java开发", "1", "34", "Java Spring");
		job("Android开发", "2", "33", "Android");
		driver.signIn("13800000001", "王一", "secret1");
		main = start(MainActivity.class);
		// Services are run so the basic option data loads; the tests wait for it before any
		// search.
		runServices();
		until("the basic data", () -> DataUtil.loadBaseInfoOptions(app()) != null);
	}

	/** A user of Beijing with a job and a degree (option id), as set in its own app; answers its session fields. */
	private String[] person(String tel, String name, String job, String degree) {
		Map<String, Object> u = driver.register(tel, name, "secret1");
		// Built as alternating names and values so the four entries can be spread straight into
		// driver.post ahead of each update's own fields.
		String[] s = {"sessionid", (String) u.get("sessionid"), "uuid", (String) u.get("uuid")};
		driver.post("/index.php/Home/Profile/updateJob", s[0], s[1], s[2], s[3], "job", job);
		driver.post("/index.php/Home/Profile/updateCity", s[0], s[1], s[2], s[3], "city", "北京市");
		driver.post("/index.php/Home/Profile/updateDegree", s[0], s[1], s[2], s[3], "degree", degree);
		return s;
	}

	/** A monthly-paid job in Chaoyang posted by 李二, fields as the job form sends them. */
	private void job(String name, String jobtype, String payment, String skills) {
		driver.post("/index.php/Home/Job/pubJob", li[0], li[1], li[2], li[3], "jobname", name, "company", "华信",
				"address", "北京市朝阳区建国路1号", "jobtype", jobtype, "education", "5", "workexp", "2", "paytype", "3",
				"payment", payment, "skills", skills, "welfares", "五险一金 包吃", "comment", "弹性工作");
	}

	/** The search screen, opened from the home tab's search button. */
	private Activity searchScreen() {
		click(main, R.id.titlebar_back);
		return follow(main);
	}

	/** Searches the keyword from the search screen; answers the result screen. */
	private Activity search(Activity search, String keyword) {
		type(search, R.id.ed_search, keyword);
		// imgBtnBack submits the typed keyword on the search screen.
		click(search, R.id.imgBtnBack);
		return follow(search);
	}

	private Activity jobs(String keyword) {
		Activity search = searchScreen();
		// tv_search switches which kind the screen searches; choosing 职位 from its popup turns it
		// to jobs before the keyword is sent.
		click(search, R.id.tv_search);
		pick(popup(), "职位");
		return search(search, keyword);
	}

	private static ListView list(Activity results, int id) {
		return ((PullToRefreshListView) results.findViewById(id)).getRefreshableView();
	}

	/** The rows of a result list, less its header and footer. */
	private static int rows(Activity results, int id) {
		// The adapter also counts a header and a footer, so two talents give a count of 4 and an
		// answer of 2.
		return list(results, id).getAdapter().getCount() - 2;
	}

	private static View popup() {
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static List<String> history(Activity search) {
		return texts(search.findViewById(R.id.tag_all_listview));
	}

	/** Chooses the row that reads text in a list or grid under root (a popup or dialog). */
	private static void pick(View root, String text) {
		// Lists are searched depth first and the first item whose adapter item equals text wins,
		// so the items must be the strings themselves.
		for (AbsListView list : lists(root)) {
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (text.equals(adapter.getItem(i))) {
					View row = adapter.getView(i, null, list);
					// A row with its own click listener takes the click; otherwise the click goes
					// through the list's item listener.
					if (!row.performClick()) {
						list.performItemClick(row, i, i);
					}
					// Idling the main looper runs whatever the click posted before the caller
					// asserts.
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		throw new AssertionError("no choice " + text);
	}

	private static List<AbsListView> lists(View view) {
		List<AbsListView> out = new ArrayList<AbsListView>();
		// The view itself counts when it is a list, and only view groups are descended into.
		if (view instanceof AbsListView) {
			out.add((AbsListView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(lists(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}

	@Test
	public void talentsAreFoundByKeywordNarrowedByAFilterAndOpened() {
		Activity talents = search(searchScreen(), "开发");
		// 李二 and 赵四 match 开发 through their jobs; 张三, a cook, must not appear.
		until("the talents", () -> rows(talents, R.id.plv_1) == 2);
		List<String> shown = texts(list(talents, R.id.plv_1));
		assertTrue(shown.containsAll(Arrays.asList("李二", "Java开发", "赵四", "Android开发")));
		assertFalse(shown.contains("张三"));

		clickText(talents.findViewById(R.id.expandtab_viewon_left), "学历");
		// Picking this degree keeps 李二 and drops 赵四, who was given a different degree option.
		pick(popup(), "本科");
		until("the narrowed list", () -> !texts(list(talents, R.id.plv_1)).contains("赵四"));
		assertTrue(texts(list(talents, R.id.plv_1)).contains("李二"));

		ListView list = list(talents, R.id.plv_1);
		// Position 1 is the first talent, since position 0 is the header.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = started(talents);
		assertEquals(RecommentDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(li[3], intent.getStringExtra("touuid"));
	}

	@Test
	public void pullingUpLoadsTheNextPageAndPullingDownStartsAgain() {
		for (int i = 10; i < 20; i++) {
			// Ten more cooks, 13800000010 to 13800000019, plus 张三 make eleven matches: a first
			// page of ten, then one more row from the second page.
			person("138000000" + i, "厨师" + i, "厨师", "4");
		}
		Activity talents = search(searchScreen(), "厨师");
		PullToRefreshListView pull = (PullToRefreshListView) talents.findViewById(R.id.plv_1);
		ListView list = pull.getRefreshableView();
		until("the first page", () -> rows(talents, R.id.plv_1) == 10);
		// Scrolls at most twenty half screens until the last item is visible, so the pull-up
		// gesture starts at the bottom of the list.
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		swipe(pull, 0, -300);
		until("the second page", () -> rows(talents, R.id.plv_1) == 11);
		for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		// Back at the top, a downward pull reloads from the first page, leaving ten rows again.
		swipe(pull, 0, 300);
		until("the first page again", () -> rows(talents, R.id.plv_1) == 10);
	}

	@Test
	public void aRowNarrowedToATalentWithoutAvatarShowsNoneOfTheOneBefore() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Gives 李二 a 7 by 7 PNG avatar, so a width of 7 identifies that image in a row.
		driver.post("/index.php/Home/Profile/uploadImg", li[0], li[1], li[2], li[3], "file", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
		Activity talents = search(searchScreen(), "开发");
		until("李二's avatar in the first row", () -> rows(talents, R.id.plv_1) == 2 && firstAvatarWidth(talents) == 7);
		clickText(talents.findViewById(R.id.expandtab_viewon_left), "学历");
		// This degree leaves 赵四, who has no avatar, as the first row, and that row must not carry
		// 李二's 7-pixel image.
		pick(popup(), "大专");
		until("the narrowed list", () -> texts(list(talents, R.id.plv_1)).indexOf("赵四") == 0);
		assertNotEquals(7, firstAvatarWidth(talents));
	}

	private static int firstAvatarWidth(Activity results) {
		ListView list = list(results, R.id.plv_1);
		Drawable d = ((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.personal_picture)).getDrawable();
		// Answers -1 when the image is not a bitmap, which never equals 7.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void talentsFoundAgainAreKeptOnceAndUpdated() {
		Activity first = search(searchScreen(), "开发");
		until("the talents", () -> rows(first, R.id.plv_1) == 2);
		// Changing 李二's job on the server between the two searches shows whether the stored row is
		// updated.
		driver.post("/index.php/Home/Profile/updateJob", li[0], li[1], li[2], li[3], "job", "Go开发");
		Activity again = search(searchScreen(), "开发");
		until("the talents again", () -> texts(list(again, R.id.plv_1)).contains("Go开发"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("jaldatec.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Two searches for the same two talents must leave two rows, with 李二's row holding the new
		// job name.
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "talentlist"));
		assertEquals("Go开发", DatabaseUtils.stringForQuery(db, "select jobname from talentlist where uuid = ?", new String[] {li[3]}));
	}

	@Test
	public void aKeywordWithNoMatchShowsAnEmptyList() {
		Activity talents = search(searchScreen(), "会计");
		until("the search", () -> driver.server.state().requests.contains("Search/talentList"));
		// The request being sent does not mean the list is filled, so the test settles before
		// checking that there are no rows.
		settle(500);
		assertEquals(0, rows(talents, R.id.plv_1));
	}

	@Test
	public void jobsAreFoundByKeywordAndNarrowedByAFilter() {
		Activity jobs = jobs("开发");
		until("the jobs", () -> rows(jobs, R.id.pulllist) == 2);
		// The rows show the job names, the pay text, the company and one of the welfares as
		// posted.
		assertTrue(texts(list(jobs, R.id.pulllist)).containsAll(Arrays.asList("Java开发", "Android开发",
				"5000-8000/月薪", "华信", "五险一金")));
		clickText(jobs.findViewById(R.id.expandtabview), "工作性质");
		// The full-time filter keeps the job posted with jobtype 1 and drops the one posted with
		// jobtype 2.
		pick(popup(), "全职");
		until("the narrowed list", () -> !texts(list(jobs, R.id.pulllist)).contains("Android开发"));
		assertTrue(texts(list(jobs, R.id.pulllist)).contains("Java开发"));
	}

	@Test
	public void aJobsDetailShowsItAndApplyingWritesToThePoster() {
		Activity jobs = jobs("Java");
		until("the job", () -> rows(jobs, R.id.pulllist) == 1);
		ListView list = list(jobs, R.id.pulllist);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity detail = follow(jobs);
		until("the job", () -> texts(detail.findViewById(R.id.tv_detail_companyname)).contains("华信"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("李二", "Java开发",
				"北京市朝阳区建国路1号", "全职", "1-3年", "5000-8000/月薪", "本科", "弹性工作", "Java", "Spring", "包吃")));

		// A chat with a user uses "jaldatec" followed by that user's uuid as the conversation id.
		List<EMMessage> messages = EMChatManager.getInstance().getConversation("jaldatec" + li[3]).getAllMessages();
		int before = messages.size();
		click(detail, R.id.rl_bottom);
		// Cancel must send nothing; confirm must add exactly one message with the fixed
		// application text.
		pick(popup(), "取消");
		assertEquals(before, messages.size());
		click(detail, R.id.rl_bottom);
		pick(popup(), "确定");
		assertEquals(before + 1, messages.size());
		assertEquals("我想应聘“Java开发”,点我的头像可以看到微简历",
				((TextMessageBody) messages.get(before).getBody()).getMessage());

		// Tapping the poster's picture opens the poster's page with the poster's uuid.
		click(detail, R.id.img_detail_user);
		assertEquals(li[3], started(detail).getStringExtra("touuid"));
	}

	@Test
	public void historyShowsTheEarlierKeywordOfTheListSearched() {
		search(searchScreen(), "开发");
		Activity again = searchScreen();
		// History is kept per list kind: the talents history shows 开发 while the jobs history
		// starts empty.
		assertEquals(Arrays.asList("开发"), history(again));
		click(again, R.id.tv_search);
		pick(popup(), "职位");
		assertTrue(history(again).isEmpty());
		search(again, "Java");

		Activity third = searchScreen();
		click(third, R.id.tv_search);
		pick(popup(), "职位");
		assertEquals(Arrays.asList("Java"), history(third));
	}

	@Test
	public void historyOfAnEarlierRunStaysAfterANewSearch() {
		search(searchScreen(), "开发");
		// Clearing the in-memory history is what a restart would do; the earlier keyword must
		// still come back, ahead of the new one.
		ListHolder.talentSearchHistory.clear(); // the app started again
		search(searchScreen(), "厨师");
		assertEquals(Arrays.asList("开发", "厨师"), history(searchScreen()));
	}

	@Test
	public void typingSuggestsJobNamesToSearch() {
		Activity search = searchScreen();
		// Waits until the category list is filled before typing.
		until("the categories", () -> texts(search.findViewById(R.id.type_tag_listview)).contains("IT/互联网"));
		type(search, R.id.ed_search, "开发");
		ListView suggestions = (ListView) search.findViewById(R.id.search_listview);
		until("the suggestions", () -> suggestions.getAdapter().getCount() > 0);
		// While suggestions show, the tag area stays hidden.
		assertEquals(View.GONE, search.findViewById(R.id.activity_search_tag_viewgroup).getVisibility());
		clickItem(suggestions, "Android开发");
		assertEquals("Android开发", started(search).getStringExtra("value"));
	}

	@Test
	public void aCategoryOpensItsKindsToSearchAndTheListStaysSwitchable() {
		Activity search = searchScreen();
		until("the categories", () -> texts(search.findViewById(R.id.type_tag_listview)).contains("IT/互联网"));
		clickText(search.findViewById(R.id.type_tag_listview), "IT/互联网");
		// The kinds popup must have a height, or its rows would not be shown.
		assertTrue(shadowOf(app()).getLatestPopupWindow().getHeight() > 0);
		// Picking a kind starts the talent search with that kind as the value.
		pick(popup(), "测试工程师");
		Intent intent = started(search);
		assertEquals(SearchTalentsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("测试工程师", intent.getStringExtra("value"));

		click(search, R.id.tv_search);
		pick(popup(), "职位");
		// Switching to jobs after that only relabels the button and starts nothing.
		assertEquals("职位", ((TextView) search.findViewById(R.id.tv_search)).getText().toString());
		assertNull(started(search));
	}

	@Test
	public void aTalentsContactOpensTheChatOrSendsOneOfMyJobs() {
		Activity talents = search(searchScreen(), "Java");
		until("the talent", () -> rows(talents, R.id.plv_1) == 1);
		list(talents, R.id.plv_1).getAdapter().getView(1, null, list(talents, R.id.plv_1))
				.findViewById(R.id.contact_button).performClick();
		Intent chat = started(talents);
		assertEquals("jaldatec" + li[3], chat.getStringExtra("userId"));
		assertEquals("李二", chat.getStringExtra("userName"));

		// a job I posted on this device earlier
		HashMap<String, String> posted = new HashMap<String, String>();
		posted.put("jobname", "出纳");
		posted.put("company", "华信");
		// Stores a job as posted on this device under the current session, which the contact
		// dialog can then offer.
		LocalDataManager.getInstance(app()).saveRecruitment(posted,
				((RrpApplication) app()).getSessionId(), "99");
		List<EMMessage> messages = EMChatManager.getInstance().getConversation("jaldatec" + li[3]).getAllMessages();
		int before = messages.size();
		list(talents, R.id.plv_1).getAdapter().getView(1, null, list(talents, R.id.plv_1))
				.findViewById(R.id.contact_button).performClick();
		// The contact dialog offers to send a job; after choosing that, the stored jobs are listed
		// and picking 出纳 sends exactly one message.
		pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送职位");
		pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "出纳");
		assertEquals(before + 1, messages.size());
		assertTrue(((TextMessageBody) messages.get(before).getBody()).getMessage().startsWith("我正在招聘“出纳”"));
	}
}
