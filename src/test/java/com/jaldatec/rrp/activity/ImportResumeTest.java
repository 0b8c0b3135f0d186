/*
 * Tests the resume import screen opened from the mine tab: an all-space user name is refused with
 * a toast and no request, then a filled-in name completes the import and the stub server stores
 * the resume.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.feed.MineFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ImportResumeTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Test
	public void blankAccountIsRefusedThenTheResumeIsImported() {
		driver.signIn("13600000011", "小陈", "secret1");
		MainActivity main = MineFragmentTest.mineTab("小陈");
		click(main, R.id.ll_import_liepin);
		final Activity importing = follow(main);
		assertTrue(texts(importing.getWindow().getDecorView()).contains("从猎聘网导入简历"));
		// Two spaces count as blank, so the name is trimmed before the empty check.
		type(importing, R.id.et_username, "  ");
		type(importing, R.id.et_password, "pw123456");
		click(importing, R.id.tv_ensure);
		assertEquals("用户名不能为空", lastToast());
		settle(300);
		assertFalse(driver.server.state().requests.contains("import.do"));

		type(importing, R.id.et_username, "chen@example.com");
		click(importing, R.id.tv_ensure);
		until("the import", importing::isFinishing);
		assertEquals("导入简历成功", lastToast());
		// The server stores the import as the source prefix followed by the user name given.
		assertEquals("liepin:chen@example.com", driver.server.state().userByTel("13600000011").f.get("resume"));
	}
}
