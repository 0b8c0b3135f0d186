package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of TalentDetailActivity, the profile screen, shown mostly for another user
 * while a second user is signed in. setUp makes the profile's owner with
 * RecommentDetailTest.person, keeps its fields, then signs in the viewer, so the app acts as the
 * viewer in every test. Each test opens the screen with open(), which waits for the loaded profile
 * before reading views. The tests then check shown texts, tabs, praise, comments, chat and the
 * head-image upload, both on screen and in the fake server's state. Two tests open the viewer's
 * own uuid to cover the own-profile case.
 */
@RunWith(RobolectricTestRunner.class)
public class TalentDetailTest {

	/**
	 * Not a rule in this class, so the driver is made in setUp and must be stopped in tearDown.
	 */
	private AppDriver driver;
	/**
	 * Fields of the profile's owner as returned by person(); index 3 is the uuid that is passed as
	 * touuid, kept in other.
	 */
	private String[] them;
	private String other;

	@Before
	public void setUp() {
		driver = new AppDriver();
		them = RecommentDetailTest.person(driver, "13700000001", "赵敏", "细心", "设计师");
		other = them[3];
		// Signing in after person() leaves the app signed in as this viewer, not as the profile's
		// owner.
		driver.signIn("13700000002", "周杰", "secret1");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * Waits until personalDetails is set, that is until the profile has arrived from the server,
	 * since the views are filled only then.
	 */
	private TalentDetailActivity open(String touuid) {
		Intent intent = new Intent(app(), TalentDetailActivity.class).putExtra("touuid", touuid);
		final TalentDetailActivity a = start(TalentDetailActivity.class, intent);
		until("the profile", () -> a.personalDetails != null);
		return a;
	}

	@Test
	public void showsTheResumeWithWorkIntentions() {
		// with() adds these fields to the owner's own, so the work intention is posted as the
		// owner.
		driver.post("/index.php/Home//Job/pubJobInt", RecommentDetailTest.with(them, "jobname", "插画师", "address", "杭州",
				"welfares", "双休 年终奖"));
		TalentDetailActivity a = open(other);
		List<String> shown = texts(a.getWindow().getDecorView());
		// The 細心 impression passed to person() shows as one text followed by 0, and the welfares
		// "双休 年终奖" are split at the space into two texts.
		assertTrue(shown.containsAll(Arrays.asList("赵敏", "设计师", "细心 0", "插画师", "杭州", "双休", "年终奖")));
		// With a work intention but no posted job, the tab group stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.rg_talent_detail).getVisibility());
	}

	@Test
	public void theResumeMadeAgainShowsEachTagOnce() {
		TalentDetailActivity a = open(other);
		Fragment resume = a.getSupportFragmentManager().findFragmentById(R.id.ll_container);
		// Detaching and attaching the resume fragment makes its view again; each commit is
		// followed by idle so the pending transaction runs before the next step.
		a.getSupportFragmentManager().beginTransaction().detach(resume).commit();
		shadowOf(Looper.getMainLooper()).idle();
		a.getSupportFragmentManager().beginTransaction().attach(resume).commit(); // its view is made again
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = texts(a.getWindow().getDecorView());
		// indexOf equals lastIndexOf for one match but also for none (both give -1), which is why
		// the next line checks that the text is shown at all.
		assertEquals(shown.indexOf("细心 0"), shown.lastIndexOf("细心 0"));
		assertTrue(shown.contains("细心 0"));
	}

	@Test
	public void postedJobsTabListsTheirJobs() {
		driver.post("/index.php/Home//Job/pubJob", RecommentDetailTest.with(them, "jobname", "UI设计", "company", "云图科技",
				"address", "杭州"));
		TalentDetailActivity a = open(other);
		click(a, R.id.rb_talent_detail_issuejob);
		ListView jobs = (ListView) a.findViewById(R.id.list_issued_jobs);
		assertTrue(RecommentDetailTest.rows(jobs).get(0).startsWith("UI设计 云图科技"));
	}

	@Test
	public void resumeTabsOpenThePeopleInThem() {
		RrpApplication app = (RrpApplication) app();
		// The viewer's own session with the owner as touuid, so the praise and the comment below
		// both come from the signed-in user.
		String[] session = {"sessionid", app.getSessionId(), "uuid", app.getUuid(), "touuid", other};
		driver.post("/index.php/Home/Comment/praiseTalent", session);
		driver.post("/index.php/Home/Comment/talentCmt", RecommentDetailTest.with(session, "comment", "有想法", "level", "1",
				"anonymity", "1"));
		TalentDetailActivity a = open(other);
		((ViewGroup) a.findViewById(R.id.vr_comments)).getChildAt(0).performClick();
		// The first comment row opens the profile of its writer, here the viewer's own uuid.
		assertEquals(app.getUuid(), follow(a).getIntent().getStringExtra("touuid"));
		click(a, R.id.rb_tabPraise);
		ListView people = (ListView) a.findViewById(R.id.vr_people_list);
		// Taps the first row of the praise tab's people list; position and id are both 0.
		people.performItemClick(null, 0, 0);
		assertEquals(app.getUuid(), follow(a).getIntent().getStringExtra("touuid"));
		click(a, R.id.vr_see_more);
		assertTrue(follow(a) instanceof TalentDetailSeeMoreActivity);
	}

	@Test
	public void aBirthdayOfYearAndMonthAndAnEmptyPraiseListShowNothing() {
		// The birthday is changed on the server before the screen loads it; a year and month
		// without a day shows as empty text.
		driver.server.state().user(other).f.put("birthday", "1991-5");
		TalentDetailActivity a = open(other);
		assertEquals("", ((TextView) a.findViewById(R.id.tv_birthday)).getText().toString());
		click(a, R.id.rb_tabPraise);
		// An empty praise list is given a height of 0 rather than being hidden.
		assertEquals(0, a.findViewById(R.id.vr_people_list).getLayoutParams().height);
	}

	@Test
	public void praiseRaisesTheCountHereAndOnTheServer() {
		TalentDetailActivity a = open(other);
		// The tap raises the count on the button and in the tab label at once, then the server
		// record is awaited; a fresh screen for the same profile no longer lets the button be
		// tapped.
		click(a, R.id.tv_talent_detail_praise);
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_talent_detail_praise)).getText().toString());
		assertTrue(texts(a.getWindow().getDecorView()).contains("赞(1)"));
		until("the praise", () -> driver.server.state().praises(other).size() == 1);
		assertFalse(open(other).findViewById(R.id.tv_talent_detail_praise).isClickable());
	}

	@Test
	public void praiseTheServerRefusesSaysSo() {
		TalentDetailActivity a = open(other);
		RrpApplication app = (RrpApplication) app();
		// The praise goes straight to the server after the screen has loaded, so the screen still
		// offers the button and its own tap becomes a second praise, which the server refuses.
		driver.post("/index.php/Home/Comment/praiseTalent", "sessionid", app.getSessionId(), "uuid", app.getUuid(),
				"touuid", other);
		click(a, R.id.tv_talent_detail_praise);
		until("the refusal", () -> "已赞过".equals(lastToast()));
	}

	@Test
	public void anonymousCommentShowsAtTheTopOfTheComments() {
		TalentDetailActivity a = open(other);
		click(a, R.id.tv_talent_detail_comment);
		// Posts an anonymous comment through the screen's comment box; it shows as 匿名 at the top,
		// and the server keeps it with real "0".
		RecommentDetailTest.comment(a, R.id.cb_common, true, "准时交付");
		List<String> shown = texts(a.getWindow().getDecorView());
		assertTrue(shown.contains("评论(1)"));
		assertTrue(shown.contains("匿名"));
		assertTrue(shown.contains("准时交付"));
		assertEquals("0", driver.server.state().comments(other).get(0).get("real"));
	}

	@Test
	public void contactWithoutPostedJobsOpensTheChat() {
		TalentDetailActivity a = open(other);
		click(a, R.id.tv_talent_detail_chat);
		Intent chat = started(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat user id is the owner's uuid with the prefix "jaldatec".
		assertEquals("jaldatec" + other, chat.getStringExtra("userId"));
		assertEquals("赵敏", chat.getStringExtra("userName"));
	}

	@Test
	public void sendingAPostedJobPutsItsTextInTheChat() {
		HashMap<String, String> job = new HashMap<String, String>();
		job.put("jobname", "平面设计");
		job.put("company", "星光传媒");
		job.put("address", "上海");
		job.put("payment", "8000");
		// A recruitment saved locally for the viewer's session gives the chat button a list of
		// jobs to offer, so the tap opens the popup instead of the chat.
		LocalDataManager.getInstance(app()).saveRecruitment(job, ((RrpApplication) app()).getSessionId(), "77");
		TalentDetailActivity a = open(other);
		click(a, R.id.tv_talent_detail_chat);
		pick(a, 1);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) a.menuWindow.getContentView().getRootView()
				.getLayoutParams();
		// Row 1 is tapped first; the popup window's x position must then be 0.
		assertEquals(0, at.x);
		pick(a, 0);
		// Opens the chat with the same user id to read back what the job message put there.
		Activity chat = start(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("userId",
				"jaldatec" + other));
		List<String> lines = texts(chat.findViewById(R.id.list));
		String last = lines.get(lines.size() - 1);
		assertTrue(last.startsWith("我正在招聘“平面设计”"));
		assertTrue(last.contains("星光传媒"));
	}

	/** Taps the row of the popup the activity shows. */
	private static void pick(TalentDetailActivity a, int row) {
		// Both position and id are set to the row, and the looper is idled so work posted by the
		// click runs before the test goes on.
		ListView list = (ListView) a.menuWindow.getContentView().findViewById(R.id.list);
		list.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ownProfileOffersEditingInsteadOfContact() {
		// Opening the viewer's own uuid hides the contact bar, and tv_right leads to editing
		// instead.
		TalentDetailActivity a = open(((RrpApplication) app()).getUuid());
		assertEquals(View.GONE, a.findViewById(R.id.ll_talent_detail_operate).getVisibility());
		click(a, R.id.rb_tabLooked);
		assertEquals(View.GONE, a.findViewById(R.id.vr_comments).getVisibility());
		assertEquals(0, ((ListView) a.findViewById(R.id.vr_people_list)).getAdapter().getCount());
		click(a, R.id.tv_right);
		assertTrue(follow(a) instanceof PersonalDetailActivity);
	}

	@Test
	public void newHeadImageFromTheCameraIsCroppedAndUploaded() throws Exception {
		// Robolectric's environment is made to report external storage as mounted before the head
		// image is changed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RrpApplication app = (RrpApplication) app();
		TalentDetailActivity a = open(app.getUuid());
		click(a, R.id.iv_head);
		a.ll_phone.performClick();
		a.ll_phone.performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// Acts as the camera: a 40x40 PNG is written to the path the activity asked for, and the
		// result comes back with null data, so the image can only be read from that path.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(photo.getPath());
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result leads to a crop request, which is answered with a 30x30 bitmap under
		// "data".
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, cropped);
		// First the server must hold a non-empty imgurl, then the app must keep that same address.
		until("the upload", () -> !driver.server.state().user(app.getUuid()).get("imgurl").isEmpty());
		until("the new address kept", () -> driver.server.state().user(app.getUuid()).get("imgurl").equals(app.getImgUrl()));
	}
}
