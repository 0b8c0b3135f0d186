/*
 * Drives a log-in through LoginActivity against the driver's fake server and checks the
 * short-profile InfoEditDialog that comes up before any other screen is started. Each test
 * registers an account, logs in with logInTo, and waits for the dialog with dialog(). It then
 * stands in for the person with fill and tag. Results are read from the screen (toasts, the next
 * activity, whether the dialog still shows) and from the server's stored details and request list.
 * The first test submits a full profile; the second walks through the refusal for each missing
 * field, then cancels and logs in again.
 */
package com.jaldatec.rrp.activity;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.InfoEditDialog;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

/** The short profile (job, work years, skill tags) that a log-in asks for until it has been filled once. */
@RunWith(RobolectricTestRunner.class)
public class ShortProfileTest {

	/**
	 * As a JUnit rule the driver is applied around every test here, so no test needs its own
	 * set-up or stop call.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();

	/**
	 * The password is fixed, so this only logs in accounts registered with "secret1". The log-in
	 * activity is returned so a test can check, through started or follow, what it opened.
	 */
	private static LoginActivity logInTo(String tel) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_et_tel, tel);
		type(login, R.id.login_et_pwd, "secret1");
		click(login, R.id.login_tv_login);
		return login;
	}

	/**
	 * Requiring isShowing as well as the type keeps a dialog that is already dismissed from
	 * counting, since getLatestDialog still returns it after a later log-in.
	 */
	private static InfoEditDialog dialog() {
		until("the short-profile dialog", () -> ShadowDialog.getLatestDialog() instanceof InfoEditDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (InfoEditDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Sets the fields' text directly; no key events are sent, so only what the dialog reads on
	 * submit is exercised.
	 */
	private static void fill(InfoEditDialog dialog, String job, String years) {
		((TextView) dialog.findViewById(R.id.job_name)).setText(job);
		((TextView) dialog.findViewById(R.id.work_years)).setText(years);
	}

	/** Types a tag into the tag field (opened with "add" the first time) and ends it with the keyboard's done key. */
	private static void tag(InfoEditDialog dialog, String title) {
		TagListView list = dialog.tagListView;
		// The tag list has no edit view until the add button is tapped once; after that the same
		// edit view is reused for each further tag.
		if (list.getEditView() == null) {
			dialog.findViewById(R.id.add_tag_btn).performClick();
		}
		list.getEditView().setText(title);
		// Calling onEditorAction with IME_ACTION_DONE reaches the field's editor-action listener
		// as the keyboard's done key would.
		list.getEditView().onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Pulls each tag's "tagname" out of the server's "tags" list, keeping its order: tags
	 * [{tagname: Java}, {tagname: Android}] gives [Java, Android]. A missing "tags" entry makes
	 * the loop throw a NullPointerException.
	 */
	private static List<Object> tagNames(Map<String, Object> details) {
		List<Object> names = new ArrayList<Object>();
		for (Object t : (List<?>) details.get("tags")) {
			names.add(((Map<?, ?>) t).get("tagname"));
		}
		return names;
	}

	@Test
	public void userWithoutJobFillsShortProfileThenGoesOn() {
		String uuid = (String) driver.register("13500000001", "周一", "secret1").get("uuid");
		LoginActivity login = logInTo("13500000001");
		InfoEditDialog dialog = dialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("周一"));
		// While the dialog is up the log-in has not started any activity yet; the main screen only
		// follows the submit.
		assertNull(started(login));
		fill(dialog, "Java工程师", "3");
		tag(dialog, "Java");
		tag(dialog, "Android");
		assertTrue(texts(dialog.tagListView).containsAll(List.of("Java", "Android")));
		dialog.findViewById(R.id.submit_btn).performClick();
		assertTrue(follow(login) instanceof MainActivity);
		assertFalse(dialog.isShowing());
		// The server's record keeps workyears as the string "3" that was typed, not a number.
		Map<String, Object> details = driver.server.state().details(uuid);
		assertEquals("Java工程师", details.get("job"));
		assertEquals("3", details.get("workyears"));
		assertEquals(List.of("Java", "Android"), tagNames(details));

		// filled once, the next log-in goes straight on
		assertTrue(follow(logInTo("13500000001")) instanceof MainActivity);
		// No new dialog was shown on the second log-in: the latest dialog is still the one from
		// the first, now dismissed.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void incompleteShortProfileIsRefusedAndCancelGoesOnAskingAgainNextTime() {
		String uuid = (String) driver.register("13500000002", "吴二", "secret1").get("uuid");
		LoginActivity login = logInTo("13500000002");
		InfoEditDialog dialog = dialog();
		fill(dialog, "测试", "3");
		dialog.findViewById(R.id.submit_btn).performClick();
		// With job and years filled but no tag, the tag check is the one that refuses the submit.
		assertEquals("技能标签不能为空", lastToast());
		// A tag of only a space is refused as empty input when it is ended, before any submit.
		tag(dialog, " ");
		assertEquals("请输入技能标签", lastToast());
		tag(dialog, "Java");
		// A job of only a space counts as empty, just as the empty years field below does.
		fill(dialog, " ", "3");
		dialog.findViewById(R.id.submit_btn).performClick();
		assertEquals("工作不能为空", lastToast());
		fill(dialog, "测试", "");
		dialog.findViewById(R.id.submit_btn).performClick();
		assertEquals("工作经验不能为空", lastToast());
		// Waits so that a delayed request or screen change would have happened; the dialog must
		// still show and addShortInfo must not have reached the server.
		settle(300);
		assertTrue(dialog.isShowing());
		assertNull(started(login));
		assertFalse(driver.server.state().requests.contains("Profile/addShortInfo"));

		// Cancelling still lets the log-in go on to the main screen, but the job stays empty and
		// editComplete stays blank, so the next log-in asks again.
		dialog.findViewById(R.id.cancel_btn).performClick();
		assertTrue(follow(login) instanceof MainActivity);
		assertEquals("", driver.server.state().details(uuid).get("job"));
		assertTrue(AppUtils.isBlank(((RrpApplication) app()).getEditComplete()));
		logInTo("13500000002");
		InfoEditDialog again = dialog();
		// The next log-in builds a new dialog instead of showing the cancelled one again.
		assertNotSame(dialog, again);
		// the tag typed in the cancelled dialog is not sent with the next one
		fill(again, "测试", "3");
		again.findViewById(R.id.submit_btn).performClick();
		assertEquals("技能标签不能为空", lastToast());
	}
}
