/*
 * Tests the talent detail screen that one user sees of another, and the comment, see-more, chat
 * and large image screens it opens. setUp registers the profile owner straight on the fake server
 * with a tag, a job, a description, one work record and one education record, then signs the app
 * in as a second user. As a result, me() is the viewer and other is the owner. Profiles are opened
 * with a touuid extra and used only after personalDetails is set, and each action is then checked
 * on screen and in the fake server's state.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RecommentDetailTest {

	private AppDriver driver;
	private String[] owner;
	private String other;

	@Before
	public void setUp() {
		driver = new AppDriver();
		String[] me = person(driver, "13900000001", "李娜", "踏实", "会计");
		owner = me;
		// A session array holds key and value pairs, so index 3 is the owner's uuid.
		other = me[3];
		driver.post("/index.php/Home/Profile/updateDesc", with(me, "userdesc", "十年财务经验"));
		driver.post("/index.php/Home/Profile/addWorkRecord", with(me, "begindate", "2010-03", "enddate", "", "company", "华信", "job", "出纳"));
		driver.post("/index.php/Home/Profile/addEduRecord", with(me, "begindate", "2006-09", "enddate", "", "school", "财大", "major", "会计学", "degree", ""));
		// Signing in last makes the viewer, not the owner, the app's current user.
		driver.signIn("13900000002", "王强", "secret1");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/** Registers a user who gives itself a tag and a job, as its own app would; answers its session fields. */
	static String[] person(AppDriver driver, String tel, String name, String tag, String job) {
		Map<String, Object> u = driver.register(tel, name, "secret1");
		String[] session = {"sessionid", (String) u.get("sessionid"), "uuid", (String) u.get("uuid")};
		driver.post("/index.php/Home/Profile/addTag", with(session, "tagname", tag));
		driver.post("/index.php/Home/Profile/updateJob", with(session, "job", job));
		return session;
	}

	static String[] with(String[] base, String... more) {
		// Appends extra key and value pairs to a copy: with({"uuid", "u1"}, "job", "x") gives
		// {"uuid", "u1", "job", "x"}, and base itself is left as it is.
		String[] out = java.util.Arrays.copyOf(base, base.length + more.length);
		System.arraycopy(more, 0, out, base.length, more.length);
		return out;
	}

	private static String me() {
		return ((RrpApplication) app()).getUuid();
	}

	/** Fills in the CommentActivity the screen opened, sends it and hands its result back to the screen. */
	static void comment(Activity from, int level, boolean anonymous, String text) {
		final CommentActivity c = (CommentActivity) follow(from);
		// level is the view id of the level checkbox to tap, such as R.id.cb_good.
		click(c, level);
		if (anonymous) {
			click(c, R.id.ib_realanonymity);
		}
		type(c, R.id.et_content, text);
		click(c, R.id.tv_complete);
		until("the comment is saved", () -> c.isFinishing());
		returnResult(from, c);
	}

	private RecommentDetailActivity open(String touuid) {
		Intent intent = new Intent(app(), RecommentDetailActivity.class).putExtra("touuid", touuid);
		final RecommentDetailActivity a = start(RecommentDetailActivity.class, intent);
		// The profile reply arrives after start, and waiting for personalDetails keeps callers
		// from reading an empty screen.
		until("the profile", () -> a.personalDetails != null);
		return a;
	}

	@Test
	public void showsTheOtherUsersProfile() {
		RecommentDetailActivity a = open(other);
		List<String> shown = texts(a.listViewHead);
		assertTrue(shown.contains("李娜"));
		assertTrue(shown.contains("会计"));
		// A tag is shown with its praise count after a space, starting at 0.
		assertTrue(shown.contains("踏实 0"));
		assertTrue(shown.contains("公司：华信"));
		assertTrue(shown.contains("学校：财大"));
		assertTrue(shown.contains("十年财务经验"));
	}

	@Test
	public void praiseIsCountedOnceOnTheServer() {
		RecommentDetailActivity a = open(other);
		click(a, R.id.tv_recomment_detail_praise);
		assertEquals("赞成功", lastToast());
		until("the praise", () -> driver.server.state().praises(other).size() == 1);
		// Once reopened, the praise button can no longer be tapped, and the viewer's own profile
		// lists a feed about the praise as its first entry.
		a.finish();
		RecommentDetailActivity again = open(other);
		assertFalse(again.findViewById(R.id.tv_recomment_detail_praise).isClickable());
		assertEquals("赞了李娜", open(me()).list.get(0).get("content"));
	}

	@Test
	public void praiseTappedBeforeTheProfileArrivesIsIgnored() {
		RecommentDetailActivity a;
		// The first tap comes before the profile has arrived and must be ignored, so after the
		// second tap the server records one praise.
		synchronized (driver.server.state()) { // the server answers nothing meanwhile
			a = start(RecommentDetailActivity.class, new Intent(app(), RecommentDetailActivity.class).putExtra("touuid", other));
			click(a, R.id.tv_recomment_detail_praise);
		}
		until("the profile", () -> a.personalDetails != null);
		click(a, R.id.tv_recomment_detail_praise);
		assertEquals("赞成功", lastToast());
		until("the praise", () -> driver.server.state().praises(other).size() == 1);
	}

	@Test
	public void eachTagIsPraisedOnce() {
		driver.post("/index.php/Home/Profile/addTag", with(owner, "tagname", "稳重"));
		RecommentDetailActivity a = open(other);
		// Tapping a tag raises its count, so the second tap lands on "踏实 1" and must change
		// nothing. Only two praiseTag requests, one per tag, may reach the server.
		clickText(a.listViewHead, "踏实 0");
		clickText(a.listViewHead, "踏实 1");
		clickText(a.listViewHead, "稳重 0");
		assertTrue(texts(a.listViewHead).contains("稳重 1"));
		until("both praises", () -> Collections.frequency(driver.server.state().requests, "Comment/praiseTag") == 2);
		a.finish();
		List<String> shown = texts(open(other).listViewHead);
		assertTrue(shown.contains("踏实 1"));
		assertTrue(shown.contains("稳重 1"));
		// The praiseTag requests are counted again after the reopen, which must not add one.
		assertEquals(2, Collections.frequency(driver.server.state().requests, "Comment/praiseTag"));
	}

	@Test
	public void commentAppearsOnScreenAndOnTheServer() {
		RecommentDetailActivity a = open(other);
		click(a, R.id.tv_recomment_detail_comment);
		// cb_good is sent as level "1", and the space in the text is removed.
		comment(a, R.id.cb_good, false, "很 靠谱");
		assertTrue(texts(a.listViewHead).contains("很靠谱"));
		Map<String, String> saved = driver.server.state().comments(other).get(0);
		assertEquals("很靠谱", saved.get("comment"));
		assertEquals("1", saved.get("level"));
		// A reopen reads the comment back from the server, with the viewer's name as the
		// commenter.
		RecommentDetailActivity again = open(other);
		assertEquals("很靠谱", again.personalDetails.data.comment.get(0).comment);
		assertEquals("王强", again.personalDetails.data.comment.get(0).cmtname);
	}

	@Test
	public void followThenUnfollow() {
		RecommentDetailActivity a = open(other);
		TextView follow = (TextView) a.listViewHead.findViewById(R.id.tv_recomment_detail_favourit);
		// The label changes on the tap itself, before the server has the follow.
		follow.performClick();
		assertEquals("已关注", follow.getText().toString());
		until("the follow", () -> driver.server.state().follows(me()).size() == 1);
		follow.performClick();
		assertEquals("关注", follow.getText().toString());
		until("the unfollow", () -> driver.server.state().follows(me()).isEmpty());
	}

	/** The texts of each row the list's adapter makes. */
	static List<String> rows(ListView list) {
		// Each row is built fresh with no convert view, and its texts are joined by single spaces.
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	@Test
	public void seeMoreListsPraisersCommentsAndVisitors() {
		// The viewer praises and comments straight on the server, so the praise and comment lists
		// have one entry each.
		String[] session = {"sessionid", ((RrpApplication) app()).getSessionId(), "uuid", me(), "touuid", other};
		driver.post("/index.php/Home/Comment/praiseTalent", session);
		driver.post("/index.php/Home/Comment/talentCmt", with(session, "comment", "认真负责", "level", "2", "anonymity", "1"));
		RecommentDetailActivity a = open(other);
		a.listViewHead.findViewById(R.id.rl_resume_lookmore).performClick();
		TalentDetailSeeMoreActivity more = (TalentDetailSeeMoreActivity) follow(a);
		ListView list = (ListView) more.findViewById(R.id.lv_lookmore_content);
		assertEquals("赞(1)", ((TextView) more.findViewById(R.id.rb_priase)).getText().toString());
		assertTrue(rows(list).get(0).startsWith("王强 "));
		click(more, R.id.rb_comment);
		assertTrue(rows(list).get(0).endsWith("认真负责"));
		click(more, R.id.rb_look);
		assertTrue(rows(list).get(0).startsWith("王强 "));
		// Opening the profile recorded the viewer as a visitor.
		assertEquals(me(), driver.server.state().looks(other).get(0).get("from"));
	}

	@Test
	public void aRecycledCommentRowShowsNoOtherCommentersName() {
		// A nameless user comments first and the viewer twelve times after, so there are 13
		// comments and the nameless one is the last row.
		Map<String, Object> nameless = driver.register("13900000003", "", "secret1");
		driver.post("/index.php/Home/Comment/talentCmt", "sessionid", (String) nameless.get("sessionid"), "uuid",
				(String) nameless.get("uuid"), "touuid", other, "comment", "无名的评价", "level", "2", "anonymity", "1");
		String[] session = {"sessionid", ((RrpApplication) app()).getSessionId(), "uuid", me(), "touuid", other};
		for (int i = 1; i <= 12; i++) {
			driver.post("/index.php/Home/Comment/talentCmt", with(session, "comment", "评价" + i, "level", "2", "anonymity", "1"));
		}
		RecommentDetailActivity a = open(other);
		a.listViewHead.findViewById(R.id.rl_resume_lookmore).performClick();
		TalentDetailSeeMoreActivity more = (TalentDetailSeeMoreActivity) follow(a);
		click(more, R.id.rb_comment);
		ListView list = (ListView) more.findViewById(R.id.lv_lookmore_content);
		scrollToEnd(list);
		// After scrolling, the last child is a reused row; it must show the nameless comment
		// without the name of the viewer it could have shown before.
		List<String> last = texts(list.getChildAt(list.getChildCount() - 1));
		assertEquals("无名的评价", last.get(last.size() - 1));
		assertFalse(last.contains("王强"));
	}

	@Test
	public void aPraiserWithoutAvatarShowsTheDefaultHeadInARecycledRow() {
		Map<String, Object> liu = driver.register("13900000004", "刘强", "secret1");
		String[] session = {"sessionid", (String) liu.get("sessionid"), "uuid", (String) liu.get("uuid"), "touuid", other};
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7 by 7 avatar marks this praiser's head, so its width tells it apart from the default
		// head.
		Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		driver.post("/index.php/Home/Profile/uploadImg", with(session, "file", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
		driver.post("/index.php/Home/Comment/praiseTalent", session);
		// The viewer praises after the praiser with the avatar, so the viewer is row 0 and that
		// praiser is row 1.
		driver.post("/index.php/Home/Comment/praiseTalent", "sessionid", ((RrpApplication) app()).getSessionId(), "uuid", me(), "touuid", other);
		RecommentDetailActivity a = open(other);
		a.listViewHead.findViewById(R.id.rl_resume_lookmore).performClick();
		ListView list = (ListView) follow(a).findViewById(R.id.lv_lookmore_content);
		View row = list.getAdapter().getView(1, null, list);
		ImageView head = (ImageView) row.findViewById(R.id.headPortrait);
		// Row 1 is built fresh, and the test waits until its head shows the 7-wide avatar.
		until("刘强's avatar", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 7);
		// The same view is then reused for row 0, the viewer without an avatar, and its head must
		// no longer show the 7-wide bitmap.
		assertTrue(texts(list.getAdapter().getView(0, row, list)).contains("王强"));
		assertNotEquals(7, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void chatOpensTheConversationWithThatUser() {
		RecommentDetailActivity a = open(other);
		a.listViewHead.findViewById(R.id.tv_recomment_detail_chat).performClick();
		Activity chat = follow(a);
		assertTrue(chat instanceof ChatActivity);
		// The chat is opened with "jaldatec" followed by the owner's uuid as its userId, and its
		// screen shows the owner's name.
		assertEquals("jaldatec" + other, chat.getIntent().getStringExtra("userId"));
		assertTrue(texts(chat.getWindow().getDecorView()).contains("李娜"));
	}

	@Test
	public void ownProfileOffersEditing() {
		RecommentDetailActivity a = open(me());
		// On the viewer's own profile the bottom layout is gone, and the right title text opens
		// the personal detail editor.
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_bottom_resume).getVisibility());
		click(a, R.id.tv_title_right_text);
		assertTrue(follow(a) instanceof PersonalDetailActivity);
	}

	@Test
	public void pullingUpLoadsTheOlderFeeds() {
		String[] session = {"sessionid", ((RrpApplication) app()).getSessionId(), "uuid", me()};
		for (int i = 1; i <= 12; i++) {
			driver.post("/index.php/Home//Feed/pubFeed", with(session, "content", "动态" + i));
		}
		RecommentDetailActivity a = open(me());
		// Twelve feeds give a first page of ten, newest first.
		assertEquals(10, a.list.size());
		assertEquals("动态12", a.list.get(0).get("content"));
		// The swipe is repeated inside the condition until the older two arrive, which makes 12
		// with the oldest last.
		until("the older feeds, pulling past the end", () -> {
			swipe(a.pullToRefreshListView, 0, -300);
			return a.list.size() == 12;
		});
		assertEquals("动态1", a.list.get(11).get("content"));
	}

	@Test
	public void pullingUpAfterAnEmptyFirstLoadShowsTheNewFeeds() {
		// The viewer has no feeds at first, so the list starts empty and feedAdapter may still be
		// null; the feed is posted only after this first load.
		RecommentDetailActivity a = open(me());
		assertTrue(a.list.isEmpty());
		driver.post("/index.php/Home//Feed/pubFeed", "sessionid", ((RrpApplication) app()).getSessionId(), "uuid", me(), "content", "新动态");
		until("the new feed, pulling past the end", () -> {
			swipe(a.pullToRefreshListView, 0, -300);
			return a.feedAdapter != null && a.feedAdapter.getCount() == 1;
		});
		assertEquals("新动态", a.list.get(0).get("content"));
		// Once a feed has loaded, the feed header view is shown.
		assertEquals(View.VISIBLE, a.listViewHead.findViewById(R.id.tv_v_resume_feed).getVisibility());
	}

	@Test
	public void anonymousCommentAddedHereOpensNothingInSeeMore() {
		RecommentDetailActivity a = open(other);
		click(a, R.id.tv_recomment_detail_comment);
		comment(a, R.id.cb_common, true, "不错");
		a.listViewHead.findViewById(R.id.rl_resume_lookmore).performClick();
		TalentDetailSeeMoreActivity more = (TalentDetailSeeMoreActivity) follow(a);
		click(more, R.id.rb_comment);
		ListView list = (ListView) more.findViewById(R.id.lv_lookmore_content);
		// An anonymous row shows the anonymous label, characters 5 to 9 of
		// DateUtil.getCurrentTime() and the text, and tapping it starts no activity.
		assertEquals("匿名 " + DateUtil.getCurrentTime().substring(5, 10) + " 不错", rows(list).get(0));
		list.performItemClick(null, 0, 0);
		assertNull(started(more));
	}

	@Test
	public void headImageOpensLarge() {
		String[] session = {"sessionid", (String) driver.register("13900000003", "刘洋", "secret1").get("sessionid")};
		// The session array is built in two steps, with the uuid looked up by phone, and the
		// uploaded file is only four bytes.
		driver.post("/index.php/Home/Profile/uploadImg", with(session, "uuid", driver.server.state().userByTel("13900000003").uuid,
				"file", Base64.encodeToString(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Base64.DEFAULT)));
		RecommentDetailActivity a = open(driver.server.state().userByTel("13900000003").uuid);
		// Waits for a fetch of any url ending in .png, then lets the image settle before it is
		// opened large.
		until("the head image", () -> driver.server.state().requests.stream().anyMatch(r -> r.endsWith(".png")));
		settle(200);
		a.iv_head.performClick();
		Activity big = follow(a);
		assertTrue(big instanceof ShowBigImageActivity);
		// The large image screen is opened with the extra tag set to "talent".
		assertEquals("talent", big.getIntent().getStringExtra("tag"));
		assertNotNull(((ImageView) big.findViewById(R.id.iv_big_image)).getDrawable());
	}

	@Test
	public void aCommentNeedsALevelAndSomeText() {
		final CommentActivity c = start(CommentActivity.class, new Intent(app(), CommentActivity.class).putExtra("touuid", other));
		type(c, R.id.et_content, "好");
		click(c, R.id.tv_complete);
		// No level gives one toast and whitespace-only text another, and neither sends a comment.
		assertEquals("请选择等级", lastToast());
		click(c, R.id.cb_great);
		type(c, R.id.et_content, " \n ");
		click(c, R.id.tv_complete);
		assertEquals("请输入内容", lastToast());
		settle(300);
		assertFalse(driver.server.state().requests.contains("Comment/talentCmt"));
		type(c, R.id.et_content, "好会计");
		click(c, R.id.tv_complete);
		until("the comment is saved", () -> c.isFinishing());
		// cb_great is sent as level "2".
		assertEquals("2", driver.server.state().comments(other).get(0).get("level"));
	}
}
