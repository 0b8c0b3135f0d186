package com.jaldatec.rrp.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jaldatec.rrp.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the stub server, then the manifest's launcher activity in Robolectric, following
 * each screen it opens until it settles; prints that screen and its texts and writes
 * target/screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		Intent intent = AppDriver.app().getPackageManager()
				.getLaunchIntentForPackage(AppDriver.app().getPackageName());
		Activity activity = null;
		while (intent != null) {
			activity = AppDriver.start(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent);
			AppDriver.settle(2000);
			intent = shadowOf(AppDriver.app()).getNextStartedActivity();
			if (intent == null) {
				intent = AppDriver.started(activity);
			}
		}
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		System.out.println("Texts: " + AppDriver.texts(screen));
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		driver.stop();
	}
}
