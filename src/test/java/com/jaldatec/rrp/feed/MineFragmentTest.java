/*
 * These tests cover the Mine tab: the profile loaded from the server, the stored profile shown
 * offline, and the screen that each row opens. mineTab() starts MainActivity, switches to the Mine
 * tab and waits until item_recomment_size_count shows the expected name, so later reads see loaded
 * data. Server-side data such as praise, a comment or an avatar is set up with driver.post before
 * the tab opens.
 */
package com.jaldatec.rrp.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.ImportResumeActivity;
import com.jaldatec.rrp.activity.IssueJobActivity;
import com.jaldatec.rrp.activity.IssueWorkwillActivity;
import com.jaldatec.rrp.activity.MainActivity;
import com.jaldatec.rrp.activity.PersonalDetailActivity;
import com.jaldatec.rrp.activity.PersonalFavorite;
import com.jaldatec.rrp.activity.PersonalSettingsActivity;
import com.jaldatec.rrp.activity.RecommentDetailActivity;
import com.jaldatec.rrp.utils.HeadImageConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	/** The main screen on the Mine tab, once my name has arrived. */
	public static MainActivity mineTab(final String name) {
		final MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_mine);
		// The wait is on item_recomment_size_count, the view the tab fills with the name once the
		// profile has loaded.
		until("my name", () -> name.equals(text(main, R.id.item_recomment_size_count)));
		return main;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A 1x1 PNG. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

	@Test
	public void showsMyNameKopValueAndAvatarFromServer() {
		Map<String, Object> me = driver.signIn("13900000001", "小明", "secret1");
		Map<String, Object> other = driver.register("13900000002", "小红", "secret1");
		String[] session = { "sessionid", (String) other.get("sessionid"), "uuid", (String) other.get("uuid"),
				"touuid", (String) me.get("uuid") };
		// Another user praises and comments on the signed-in user, so the tab has values to show.
		driver.post("/index.php/Home/Comment/praiseTalent", session);
		driver.post("/index.php/Home/Comment/talentCmt", concat(session, "comment", "靠谱", "level", "2"));
		driver.post("/index.php/Home/Profile/uploadImg", "sessionid", (String) me.get("sessionid"), "uuid",
				(String) me.get("uuid"), "file", PNG);
		final MainActivity main = mineTab("小明");
		// The tab shows "3.0" and "0" for the praise and the level-2 comment posted above.
		assertEquals("3.0", text(main, R.id.ll_accountcenter_integral));
		assertEquals("0", text(main, R.id.ll_accountcenter_text));
		// The avatar must be saved at headImagePath with exactly the uploaded bytes and be shown
		// as a bitmap one pixel wide.
		until("my avatar", () -> new File(HeadImageConfig.headImagePath).exists()
				&& Arrays.equals(Base64.getDecoder().decode(PNG),
				Files.readAllBytes(new File(HeadImageConfig.headImagePath).toPath()))
				&& ((BitmapDrawable) ((ImageView) main.findViewById(R.id.item_recomment_photo)).getDrawable())
						.getBitmap().getWidth() == 1);
	}

	private static String[] concat(String[] a, String... b) {
		// Copies a into a longer array and appends b; a 6-entry session plus 4 more gives 10
		// entries.
		String[] out = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	@Test
	public void offlineShowsTheProfileStoredAtTheLastLoad() {
		driver.signIn("13900000003", "老王", "secret1");
		mineTab("老王");
		// The name is changed on the server after the first load, and the offline reopen must
		// still show the old one.
		driver.server.state().user(((com.jaldatec.rrp.application.RrpApplication) app()).getUuid()).f.put("username",
				"新名字");
		// With no active network info the app counts as offline.
		Shadows.shadowOf((android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		mineTab("老王");
	}

	@Test
	public void eachRowOpensItsScreen() {
		Map<String, Object> me = driver.signIn("13900000004", "小李", "secret1");
		MainActivity main = mineTab("小李");
		// The own-profile row opens the recommend detail screen with the user's own uuid.
		click(main, R.id.item_recomment_mine);
		Intent home = started(main);
		assertEquals(RecommentDetailActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(me.get("uuid"), home.getStringExtra("touuid"));
		// Pairs of the row to click and the activity class it must start.
		Object[][] rows = { { R.id.item_recomment_photo, PersonalDetailActivity.class },
				{ R.id.ll_setting, PersonalSettingsActivity.class }, { R.id.ll_favorite, PersonalFavorite.class },
				{ R.id.ll_myworkwill, IssueWorkwillActivity.class }, { R.id.ll_myissuejob, IssueJobActivity.class } };
		for (Object[] row : rows) {
			click(main, (Integer) row[0]);
			assertEquals(((Class<?>) row[1]).getName(), started(main).getComponent().getClassName());
		}
		for (String site : new String[] { "zhilian", "liepin", "51job" }) {
			// The import rows' ids are found by name, and each passes its site name in the "tag"
			// extra.
			click(main, main.getResources().getIdentifier("ll_import_" + site, "id", main.getPackageName()));
			Intent importing = started(main);
			assertEquals(ImportResumeActivity.class.getName(), importing.getComponent().getClassName());
			assertEquals(site, importing.getStringExtra("tag"));
		}
		click(main, R.id.ll_share);
		Intent share = started(main);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the actual send intent as EXTRA_INTENT.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("建议大家都来用"));
		click(main, R.id.tv_feedback);
		Activity feedback = follow(main);
		// The feedback layout is read by position: the first child of the content view, whose
		// second child is the text field.
		ViewGroup screen = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) screen.getChildAt(1)).setText("希望能按城市筛选");
		clickText(screen, "发送");
		close(feedback);
		click(main, R.id.tv_feedback);
		// Opening feedback again must show the text just sent.
		assertTrue(texts(follow(main).findViewById(android.R.id.content)).contains("希望能按城市筛选"));
	}
}
