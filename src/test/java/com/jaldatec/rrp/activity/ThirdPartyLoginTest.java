package com.jaldatec.rrp.activity;

import android.app.Activity;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.server.ServerState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

/**
 * Signs in through the QQ button, binds that third-party account to a phone number that already
 * has a password account, and checks the two become one user. The flow goes splash, log-in,
 * phone-number step, check-code step, then the main screen; the code is read from the server's
 * state. A second QQ sign-in and the number's own password must then both land on the same uuid.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Test
	public void thirdPartySignInBindsAPhoneThatHasAnAccountAndLandsLoggedIn() {
		driver.register("13600000001", "老周", "oldpass1");
		Activity login = follow(start(SplashActivity.class));
		click(login, R.id.login_tv_qq);
		skipShortProfile();
		Activity info = follow(login);
		// The phone step shows itself as step 2 of 3 of the log-in.
		assertTrue(texts(info.getWindow().getDecorView()).contains("登录(2/3)"));
		type(info, R.id.regist_et_tel, "13600000001");
		click(info, R.id.regist_tv_next);
		Activity code = follow(info);
		type(code, R.id.regist_et_verifyCode, driver.server.state().checkCode("13600000001"));
		click(code, R.id.regist_tv_next);
		assertTrue(follow(code) instanceof MainActivity);
		ServerState.User user = driver.server.state().userByTel("13600000001");
		assertNotNull(user.binds.get("qq"));
		RrpApplication application = (RrpApplication) app();
		assertEquals(user.uuid, application.getUuid());
		// The server's session for the app's session id must belong to the merged user, not just
		// the uuid stored in the app.
		assertEquals(user.uuid, driver.server.state().sessionUuid(application.getSessionId()));

		// logged out, the bound account signs in straight to the main screen
		application.setUuid("0");
		login = start(LoginActivity.class);
		click(login, R.id.login_tv_qq);
		skipShortProfile();
		assertTrue(follow(login) instanceof MainActivity);
		assertEquals(user.uuid, application.getUuid());

		// the number's own password still logs in, to the merged account
		application.setUuid("0");
		assertTrue(logIn("13600000001", "oldpass1") instanceof MainActivity);
		assertEquals(user.uuid, application.getUuid());
	}
}
