package com.jaldatec.rrp.application;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives Robolectric's location manager a simulated GPS fix, starts the splash screen for a
 * signed-in user, and waits until the server has stored that user's place with the same latitude
 * and longitude.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	@Test
	public void locationFixReachesTheServer() {
		Map<String, Object> user = driver.signIn("13400000001", "陈一", "secret1");
		// Permission and fix are both set before the splash screen starts, so the app finds them
		// on its first request.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		start(SplashActivity.class);
		until("the location upload", () -> {
			// Pending services are run on each poll, since the upload only happens once the
			// location work has run.
			runServices();
			return driver.server.state().place((String) user.get("uuid")) != null;
		});
		// Compares latitude then longitude, within 1e-9.
		assertArrayEquals(new double[] {39.9, 116.4}, driver.server.state().place((String) user.get("uuid")), 1e-9);
	}
}
