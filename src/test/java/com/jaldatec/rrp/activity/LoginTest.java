/*
 * Tests logging in and the splash screen's session check against the stub server: a good log-in
 * reaches the main screen and fills the application's user fields, a wrong password or blank field
 * keeps the user on the log-in screen, and a stored session goes straight to the main screen or,
 * if expired or unreadable, back to log-in.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Test
	public void registeredUserLogsInToMainScreen() {
		Map<String, Object> user = driver.register("13800000001", "张三", "secret1");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_et_tel, "13800000001");
		type(login, R.id.login_et_pwd, "secret1");
		click(login, R.id.login_tv_login);
		skipShortProfile();
		assertTrue(follow(login) instanceof MainActivity);
		RrpApplication application = (RrpApplication) app();
		assertEquals(user.get("uuid"), application.getUuid());
		assertEquals("张三", application.getUsername());
		// The server maps the stored session id back to the user's uuid.
		assertEquals(application.getUuid(), driver.server.state().sessionUuid(application.getSessionId()));
		// The chat user name is the uuid with the fixed prefix.
		assertEquals("jaldatec" + user.get("uuid"), application.getHxUsername());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		driver.register("13800000002", "李四", "secret1");
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_et_tel, "13800000002");
		type(login, R.id.login_et_pwd, "wrong");
		click(login, R.id.login_tv_login);
		until("the reply", () -> "密码错误".equals(lastToast()));
		// started gives null, so no screen was opened.
		assertNull(started(login));
	}

	@Test
	public void blankFieldIsRefusedWithoutRequest() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_et_tel, "13800000003");
		click(login, R.id.login_tv_login);
		assertEquals("密码不能为空", lastToast());
		settle(300);
		// The pause gives any request time to arrive before checking that none was sent.
		assertFalse(driver.server.state().requests.contains("User/login"));
	}

	@Test
	public void storedValidSessionGoesStraightToMainScreen() {
		driver.signIn("13800000004", "王五", "secret1");
		assertTrue(follow(start(SplashActivity.class)) instanceof MainActivity);
	}

	@Test
	public void expiredSessionGoesToLogin() {
		Map<String, Object> user = driver.signIn("13800000005", "赵六", "secret1");
		driver.server.state().expireSession((String) user.get("sessionid"));
		SplashActivity splash = start(SplashActivity.class);
		assertTrue(follow(splash) instanceof LoginActivity);
		assertTrue(splash.isFinishing());
		RrpApplication application = (RrpApplication) app();
		// After the failed check the application's uuid is "0", and the server reports "0" for the
		// session id the application now holds.
		assertEquals("0", application.getUuid());
		assertEquals("0", driver.server.state().sessionUuid(application.getSessionId()));
	}

	/** Hands the screen's reply handler a reply whose data is no object (an array): the stub server gives none such. */
	static void unreadableReply(Activity screen, String result) throws Exception {
		// getDeclaredField looks only in the screen's own class, so the field must be declared
		// there, not in a superclass.
		java.lang.reflect.Field field = screen.getClass().getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(screen);
		// Message code 0 carries the reply text as its object, with "data" an array.
		handler.sendMessage(handler.obtainMessage(0, "{\"result\":\"" + result + "\",\"data\":[]}"));
		// Idling the main looper makes the handler process the reply before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unreadableSessionCheckGoesToLogin() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		// Result "1" with array data cannot be read as a valid session, so the splash finishes and
		// opens log-in.
		unreadableReply(splash, "1");
		assertTrue(splash.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
	}
}
