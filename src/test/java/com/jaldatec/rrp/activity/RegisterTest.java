/*
 * Drives the sign-up screens under Robolectric through the AppDriver rule, from the name and
 * avatar step to the phone step and, unless the SIM supplies the number, on to the check code and
 * password steps. Small helpers build each step on the one before: first or named fill in the
 * name, withPhoto answers the avatar dialog with a camera result, phone submits the number and
 * password, and checkcode confirms the code request. Tests then check the server state the rule
 * exposes, the uuid the application keeps, and the toasts or screens that a refusal leaves behind.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.server.ServerState;
import com.jaldatec.rrp.utils.HeadImageConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Before
	public void noAvatarYet() {
		// Deletes any file at the avatar path before each test, so an avatar kept by an earlier
		// test cannot satisfy the imgurl checks.
		new File(HeadImageConfig.headImagePath).delete();
	}

	/** Step 1 with a name, as MineFragment starts it. */
	private static RegistFirstActivity first(String name) {
		return named(start(RegistFirstActivity.class,
				new Intent(app(), RegistFirstActivity.class).putExtra("fillinfo", "fillinfo")), name);
	}

	private static RegistFirstActivity named(RegistFirstActivity first, String name) {
		type(first, R.id.regist_et_name, name);
		return first;
	}

	/** Takes a photo as the avatar. */
	private static RegistFirstActivity withPhoto(RegistFirstActivity first) {
		click(first, R.id.regist_iv_head);
		// Item 0 of the avatar dialog is the choice this helper treats as taking a photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Answers the intent the screen started with RESULT_OK and a 40 by 40 bitmap under "data",
		// the way a camera hands back a thumbnail.
		shadowOf(first).receiveResult(started(first), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return first;
	}

	private static void simNumber(String tel) {
		// Sets the line number the emulated TelephonyManager reports; with it set, the phone step
		// registers at once instead of asking for a check code.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(tel);
	}

	private static RegistPhoneActivity phone(RegistFirstActivity first, String tel) {
		click(first, R.id.regist_tv_next);
		RegistPhoneActivity phone = (RegistPhoneActivity) follow(first);
		type(phone, R.id.regist_et_tel, tel);
		type(phone, R.id.regist_et_psw, "phonepw1");
		click(phone, R.id.regist_tv_ok);
		return phone;
	}

	private static RegistCheckcodeActivity checkcode(RegistFirstActivity first, String tel) {
		RegistPhoneActivity phone = phone(first, tel);
		// The phone step's tv_left view must be hidden here, before the code request dialog is
		// confirmed.
		assertFalse(phone.findViewById(R.id.tv_left).isShown());
		clickDialog(BUTTON_POSITIVE);
		return (RegistCheckcodeActivity) follow(phone);
	}

	@Test
	public void registerFromTheLauncherWithNameAndAvatarThenLogInAgain() {
		Activity login = follow(start(SplashActivity.class));
		click(login, R.id.tv_right);
		Activity code = checkcode(withPhoto(named((RegistFirstActivity) follow(login), "孙八")), "13900000001");
		// The code that the test server issued for this number is read from its state and typed
		// in.
		type(code, R.id.regist_et_verifyCode, driver.server.state().checkCode("13900000001"));
		click(code, R.id.regist_tv_next);
		Activity password = follow(code);
		type(password, R.id.regist_et_psw, "secret9");
		click(password, R.id.regist_tv_finish);
		assertTrue(follow(password) instanceof MainActivity);
		ServerState.User user = driver.server.state().userByTel("13900000001");
		assertEquals("孙八", user.name());
		assertTrue(user.get("imgurl").contains("/img/"));
		RrpApplication application = (RrpApplication) app();
		assertEquals(user.uuid, application.getUuid());

		// Setting the uuid to "0" first makes the last assertion show that logging in, not the
		// earlier sign-up, restored it.
		application.setUuid("0");
		login = start(LoginActivity.class);
		type(login, R.id.login_et_tel, "13900000001");
		type(login, R.id.login_et_pwd, "secret9");
		click(login, R.id.login_tv_login);
		skipShortProfile();
		assertTrue(follow(login) instanceof MainActivity);
		assertEquals(user.uuid, application.getUuid());
	}

	@Test
	public void blankNameIsRefused() {
		// A name made of a single space counts as no name.
		RegistFirstActivity first = first(" ");
		click(first, R.id.regist_tv_next);
		assertEquals("请输入姓名", lastToast());
		assertNull(started(first));
	}

	@Test
	public void takenNumberIsRefusedWithServerMessage() {
		driver.register("13900000002", "吴九", "secret1");
		RegistPhoneActivity phone = phone(first("郑十"), "13900000002");
		// The first confirm sends the code request; the server refuses the number, and the second
		// confirm opens the login screen with the number passed along.
		clickDialog(BUTTON_POSITIVE);
		until("the reply", () -> "该手机号已注册".equals(lastToast()));
		clickDialog(BUTTON_POSITIVE);
		Intent login = started(phone);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("13900000002", login.getStringExtra("tel"));
	}

	@Test
	public void cancelledCodeRequestLeavesTheButtonUsable() {
		RegistPhoneActivity phone = phone(first("郑十"), "13900000003");
		clickDialog(BUTTON_NEGATIVE);
		assertTrue(phone.findViewById(R.id.regist_tv_ok).isClickable());
	}

	@Test
	public void simNumberRegistersDirectlyAndUploadsTheAvatar() {
		simNumber("13900000006");
		Activity login = follow(start(SplashActivity.class));
		click(login, R.id.tv_right);
		RegistPhoneActivity phone = phone(withPhoto(named((RegistFirstActivity) follow(login), "王二")), "13900000006");
		assertTrue(follow(phone) instanceof MainActivity);
		assertTrue(phone.isFinishing());
		// The avatar upload runs in a service, so services are run and the test then polls until
		// the server holds an image.
		runServices();
		until("the avatar", () -> driver.server.state().userByTel("13900000006").get("imgurl").contains("/img/"));
		assertEquals(driver.server.state().userByTel("13900000006").uuid, ((RrpApplication) app()).getUuid());
	}

	@Test
	public void takenSimNumberRegisteredDirectlyIsRefused() {
		driver.register("13900000004", "吴九", "secret1");
		// With a formatted SIM number the phone step still registers straight away through
		// User/register, and the server's refusal leaves the phone screen open.
		simNumber("+86 139-0000-0004");
		RegistPhoneActivity phone = phone(first("郑十"), "13900000004");
		until("the reply", () -> "该手机号已注册".equals(lastToast()));
		assertFalse(phone.isFinishing());
		assertTrue(driver.server.state().requests.contains("User/register"));
	}

	@Test
	public void wrongCheckCodeIsRefused() {
		RegistCheckcodeActivity code = checkcode(first("周七"), "13900000005");
		// "000000" differs from the issued code, so this step must toast and start no screen.
		type(code, R.id.regist_et_verifyCode, "000000");
		click(code, R.id.regist_tv_next);
		assertEquals("验证码不正确", lastToast());
		assertNull(started(code));
	}
}
