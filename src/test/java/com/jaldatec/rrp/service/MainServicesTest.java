/*
 * These tests cover what MainActivity sets off in the background: fetching the basic data, its
 * version check, the head-image upload service, a tag service, and replacing an expired session.
 * setUp signs a user in, and each test starts MainActivity, runs the services with runServices(),
 * then polls the fake server's request log or values stored through AppUtils config. Each data key
 * is stored next to a version key, and the tests expect the data to be replaced only when the
 * server reports a newer version.
 */
package com.jaldatec.rrp.service;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.activity.MainActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DataUtil;
import com.jaldatec.rrp.utils.HeadImageConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

/** What MainActivity starts in the background: the basic data and the session check. */
@RunWith(RobolectricTestRunner.class)
public class MainServicesTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Before
	public void setUp() {
		driver.signIn("13500000001", "冯一", "secret1");
	}

	private static String config(String key) {
		return AppUtils.getConfigString(app(), key);
	}

	@Test
	public void freshInstallHasTheBasicDataAfterMainStarts() {
		start(MainActivity.class);
		// The services are run explicitly after the start.
		runServices();
		// jobclassversion becoming "1" marks that the fetched data has been stored.
		until("the server's versions", () -> "1".equals(config("jobclassversion")));
		assertTrue(DataUtil.loadBaseInfoOptions(app()).get("sex").contains("男"));
		assertEquals("3", DataUtil.nameToIdMap.get("月薪"));
		assertEquals(18, DataUtil.loadAddressItems(app()).size());
		assertTrue(DataUtil.loadDistricts(app(), "深圳").contains("南山区"));
		assertTrue(config("jobInfo").contains("Android开发"));
	}

	@Test
	public void onlyANewerServerVersionReplacesIt() {
		// A marker value under each data key shows whether a fetch replaced it.
		String old = "{\"result\":\"1\",\"message\":\"old\"}";
		for (String key : new String[] {"baseInfo", "addressInfo", "jobInfo"}) {
			AppUtils.putConfigString(app(), key, old);
		}
		for (String key : new String[] {"basicversion", "addressversion", "jobclassversion"}) {
			AppUtils.putConfigString(app(), key, "1");
		}
		start(MainActivity.class);
		runServices();
		until("the version check", () -> driver.server.state().requests.contains("Basic/getBasicVersion"));
		// Leaves time for any wrongly fetched data to be stored before the marker is checked.
		settle(300);
		assertEquals(old, config("baseInfo"));

		// After the bump the server's basic version is "2", newer than the stored "1".
		driver.server.state().bumpBasicVersion();
		start(MainActivity.class);
		runServices();
		until("the new basic data", () -> DataUtil.loadBaseInfoOptions(app()) != null
				&& DataUtil.loadAddressItems(app()) != null && config("jobInfo").contains("Android开发"));
		assertEquals("2", config("basicversion"));
	}

	@Test
	public void basicDataTheServerFailsToSendIsKeptAndFetchedAtTheNextStart() throws Exception {
		// For the first start only, rrp.assets points at a new empty directory; finally clears the
		// property so the second start runs with the normal setting.
		System.setProperty("rrp.assets", Files.createTempDirectory("none").toString());
		try {
			start(MainActivity.class);
			runServices();
			until("the failed fetches", () -> driver.server.state().requests.contains("Basic/getJobClass"));
			settle(300);
		} finally {
			System.clearProperty("rrp.assets");
		}
		assertTrue(DataUtil.loadBaseInfoOptions(app()).get("sex").contains("男"));
		// Clearing the request log makes the second start's fetch show up on its own.
		driver.server.state().requests.clear();
		start(MainActivity.class);
		runServices();
		until("the fetch again", () -> driver.server.state().requests.contains("Basic/getJobClass")
				&& "1".equals(config("jobclassversion")));
	}

	@Test
	public void aRunningHeadImageUploadSendsTheImageOfItsNewStart() throws Exception {
		File head = new File(HeadImageConfig.headImagePath);
		head.delete();
		// The service is created before the file exists, and the file is written before
		// startCommand, so the upload must read the image present at that start.
		ServiceController<UpLoadImgService> upload = Robolectric.buildService(UpLoadImgService.class).create();
		Files.write(head.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="));
		upload.startCommand(0, 1);
		String uuid = ((RrpApplication) app()).getUuid();
		// A non-empty imgurl on the server shows that the upload arrived.
		until("the upload", () -> !driver.server.state().user(uuid).get("imgurl").isEmpty());
	}

	@Test
	public void aDeleteTagServiceRestartedWithoutItsIntentDoesNothing() {
		// A null intent with startId 2, as a restarted service receives it; the test passes if
		// nothing is thrown.
		Robolectric.buildService(DeleteTagService.class).create().get().onStartCommand(null, 0, 2);
	}

	@Test
	public void expiredSessionIsReplacedWhenMainStarts() {
		RrpApplication application = (RrpApplication) app();
		String old = application.getSessionId();
		driver.server.state().expireSession(old);
		start(MainActivity.class);
		runServices();
		until("the new session", () -> !old.equals(application.getSessionId()));
		// After the replacement the app is signed out with uuid "0", and the server maps the new
		// session to "0" too.
		assertEquals("0", application.getUuid());
		assertEquals("0", driver.server.state().sessionUuid(application.getSessionId()));
	}
}
