/*
 * These tests drive the home tab under Robolectric against the fake server held by the AppDriver
 * rule. Each test registers other users, signs one in, starts MainActivity and waits for the
 * ViewFlipper to fill with cards. Swipes on the flipper act by direction: a negative horizontal
 * move goes to the next card, a positive one goes back, an upward move follows the shown card, and
 * a zero move is a tap that opens the card's profile. Results are read from the server's recorded
 * state, the favourite button's background resource, toasts and the intents the activity started.
 * Two tests point the rrp.server property at a silent local socket so that a card's photo request
 * hangs, and then restore it.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.MainActivity;
import com.jaldatec.rrp.activity.RecommentDetailActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: recommended people as cards, browsed, followed and opened by gestures. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * The rule owns the fake server and the register and sign-in helpers; the statically imported
	 * AppDriver helpers (start, until, swipe, texts) work alongside it.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();

	/**
	 * main and flipper are set by home() or by the test itself, and shown() and favouriteButton()
	 * read them, so those helpers work only after that.
	 */
	private MainActivity main;
	private ViewFlipper flipper;

	/** Signs in after registering the others, and opens the main screen until its first cards show. */
	private void home(int cards) {
		// Signing in comes after the other users are registered, which is why tests call
		// twoOthers() or register before home().
		driver.signIn("13600000001", "王一", "secret1");
		main = start(MainActivity.class);
		flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		// Cards arrive asynchronously from the server, so the count is polled; cards is the number
		// of other users the first load should bring.
		until("the first cards", () -> flipper.getChildCount() == cards);
	}

	/** Registers 李二 and 张三, the two cards the home tab first shows; answers 张三's uuid. */
	private String twoOthers() {
		driver.register("13600000002", "李二", "secret2");
		return (String) driver.register("13600000003", "张三", "secret3").get("uuid");
	}

	private String shown() {
		// The first text gathered under the flipper is taken as the name on the shown card.
		return texts(flipper).get(0);
	}

	private String myUuid() {
		return ((RrpApplication) app()).getUuid();
	}

	private int favouriteButton() {
		// Robolectric's shadow records which drawable resource the background was created from, so
		// tests compare resource ids rather than pixels.
		return shadowOf(main.findViewById(R.id.titlebar_share_or_favourite).getBackground()).getCreatedFromResId();
	}

	@Test
	public void cardsOfOtherUsersAreBrowsedBySwiping() {
		twoOthers();
		home(2);
		assertEquals("李二", shown());
		// Moving -200 horizontally goes to the next card, and +200 goes back.
		swipe(flipper, -200, 0);
		assertEquals("张三", shown());
		swipe(flipper, 200, 0);
		assertEquals("李二", shown());
	}

	@Test
	public void swipeUpFollowsTheShownCardOnce() {
		String zhang = twoOthers();
		home(2);
		swipe(flipper, -200, 0);
		// An upward swipe follows the shown card, which here is the second card after the first
		// swipe.
		swipe(flipper, 0, -200);
		// The follow reaches the server on a background request, so the test waits for exactly one
		// follow from the signed-in user.
		until("the follow", () -> driver.server.state().follows(myUuid()).size() == 1);
		assertEquals(zhang, driver.server.state().follows(myUuid()).get(0).get("to"));
		// Gives the delayed button update time to run before the background is read.
		settle(1200);
		assertEquals(R.drawable.favourite_added, favouriteButton());

		swipe(flipper, 0, -200);
		assertEquals("已关注", lastToast());
		// back from the last card the button tells the card shown, not followed
		swipe(flipper, 200, 0);
		assertEquals(R.drawable.recommend_favourite, favouriteButton());
		// Leaves time for any stray follow request to land before the count is checked.
		settle(300);
		assertEquals(1, driver.server.state().follows(myUuid()).size());
	}

	@Test
	public void aUserFollowedBeforeComesAsFollowed() {
		// The follow is made on the server before the app starts, so the first card should arrive
		// already marked as followed.
		String li = (String) driver.register("13600000002", "李二", "secret2").get("uuid");
		driver.register("13600000003", "张三", "secret3");
		Map<String, Object> me = driver.signIn("13600000001", "王一", "secret1");
		driver.post("/index.php/Home/Profile/addFavourite", "sessionid", (String) me.get("sessionid"),
				"uuid", (String) me.get("uuid"), "touuid", li);
		main = start(MainActivity.class);
		flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		until("the first cards", () -> flipper.getChildCount() == 2);
		assertEquals(R.drawable.recomment_favoured, favouriteButton());
		swipe(flipper, 0, -200);
		assertEquals("已关注", lastToast());
	}

	@Test
	public void aCardShowsThePhotoAtScreenWidthAndTheButtonFollows() throws Exception {
		Map<String, Object> li = driver.register("13600000002", "李二", "secret2");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 40x40 bitmap is compressed to PNG and sent as Base64 with NO_WRAP, so the form field
		// holds no line breaks.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		driver.post("/index.php/Home/Profile/uploadImg", "sessionid", (String) li.get("sessionid"),
				"uuid", (String) li.get("uuid"), "file", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		home(1);
		// The test waits for a child with id 1000 on the current card, then reads it as the
		// photo's ImageView.
		until("the photo", () -> flipper.getCurrentView().findViewById(1000) != null);
		ImageView photo = (ImageView) flipper.getCurrentView().findViewById(1000);
		// The 40-pixel photo is expected to be shown scaled to the full screen width.
		assertEquals(AppUtils.getScreenWidth(app()), ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, flipper.getCurrentView().findViewById(100).getVisibility()); // loaded, not the placeholder

		// Tapping the title-bar button follows the shown card, just as an upward swipe does.
		click(main, R.id.titlebar_share_or_favourite);
		until("the follow", () -> driver.server.state().follows(myUuid()).size() == 1);
		assertEquals(R.drawable.recomment_favoured, favouriteButton());
	}

	@Test
	public void tapOpensTheProfileOfTheShownCard() {
		String zhang = twoOthers();
		home(2);
		swipe(flipper, -200, 0);
		// A swipe of zero length counts as a tap on the shown card.
		swipe(flipper, 0, 0);
		Intent intent = started(main);
		assertEquals(RecommentDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(zhang, intent.getStringExtra("touuid"));
	}

	@Test
	public void aTapWithNoCardOpensNothing() {
		// No other user is registered, so the flipper stays empty.
		home(0);
		swipe(flipper, 0, 0);
		// started() gives null when the activity started nothing.
		assertNull(started(main));
	}

	@Test
	public void aCardPhotoThatFailsAfterThePhoneTurnedIsDropped() throws Exception {
		String li = (String) driver.register("13600000002", "李二", "secret2").get("uuid");
		// Giving the user a photo URL on the server makes the card request a photo.
		driver.server.state().user(li).f.put("imgurl", "http://app.example/img/li.png");
		driver.signIn("13600000001", "王一", "secret1");
		// Port 0 takes any free port; the socket accepts the photo connection but never answers
		// it.
		ServerSocket silent = new ServerSocket(0);
		ActivityController<MainActivity> controller;
		synchronized (driver.server.state()) { // the card comes only after the screen is up
			controller = Robolectric.buildActivity(MainActivity.class).setup();
		}
		// Busy-waits until the recommend list has been requested, so the list answer comes from
		// the fake server and only the later photo request goes to the silent socket.
		while (!driver.server.state().requests.contains("Search/recommendList")) {
			Thread.sleep(5);
		}
		System.setProperty("rrp.server", "http://127.0.0.1:" + silent.getLocalPort());
		until("the card", () -> ((ViewFlipper) controller.get().findViewById(R.id.flipper)).getChildCount() == 1);
		// accept() throws SocketTimeoutException after 10 s if the photo is never requested, which
		// fails the test.
		silent.setSoTimeout(10000);
		Socket photo = silent.accept();
		// The property is restored before recreate() so that the new activity talks to the fake
		// server again.
		System.setProperty("rrp.server", driver.server.baseUrl());
		controller.recreate(); // as turning the phone does
		photo.close(); // the photo fails only now, for the card of the screen before
		silent.close();
		// The test passes if the failure, arriving for the destroyed screen's card, throws nothing
		// before teardown.
		settle(1000);
		controller.pause().stop().destroy();
	}

	@Test
	public void aCardDroppedBeforeItsPhotoArrivedGoesAway() throws Exception {
		String li = (String) driver.register("13600000002", "李二", "secret2").get("uuid");
		driver.server.state().user(li).f.put("imgurl", "http://app.example/img/li.png");
		// Ten more users with distinct numbers, eleven others in all, more than the ten cards the
		// flipper keeps.
		for (int i = 3; i <= 12; i++) {
			driver.register("136000000" + (10 + i), "用户" + i, "secret");
		}
		driver.signIn("13600000001", "王一", "secret1");
		// try-with-resources closes the silent socket even when an assertion fails.
		try (ServerSocket silent = new ServerSocket(0)) { // where the photo is asked for, and never comes from
			synchronized (driver.server.state()) { // the cards come only after the screen is up
				main = start(MainActivity.class);
			}
			flipper = (ViewFlipper) main.findViewById(R.id.flipper);
			while (!driver.server.state().requests.contains("Search/recommendList")) {
				Thread.sleep(5);
			}
			System.setProperty("rrp.server", "http://127.0.0.1:" + silent.getLocalPort());
			until("the first cards", () -> flipper.getChildCount() == 2);
			silent.setSoTimeout(10000);
			try (Socket photo = silent.accept()) {
				System.setProperty("rrp.server", driver.server.baseUrl());
				// Each forward swipe loads one more card, up to ten: i=1 gives 3 cards and i=8
				// gives 10, and i=9 also gives min(11, 10) = 10, so the oldest card, still waiting
				// on its photo, is dropped.
				for (int i = 1; i <= 9; i++) {
					swipe(flipper, -200, 0);
					final int cards = Math.min(i + 2, 10);
					until("card " + cards, () -> flipper.getChildCount() == cards);
				}
				// After nine swipes from the first card, the tenth of the eleven users is shown.
				assertEquals("用户11", shown());
			}
		}
	}

	@Test
	public void afterTheOldestCardsAreDroppedTheCardShownIsTheOneActedOn() {
		for (int i = 1; i <= 11; i++) {
			// The suffix is i%10 followed by i/10, so i=1 gives "10", i=10 gives "01" and i=11
			// gives "11", which keeps all eleven numbers distinct.
			driver.register("1370000000" + i % 10 + i / 10, "用户" + i, "secret");
		}
		home(2);
		// With the count capped at ten, the ninth swipe loads an eleventh card and drops the
		// first, which shifts the flipper's indices under the shown card.
		for (int i = 1; i <= 9; i++) {
			swipe(flipper, -200, 0);
			final int cards = Math.min(i + 2, 10);
			until("card " + cards, () -> flipper.getChildCount() == cards);
			assertEquals("用户" + (i + 1), shown());
		}
		// Two swipes back and one forward move from the tenth user to the eighth and then to the
		// ninth, which checks that navigation still lines up after the drop.
		swipe(flipper, 200, 0);
		swipe(flipper, 200, 0);
		swipe(flipper, -200, 0);
		assertEquals("用户9", shown());
		swipe(flipper, 0, 0);
		// The tapped profile's touuid is looked up on the server, so the comparison is by name.
		assertEquals("用户9", driver.server.state().user(started(main).getStringExtra("touuid")).name());
	}

	@Test
	public void theFirstUseTipGoesOnceTapped() {
		home(0);
		View tip = main.findViewById(R.id.tip_recommend);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// Tapping the tip hides it, and a fresh MainActivity checks that the hidden state is kept.
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		MainActivity again = start(MainActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.tip_recommend).getVisibility());
	}
}
