/*
 * Tests the address-book friends screen and the recommendation form it leads to. setUp registers
 * one friend, fills the phone's address book with that friend's number and one number that is not
 * on the app, signs in as a third user and loads the basic data. Tests then open the screen, check
 * which contacts fall into the on-app and off-app lists, and drive SaleActivity to recommend the
 * off-app contact, checking the user the stub server creates. The driver is built by hand here, so
 * tearDown must stop it.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.server.ServerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FcircleFriendsTest {

	private AppDriver driver;
	private String friend;

	@Before
	public void setUp() {
		driver = new AppDriver();
		friend = (String) driver.register("13900000003", "赵六", "secret1").get("uuid");
		// "+86 139-0000-0003" is written with country code and dashes yet belongs to the
		// registered 13900000003, so 赵六 appears on the app only if the number is matched despite
		// its format.
		phoneContacts("赵六", "+86 139-0000-0003", "孙七", "13700000004");
		driver.signIn("13900000002", "王强", "secret1");
		basicData();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/** The texts of the rows below the list's headers. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// getPositionForView counts headers as well, so positions below the header count are
			// header views and are skipped.
			if (list.getPositionForView(list.getChildAt(i)) >= list.getHeaderViewsCount()) {
				out.addAll(texts(list.getChildAt(i)));
			}
		}
		return out;
	}

	@Test
	public void contactsOnTheAppAndOffItAreListedApartAndOneOffItIsRecommended() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_feed);
		click(main, R.id.ll_content);
		FcircleFriendsActivity friends = (FcircleFriendsActivity) follow(main);
		ListView on = (ListView) friends.findViewById(R.id.lv_insystem);
		ListView off = (ListView) friends.findViewById(R.id.lv_uninsystem);
		until("the friend on the app", () -> rows(on).contains("赵六"));
		settle(100);
		// An off-app row shows the name, the number and its "推荐" button text.
		assertEquals(List.of("孙七", "13700000004", "推荐"), rows(off));
		on.performItemClick(on.getChildAt(0), 0, 0);
		// started gives the intent the screen launched; the friend's uuid travels as "touuid".
		assertEquals(friend, started(friends).getStringExtra("touuid"));

		// The child index is the first data position minus the first visible one: with one header
		// and nothing scrolled, 1 - 0 gives child 1.
		View row = off.getChildAt(off.getHeaderViewsCount() - off.getFirstVisiblePosition());
		// The position passed is the header count, which is the first data row.
		off.performItemClick(row, off.getHeaderViewsCount(), 0);
		SaleActivity sale = (SaleActivity) follow(friends);
		assertEquals("孙七", ((android.widget.TextView) sale.findViewById(R.id.et_name)).getText().toString());
		click(sale, R.id.et_sex);
		clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), "女");
		type(sale, R.id.et_job, "设计师");
		click(sale, R.id.btn_recommend);
		until("the recommendation", sale::isFinishing);
		assertEquals("推荐成功", lastToast());
		ServerState.User recommended = driver.server.state().userByTel("13700000004");
		// "女" is stored on the server as sex "2".
		assertEquals("孙七 设计师 2", recommended.name() + " " + recommended.get("job") + " " + recommended.get("sex"));

		returnResult(friends, sale);
		// Once recommended, the contact is on the app, so it moves to the on-app list and the
		// off-app list empties.
		until("the recommended contact with the friends", () -> rows(on).contains("孙七"));
		assertTrue(rows(off).isEmpty());
	}

	@Test
	public void withOnlyAppUsersInTheAddressBookTheScreenListsThemWhenOpenedAgain() {
		// Overrides setUp's address book with the app user alone; opening the screen twice checks
		// it still lists 赵六 the second time.
		phoneContacts("赵六", "+86 139-0000-0003");
		for (int i = 0; i < 2; i++) {
			FcircleFriendsActivity friends = start(FcircleFriendsActivity.class);
			ListView on = (ListView) friends.findViewById(R.id.lv_insystem);
			until("the friend on the app", () -> rows(on).contains("赵六"));
			close(friends);
		}
	}

	@Test
	public void importingNoChangedContactsFindsNone() {
		// An empty list of changed contact ids gives false.
		assertFalse(LocalDataManager.getInstance(app()).importContacts(app(), new ArrayList<Long>()));
	}

	private static SaleActivity sale() {
		return start(SaleActivity.class, new Intent(app(), SaleActivity.class).putExtra("name", "孙七").putExtra("number", "13700000004"));
	}

	@Test
	public void aRecommendationNeedsSexAndJob() {
		SaleActivity sale = sale();
		click(sale, R.id.btn_recommend);
		assertEquals("请选择性别", lastToast());
		click(sale, R.id.et_sex);
		clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), "男");
		click(sale, R.id.btn_recommend);
		assertEquals("请输入职位", lastToast());
		// The pause gives any request time to arrive before checking that no user was created.
		settle(200);
		assertNull(driver.server.state().userByTel("13700000004"));
		assertFalse(sale.isFinishing());
	}

	@Test
	public void thePhotoChoicesOpenTheCameraAndTheGalleryAndCancelledOnesCropNothing() {
		// The photo choices are checked with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SaleActivity sale = sale();
		click(sale, R.id.iv_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_takephone).performClick();
		Intent camera = started(sale);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera result must start nothing, so no crop screen opens.
		shadowOf(sale).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(started(sale));
		click(sale, R.id.iv_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choicefromlocal).performClick();
		Intent pick = started(sale);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The same holds for a cancelled gallery pick.
		shadowOf(sale).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(started(sale));
	}
}
