/*
 * Covers the forgotten-password path: askCode opens it from the login screen and submits a number,
 * the next screens take the server's check code and a new password typed twice, and the login
 * screen that follows must refuse the old password and accept the new one. Two more tests check
 * the refusal for an unregistered number and how the reset and change-password screens react to an
 * unreadable reply.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	private static Activity askCode(String tel) {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_tv_forget);
		Activity first = follow(login);
		type(first, R.id.regist_et_tel, tel);
		click(first, R.id.regist_tv_next);
		return first;
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		driver.register("13700000001", "钱一", "oldpass1");
		Activity first = askCode("13700000001");
		Activity second = follow(first);
		type(second, R.id.regist_et_verifyCode, driver.server.state().checkCode("13700000001"));
		click(second, R.id.regist_tv_next);
		Activity third = follow(second);
		type(third, R.id.reset_et_psw, "newpass1");
		type(third, R.id.reset_et_psw_agin, "newpass1");
		click(third, R.id.regist_tv_next);
		LoginActivity login = (LoginActivity) follow(third);
		// The number just reset comes back filled into the login screen's number field.
		assertEquals("13700000001", texts(login.findViewById(R.id.login_et_tel)).get(0));
		type(login, R.id.login_et_pwd, "oldpass1");
		click(login, R.id.login_tv_login);
		// The refusal is polled for, as it depends on the server's reply.
		until("the refusal", () -> "密码错误".equals(lastToast()));
		type(login, R.id.login_et_pwd, "newpass1");
		click(login, R.id.login_tv_login);
		skipShortProfile();
		assertTrue(follow(login) instanceof MainActivity);
	}

	@Test
	public void unknownNumberGetsNoCode() {
		Activity first = askCode("13700000002");
		until("the reply", () -> "该手机号未注册".equals(lastToast()));
		assertNull(started(first));
	}

	@Test
	public void unreadableResetReplySaysSoAndStays() throws Exception {
		RePswThirdActivity third = start(RePswThirdActivity.class);
		// Both screens get the same unreadable reply through LoginTest's helper and must show the
		// format error while staying open.
		LoginTest.unreadableReply(third, "0");
		assertEquals("数据格式有误", lastToast());
		assertFalse(third.isFinishing());
		AlterPasswordActivity alter = start(AlterPasswordActivity.class); // the same reply, changing it from the settings
		LoginTest.unreadableReply(alter, "0");
		assertEquals("数据格式有误", lastToast());
		assertFalse(alter.isFinishing());
	}
}
