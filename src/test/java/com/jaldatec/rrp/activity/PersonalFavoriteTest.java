/*
 * Tests the list of users the signed-in user follows. Eleven users are followed: the first page
 * shows ten, a pull up past the end loads the eleventh, and tapping a row opens that user's detail
 * screen with its uuid. The first user followed has no name and no feed, which lets the test see
 * that a reused row keeps nothing of the user it showed before.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PersonalFavoriteTest {

	private AppDriver driver;

	@Before
	public void setUp() {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void theFollowedUsersAreListedAndPullUpLoadsTheNextPage() {
		Map<String, Object> me = driver.signIn("13900000001", "王强", "secret1");
		String[] session = {"sessionid", (String) me.get("sessionid"), "uuid", (String) me.get("uuid")};
		String first = null;
		for (int i = 1; i <= 11; i++) {
			// The phones run from 13700000011 to 13700000021, and only the first user (i = 1) is
			// left nameless.
			Map<String, Object> u = driver.register("137000000" + (10 + i), i > 1 ? "用户" + i : "", "secret1");
			if (i > 1) { // the first one followed has no name and has posted nothing
				driver.post("/index.php/Home/Feed/pubFeed", "sessionid", (String) u.get("sessionid"), "uuid", (String) u.get("uuid"),
						"content", "用户" + i + "的动态");
			}
			driver.post("/index.php/Home/Profile/addFavourite", session[0], session[1], session[2], session[3],
					"touuid", (String) u.get("uuid"));
			// Keeps the uuid of the first user followed, which the last row has to open.
			first = first == null ? (String) u.get("uuid") : first;
		}
		PersonalFavorite favorite = start(PersonalFavorite.class);
		PullToRefreshListView pull = (PullToRefreshListView) favorite.findViewById(R.id.hlv_favorite);
		ListView list = pull.getRefreshableView();
		// The list count includes two views besides the rows, so ten rows give 12 and the next
		// page's single row gives 13.
		until("the first page", () -> list.getCount() == 10 + 2);
		settle(100);
		// Child 1 is the first row and shows the user followed last, so the newest follow is
		// listed first.
		assertEquals(List.of("用户11", "用户11的动态"), texts(list.getChildAt(1)));

		scrollToEnd(list);
		swipe(pull, 0, -300);
		until("the next page", () -> list.getCount() == 11 + 2);
		scrollToEnd(list);
		// a recycled row, showing no name or status of the user it showed before
		assertEquals(List.of(), texts(list.getChildAt(11 - list.getFirstVisiblePosition())));
		// Position 11 is the last row, the first user followed, so the opened screen's touuid must
		// be that user's uuid.
		list.performItemClick(null, 11, 0);
		Intent opened = started(favorite);
		assertEquals(RecommentDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(first, opened.getStringExtra("touuid"));
	}
}
