package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.AddDynamicActivity;
import com.jaldatec.rrp.activity.MainActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.FcircleFeeds;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.server.ServerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the feed tab of MainActivity and of AddDynamicActivity, run against the
 * driver's fake server. setUp registers the poster without signing the app in, and keeps its
 * session in poster; post() sends set-up requests as that user. Most tests post as the poster,
 * sign in a second user, open the feed and find rows by their text. They then check the shown
 * counts, names and links, and also what the server recorded (its request list and feed records).
 * openFeedTab sets main, pull and list, which row, opened and the waits read, so it must run
 * before them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	private AppDriver driver;
	/** The poster's session fields (sessionid, …, uuid, …) for setup posts. */
	private String[] poster;
	/**
	 * Set by openFeedTab and replaced on each call; opened() reads the last activity it started.
	 */
	private MainActivity main;
	private PullToRefreshListView pull;
	private ListView list;

	@Before
	public void setUp() {
		// Made per test instead of as a rule, so tearDown must stop it.
		driver = new AppDriver();
		Map<String, Object> u = driver.register("13900000001", "李娜", "secret1");
		// Laid out as field name and value pairs: index 1 holds the session id and index 3 the
		// uuid, which is how poster[1] and poster[3] are read below.
		poster = new String[] {"sessionid", (String) u.get("sessionid"), "uuid", (String) u.get("uuid")};
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private void post(String path, String... more) {
		// Copies the poster's session then adds the extra fields: post("Feed/pubFeed", "content",
		// "x") sends {"sessionid", s, "uuid", u, "content", "x"} to /index.php/Home/Feed/pubFeed.
		String[] fields = java.util.Arrays.copyOf(poster, poster.length + more.length);
		System.arraycopy(more, 0, fields, poster.length, more.length);
		driver.post("/index.php/Home/" + path, fields);
	}

	/** The feed tab of a new main screen. */
	private void openFeedTab() {
		main = start(MainActivity.class);
		click(main, R.id.tab_feed);
		pull = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
		list = pull.getRefreshableView();
	}

	/** The feed tab of a new main screen, once its first page is shown (the list also counts the two pull labels). */
	private void openFeed() {
		openFeedTab();
		until("the first page", () -> list.getCount() > 2);
	}

	private int requests(String route) {
		// Counts how often the server received this route, for example "Feed/newFeedList", which a
		// plain contains could not tell.
		return Collections.frequency(driver.server.state().requests, route);
	}

	/** The shown row with this text. */
	private View row(String text) {
		// Settles first so pending updates reach the screen. Only views attached to the list are
		// searched, so the row must be scrolled into view.
		settle(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + " in " + texts(list));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The app signed in as the poster. */
	private void signInPoster() {
		// Signs in by setting the app's fields from the registered session, with no log-in request
		// to the server.
		RrpApplication application = (RrpApplication) app();
		application.setUuid(poster[3]);
		application.setSessionId(poster[1]);
		application.setUsername("李娜");
	}

	/** The poster posts a status; the viewer signs in and opens the feed. */
	private void postThenOpenAsViewer(String status) {
		// Posting first means the viewer's first page already holds the status.
		post("Feed/pubFeed", "content", status);
		driver.signIn("13900000002", "王强", "secret1");
		openFeed();
	}

	@Test
	public void postedStatusShowsInAnotherUsersFeed() {
		signInPoster();
		openFeedTab();
		click(main, R.id.btn_complete);
		AddDynamicActivity add = (AddDynamicActivity) follow(main);
		type(add, R.id.et_dynamic_content, "今天入职新公司");
		click(add, R.id.tv_right);
		until("the status is posted", add::isFinishing);
		assertEquals("发布成功", lastToast());
		// the reply is no work record
		assertTrue(LocalDataManager.getInstance(app()).getWorkRecords(poster[3]).isEmpty());

		driver.signIn("13900000002", "王强", "secret1");
		openFeed();
		List<String> shown = texts(row("今天入职新公司"));
		assertEquals("李娜", shown.get(0));
		// The first text is the poster's name and the last three are the row's counters, all 0 for
		// a new status.
		assertEquals(List.of("0", "0", "0"), shown.subList(shown.size() - 3, shown.size()));
	}

	@Test
	public void statusOverOneHundredFortyCharactersIsRefused() {
		signInPoster();
		AddDynamicActivity add = start(AddDynamicActivity.class);
		// 141 Chinese characters is one over the 140 limit.
		type(add, R.id.et_dynamic_content, "字".repeat(141));
		click(add, R.id.tv_right);
		assertEquals("内容不能超出140个汉字", lastToast());
		// Waits so that a request sent despite the refusal would have reached the server.
		settle(200);
		assertFalse(driver.server.state().requests.contains("Feed/pubFeed"));
		// letters count half
		type(add, R.id.et_dynamic_content, "字".repeat(139) + "ab");
		click(add, R.id.tv_right);
		until("the status is posted", add::isFinishing);
		assertEquals(1, driver.server.state().feeds(poster[3]).size());
	}

	@Test
	public void backTextLeavesWithoutPosting() {
		signInPoster();
		AddDynamicActivity add = start(AddDynamicActivity.class);
		type(add, R.id.et_dynamic_content, "今天入职新公司");
		click(add, R.id.tv_left_text);
		assertTrue(add.isFinishing());
		assertFalse(driver.server.state().requests.contains("Feed/pubFeed"));
	}

	@Test
	public void praiseForwardAndCommentCountOnScreenAndServerAndStayAfterReload() {
		postThenOpenAsViewer("第一条");
		// The row is looked up again after each tap because row() settles first, and the view that
		// shows the feed may be replaced.
		row("第一条").findViewById(R.id.feedPraise).performClick();
		assertEquals("1", text(row("第一条"), R.id.feedPraise));
		row("第一条").findViewById(R.id.feedTransmit).performClick();
		View row = row("第一条");
		assertEquals("1", text(row, R.id.feedTransmit));
		assertEquals(List.of("王强"), texts(row.findViewById(R.id.transmitUserNameLayout)));
		row.findViewById(R.id.feedComment).performClick();
		// Tapping comment brings up the bottom comment bar.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bottom).getVisibility());
		type(main, R.id.commentContent, "恭喜");
		click(main, R.id.commentSend);
		assertEquals("1", text(row("第一条"), R.id.feedComment));
		until("the comment on the server", () -> requests("Feed/feedCmt") == 1);
		ServerState.Feed saved = driver.server.state().feeds(poster[3]).get(0);
		// The feed record is read on each poll until the praise and the forward have both arrived.
		until("praise and forward on the server", () -> saved.praise.size() == 1 && saved.transmit.size() == 1);
		assertEquals("王强 王强 恭喜", saved.praise.get(0).get("name") + " " + saved.transmit.get(0).get("name") + " "
				+ saved.comments.get(0).get("comment"));

		// Pulls down to refresh; the first load and the reload make two newFeedList requests, and
		// the Loading… label must be gone before rows are read.
		swipe(pull, 0, 300);
		until("the reload", () -> requests("Feed/newFeedList") == 2 && !texts(pull).contains("Loading…"));
		row = row("第一条");
		assertEquals(List.of("1", "1", "1"), List.of(text(row, R.id.feedPraise), text(row, R.id.feedComment), text(row, R.id.feedTransmit)));
		assertEquals(List.of("王强"), texts(row.findViewById(R.id.praiseUserNameLayout)));
		assertEquals(List.of("王强"), texts(row.findViewById(R.id.transmitUserNameLayout)));
		// The comment line shows the name with a colon and spaces, then the comment as a separate
		// text.
		assertEquals(List.of("王强:  ", "恭喜"), texts(row.findViewById(R.id.commentNames)));
	}

	@Test
	public void pullUpLoadsOlderFeeds() {
		for (int i = 1; i <= 12; i++) {
			post("Feed/pubFeed", "content", "动态" + i);
		}
		driver.signIn("13900000002", "王强", "secret1");
		openFeed();
		// Ten feeds on the first page plus the two pull labels, out of twelve posted.
		assertEquals(10 + 2, list.getCount());
		scrollToEnd(list);
		// Pulling up at the end of the list asks for the older page.
		swipe(pull, 0, -300);
		until("the older page", () -> list.getCount() == 12 + 2);
		// Position 0 is a pull label and feeds run newest first, so position p shows 动态(13 - p):
		// 12 shows 动态1 and 10 shows 动态3.
		assertEquals("动态1", ((FcircleFeeds.Feed) list.getItemAtPosition(12)).feedmsg.content);
		assertEquals("动态3", ((FcircleFeeds.Feed) list.getItemAtPosition(10)).feedmsg.content);
	}

	@Test
	public void eachKindOfFeedShowsInItsOwnRow() {
		// A second user for the poster to comment on, praise and follow, so each of those makes
		// its own kind of feed.
		Map<String, Object> c = driver.register("13900000003", "赵六", "secret1");
		post("Job/pubJob", "jobname", "Java工程师", "company", "华信", "address", "北京", "jobtype", "1", "education", "5",
				"workexp", "2", "paytype", "1", "payment", "11", "skills", "Java Spring", "welfares", "五险一金");
		post("Job/pubJobInt", "jobname", "兼职翻译", "address", "上海", "jobtype", "2", "paytype", "3", "payment", "5000",
				"welfares", "包吃");
		post("Comment/talentCmt", "touuid", (String) c.get("uuid"), "comment", "靠谱", "level", "2", "anonymity", "1");
		post("Comment/praiseTalent", "touuid", (String) c.get("uuid"));
		post("Profile/addFavourite", "touuid", (String) c.get("uuid"));
		postThenOpenAsViewer("第一条");
		List<String> rows = new java.util.ArrayList<String>();
		// Starts at 1 and stops before the last position to skip the two pull labels. Rows are
		// built through the adapter so rows off screen are included too.
		for (int i = 1; i < list.getCount() - 1; i++) {
			List<String> shown = texts(list.getAdapter().getView(i, null, list));
			// Times such as 14:05 are dropped because they depend on when the test runs.
			shown.removeIf(t -> t.matches("\\d\\d:\\d\\d"));
			rows.add(String.join("|", shown));
		}
		// Newest first: the status, then the follow, the praise, the comment, the job intention
		// and the job, in reverse order of posting.
		assertEquals(List.of("李娜|第一条|0|0|0", "李娜|关注了赵六|0|0|0", "李娜|赞了赵六|赵六|靠谱 |3.0|0|0|0",
				"李娜| 评价了 |赵六|靠谱|0|0|0", "李娜| 发布了求职意向|兼职翻译|上海|兼职|5000/月薪|包吃|0|0|0",
				"李娜| 发布了职位|Java工程师|华信|北京|全职 | 本科 | 1-3年|20以下/时薪|Java|Spring|五险一金|0|0|0"), rows);
	}

	@Test
	public void aRecycledRowActsForItsOwnFeed() {
		Map<String, Object> c = driver.register("13900000003", "赵六", "secret1");
		// The other user's status is posted before the nine below, so it is the oldest of ten and
		// the last row of the first page.
		driver.post("/index.php/Home/Feed/pubFeed", "sessionid", (String) c.get("sessionid"), "uuid", (String) c.get("uuid"),
				"content", "赵六的动态");
		// Only the poster gets an avatar; the other user stays without one.
		post("Profile/uploadImg", "file", "iVBORw0KGgo=");
		for (int i = 1; i <= 9; i++) {
			post("Feed/pubFeed", "content", "动态" + i);
		}
		Map<String, Object> me = driver.signIn("13900000002", "王强", "secret1");
		// The viewer praises and forwards the other user's feed through the server before the feed
		// opens, so the screen loads it as already done.
		for (String route : new String[] {"praiseFeed", "transFeed"}) {
			driver.post("/index.php/Home/Feed/" + route, "sessionid", (String) me.get("sessionid"), "uuid", (String) me.get("uuid"),
					"feedid", driver.server.state().feeds((String) c.get("uuid")).get(0).feedid);
		}
		openFeed();
		// Brings the last row into view, since row() only sees attached children.
		scrollToEnd(list);
		// the last row shows a feed already praised and forwarded, by a user without avatar, in a view that showed others before
		row("赵六的动态").findViewById(R.id.feedPraise).performClick();
		row("赵六的动态").findViewById(R.id.feedTransmit).performClick();
		settle(200);
		// After both taps each route has been requested once, and the praise count below stays at
		// 1.
		assertEquals(List.of(1, 1), List.of(requests("Feed/praiseFeed"), requests("Feed/transFeed")));
		assertEquals("1", text(row("赵六的动态"), R.id.feedPraise));
		row("赵六的动态").findViewById(R.id.feedAvatar).performClick();
		assertEquals(c.get("uuid"), opened());
	}

	@Test
	public void theKeyboardSwapsTheTabBarForTheCommentBar() {
		postThenOpenAsViewer("第一条");
		row("第一条").findViewById(R.id.feedComment).performClick();
		View detector = main.findViewById(R.id.keyboard_detector_layout);
		int bottom = detector.getBottom();
		// Shrinking the detector to half its height stands in for the keyboard opening; restoring
		// the bottom below stands in for it closing.
		detector.layout(detector.getLeft(), detector.getTop(), detector.getRight(), bottom / 2);
		assertEquals(View.GONE, main.findViewById(R.id.rl_main_tabs).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.commentLayout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bottom).getVisibility());
		detector.layout(detector.getLeft(), detector.getTop(), detector.getRight(), bottom);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_tabs).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.layout_bottom).getVisibility());
	}

	@Test
	public void theFeedTabOutlivesTheMainScreenBeingMadeAgain() {
		driver.signIn("13900000002", "王强", "secret1");
		// Built with a controller so the activity can be recreated and then shut down; this test
		// does not use openFeedTab.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		click(controller.get(), R.id.tab_feed);
		main = controller.recreate().get(); // as turning the phone does
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.fragment_container);
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals("only the feed tab shows", 1, shown);
		// Only one card deck may be added to id_content after the screen is made again.
		assertEquals("one card deck", 1, ((ViewGroup) main.findViewById(R.id.id_content)).getChildCount());
		View detector = main.findViewById(R.id.keyboard_detector_layout);
		int bottom = detector.getBottom();
		// The keyboard detection must still work on the recreated screen.
		detector.layout(detector.getLeft(), detector.getTop(), detector.getRight(), bottom / 2);
		assertEquals(View.GONE, main.findViewById(R.id.rl_main_tabs).getVisibility());
		// Ends the controller-built activity, which start() does not manage here.
		controller.pause().stop().destroy();
	}

	@Test
	public void namesInTheFeedOpenTheirProfiles() {
		Map<String, Object> fan = driver.register("13900000003", "赵六", "secret1");
		String[] fanSession = {"sessionid", (String) fan.get("sessionid"), "uuid", (String) fan.get("uuid")};
		post("Feed/pubFeed", "content", "第一条");
		String feedid = driver.server.state().feeds(poster[3]).get(0).feedid;
		// The fan praises the poster's status and then the poster's profile; the second makes the
		// 赞了李娜 row used below.
		driver.post("/index.php/Home/Feed/praiseFeed", fanSession[0], fanSession[1], fanSession[2], fanSession[3], "feedid", feedid);
		driver.post("/index.php/Home/Comment/praiseTalent", fanSession[0], fanSession[1], fanSession[2], fanSession[3], "touuid", poster[3]);
		driver.signIn("13900000002", "王强", "secret1");
		openFeed();

		row("第一条").findViewById(R.id.feedName).performClick();
		assertEquals(poster[3], opened());
		clickText(row("第一条").findViewById(R.id.praiseUserNameLayout), "赵六");
		assertEquals(fanSession[3], opened());
		TextView praised = (TextView) row("赞了李娜").findViewById(R.id.feedPostSubTitle);
		Spanned text = (Spanned) praised.getText();
		// Calls the first clickable span in the subtitle directly, as tapping the name inside the
		// text would.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(praised);
		assertEquals(poster[3], opened());
	}

	/** The user whose profile the feed opened last. */
	private String opened() {
		// The last activity started from the main screen must be RecommentDetailActivity; its
		// touuid tells whose profile was opened.
		Intent intent = started(main);
		assertEquals("com.jaldatec.rrp.activity.RecommentDetailActivity", intent.getComponent().getClassName());
		return intent.getStringExtra("touuid");
	}
}
