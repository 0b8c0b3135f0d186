/*
 * Tests the settings screen and the screens it opens. These cover binding a phone to an account
 * made by a qq bind, including merging a number that is already registered, changing the password,
 * the sound and phone visibility switches, the qq bind row, logging out and the about screen. The
 * setup helpers either post the qq bind straight to the fake server and copy its uuid and session
 * id into the application, or sign in a registered user. Login and phone binding are driven
 * through their own screens, so each change is proved by a later login.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.feed.MineFragmentTest;
import com.jaldatec.rrp.server.ServerState;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	private RrpApplication application() {
		return (RrpApplication) app();
	}

	/** Setup: an account made by a QQ sign-in, so without a phone, signed in in the app. */
	private ServerState.User qqUserWithoutPhone() {
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) driver.post("/index.php/Home/User/bindqq", "qq_uid", "qq-1",
				"qq_name", "企鹅").get("data");
		// Copying the bind reply's uuid and session id into the application signs the app in as
		// this user without a login screen.
		application().setUuid((String) data.get("uuid"));
		application().setSessionId((String) data.get("sessionid"));
		return driver.server.state().user((String) data.get("uuid"));
	}

	/** Setup: a registered user signed in in the app; its settings screen. */
	private PersonalSettingsActivity signedInSettings(String tel, String name) {
		driver.signIn(tel, name, "secret1");
		return start(PersonalSettingsActivity.class);
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void logsIn(String tel, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_et_tel, tel);
		type(login, R.id.login_et_pwd, pwd);
		click(login, R.id.login_tv_login);
		skipShortProfile();
		// A login passes only when the next activity started is MainActivity, and callers then
		// read the application's uuid to see which account it reached.
		assertTrue(follow(login) instanceof MainActivity);
	}

	/** From the settings screen to the code screen: the number and a password, confirming the merge of a registered number. */
	private Activity bindPhoneCodeScreen(String tel, boolean registered) {
		PersonalSettingsActivity settings = start(PersonalSettingsActivity.class);
		// The bind entry has to be shown, which holds for the phone-less account from
		// qqUserWithoutPhone.
		assertTrue(shown(settings, R.id.tv_setting_bind_phone));
		click(settings, R.id.ll_setting_bind_phone);
		final Activity bind = follow(settings);
		type(bind, R.id.bind_et_tel, tel);
		type(bind, R.id.bind_et_psw, "secret9");
		click(bind, R.id.bind_btn_next);
		// For a registered number a merge question comes first, and it is waited for and accepted
		// before the code screen is followed.
		if (registered) {
			until("the merge question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			clickDialog(DialogInterface.BUTTON_POSITIVE);
		}
		return follow(bind);
	}

	private void entersCode(final Activity code, String tel) {
		// The right code is read from the fake server's state for that number.
		type(code, R.id.regist_et_verifyCode, driver.server.state().checkCode(tel));
		click(code, R.id.regist_tv_next);
		until("the phone bound", code::isFinishing);
	}

	@Test
	public void bindsAPhoneWithItsCodeThenLogsInWithIt() {
		ServerState.User user = qqUserWithoutPhone();
		Activity code = bindPhoneCodeScreen("13700000001", false);
		// A wrong code is tried first; it must be refused with a toast and leave the code screen
		// open for the right one.
		type(code, R.id.regist_et_verifyCode, "000000");
		click(code, R.id.regist_tv_next);
		assertEquals("验证码不正确", lastToast());
		entersCode(code, "13700000001");
		assertEquals("13700000001", user.tel);
		assertNotNull(user.binds.get("qq"));

		PersonalSettingsActivity settings = start(PersonalSettingsActivity.class);
		assertFalse(shown(settings, R.id.tv_setting_bind_phone));
		// The new number logs in with the password typed on the bind screen and reaches the same
		// account.
		logsIn("13700000001", "secret9");
		assertEquals(user.uuid, application().getUuid());
	}

	@Test
	public void aRegisteredPhoneIsMergedIntoThisAccountAfterConfirming() {
		ServerState.User other = driver.server.state().user((String) driver.register("13700000008", "旧号", "secret1").get("uuid"));
		ServerState.User user = qqUserWithoutPhone();
		entersCode(bindPhoneCodeScreen("13700000008", true), "13700000008");
		assertEquals("13700000008", user.tel);
		// After the merge the number belongs to this account and the old account has none.
		assertNull(other.tel);
		// The login uses the old account's password rather than the one typed on the bind screen,
		// and it still reaches this account's uuid.
		logsIn("13700000008", "secret1");
		assertEquals(user.uuid, application().getUuid());
	}

	@Test
	public void changesThePasswordThenLogsInWithTheNewOne() {
		PersonalSettingsActivity settings = signedInSettings("13700000002", "老张");
		click(settings, R.id.ll_alterpassword);
		Activity alter = follow(settings);
		type(alter, R.id.reset_et_psw, "newpass1");
		type(alter, R.id.reset_et_psw_agin, "newpass2");
		click(alter, R.id.btn_sure);
		// Mismatched passwords are refused with a toast, and only the matching pair then goes
		// through.
		assertEquals("两次输入密码不一致", lastToast());
		type(alter, R.id.reset_et_psw_agin, "newpass1");
		click(alter, R.id.btn_sure);
		Activity login = follow(alter);
		assertTrue(login instanceof LoginActivity);
		// The login screen opened after the change already holds the account's phone number.
		assertEquals("13700000002", ((android.widget.TextView) login.findViewById(R.id.login_et_tel)).getText().toString());
		logsIn("13700000002", "newpass1");
	}

	@Test
	public void passwordChangeTheServerRefusesStaysWithItsMessage() {
		// The qq account has no phone, so the server refuses the change. No activity starts, and
		// the latest dialog is no longer showing.
		qqUserWithoutPhone();
		final Activity alter = start(AlterPasswordActivity.class);
		type(alter, R.id.reset_et_psw, "newpass1");
		type(alter, R.id.reset_et_psw_agin, "newpass1");
		click(alter, R.id.btn_sure);
		until("the reply", () -> "该手机号未注册".equals(lastToast()));
		assertNull(started(alter));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void soundSwitchedOffIsStillOffAfterARestart() {
		PersonalSettingsActivity settings = signedInSettings("13700000003", "小周");
		assertTrue(shown(settings, R.id.iv_switch_open_sound));
		click(settings, R.id.ll_switch_sound);
		assertTrue(shown(settings, R.id.iv_switch_close_sound));
		// The screen is finished and started anew; the sound switch must stay off and vibrate must
		// stay on.
		settings.finish();
		settings = start(PersonalSettingsActivity.class);
		assertTrue(shown(settings, R.id.iv_switch_close_sound));
		assertFalse(shown(settings, R.id.iv_switch_open_sound));
		assertTrue(shown(settings, R.id.iv_switch_open_vibrate));
	}

	@Test
	public void phoneHiddenReachesTheServerAndIsShownHiddenNextTime() {
		driver.signIn("13700000004", "小吴", "secret1");
		MineFragmentTest.mineTab("小吴");
		PersonalSettingsActivity settings = start(PersonalSettingsActivity.class);
		assertTrue(shown(settings, R.id.rl_setting_open_phone));
		// For an account with a phone, this same row id acts as the phone visibility switch, and
		// tapping it sets isopen to "0" on the server.
		click(settings, R.id.ll_setting_bind_phone);
		final ServerState.User user = driver.server.state().userByTel("13700000004");
		until("the phone hidden", () -> "0".equals(user.f.get("isopen")));
		// onResume is run again by hand so the screen redraws from the changed state before the
		// switch is checked.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(settings);
		assertTrue(shown(settings, R.id.rl_setting_close_phone));
		MineFragmentTest.mineTab("小吴");
		settings = start(PersonalSettingsActivity.class);
		assertTrue(shown(settings, R.id.rl_setting_close_phone));
		assertFalse(shown(settings, R.id.rl_setting_open_phone));
	}

	@Test
	public void bindsQqAndShowsItBound() {
		PersonalSettingsActivity settings = signedInSettings("13700000005", "小郑");
		click(settings, R.id.rl_bindqq);
		until("the bind", () -> "绑定成功".equals(lastToast()));
		assertNotNull(driver.server.state().userByTel("13700000005").binds.get("qq"));
		// A second tap on an account that is already bound only shows a toast.
		click(settings, R.id.rl_bindqq);
		assertEquals("已绑定qq", lastToast());
	}

	@Test
	public void logOutOpensLoginAndTheMineTabOffersLoginAndRegister() {
		PersonalSettingsActivity settings = signedInSettings("13700000006", "小王");
		// Logging out resets the application's uuid to "0" and its session id to an empty string.
		clickText(settings.getWindow().getDecorView(), "退出");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(follow(settings) instanceof LoginActivity);
		assertEquals("0", application().getUuid());
		assertEquals("", application().getSessionId());

		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_mine);
		// The mine tab shows the logged-out view with login and register and hides the signed-in
		// content.
		assertTrue(texts(main.findViewById(R.id.ll_loggedout)).containsAll(java.util.Arrays.asList("登录", "注册")));
		assertFalse(shown(main, R.id.parent));
		click(main, R.id.btn_register);
		Intent register = started(main);
		assertEquals(RegistFirstActivity.class.getName(), register.getComponent().getClassName());
		// Register is opened with the extra fillinfo set to the string "fillinfo".
		assertEquals("fillinfo", register.getStringExtra("fillinfo"));
		click(main, R.id.btn_login);
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheTerms() {
		PersonalSettingsActivity settings = signedInSettings("13700000007", "小冯");
		click(settings, R.id.ll_aboutrrp);
		Activity about = follow(settings);
		// The about screen shows version 1.0, and its usage row opens the terms page with an
		// ACTION_VIEW intent.
		assertTrue(texts(about.getWindow().getDecorView()).contains("当前版本(1.0)"));
		click(about, R.id.ll_usage_strip);
		Intent terms = started(about);
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		assertEquals("http://www.jobsite.example/mobile/agree.html", terms.getDataString());
	}
}
