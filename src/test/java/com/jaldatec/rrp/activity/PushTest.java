/*
 * Checks that starting the main screen for a signed-in user stores PushAgent's registration id in
 * the app config under registrationId, where there was none before.
 */
package com.jaldatec.rrp.activity;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.utils.AppUtils;
import com.umeng.message.PushAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Test
	public void mainScreenEnablesPushAndStoresItsRegistrationId() {
		driver.signIn("13500000003", "郑三", "secret1");
		assertNull(AppUtils.getConfigString(app(), "registrationId"));
		start(MainActivity.class);
		assertEquals(PushAgent.getInstance(app()).getRegistrationId(), AppUtils.getConfigString(app(), "registrationId"));
	}
}
