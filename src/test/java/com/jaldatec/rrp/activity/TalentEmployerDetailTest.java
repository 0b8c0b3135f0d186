package com.jaldatec.rrp.activity;

import android.app.ActivityThread;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.view.cloudy.ChannelItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.List;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

/** TalentEmployerDetailActivity starts TalkActivity, so this joins the build with issue 9's TalkActivity. */
@RunWith(RobolectricTestRunner.class)
public class TalentEmployerDetailTest {

	private AppDriver driver;
	private String other;

	@Before
	public void setUp() {
		driver = new AppDriver();
		other = RecommentDetailTest.person(driver, "13600000001", "孙丽", "热情", "销售")[3];
		driver.signIn("13600000002", "钱进", "secret1");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/** The device's address book: the given numbers. */
	public static class Contacts extends ContentProvider {
		static String[] numbers = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER});
			for (String n : numbers) {
				cursor.addRow(new Object[] {n});
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private TalentEmployerDetailActivity open(String... contacts) {
		Contacts.numbers = contacts;
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		Intent intent = new Intent(app(), TalentEmployerDetailActivity.class).putExtra("talentuuid", other)
				.putExtra("FLAG", "MESSAGE");
		final TalentEmployerDetailActivity a = start(TalentEmployerDetailActivity.class, intent);
		until("the details", () -> a.talentEmployerDetail != null);
		return a;
	}

	@Test
	public void showsTheTalentWithMaskedPhoneAndImpressions() {
		TalentEmployerDetailActivity a = open();
		List<String> shown = texts(a.getWindow().getDecorView());
		assertTrue(shown.containsAll(Arrays.asList("孙丽", "136********", "销售", "热情")));
		assertFalse(shown.contains("添加印象"));
	}

	@Test
	public void aContactGetsAnImpressionAdded() {
		TalentEmployerDetailActivity a = open("136 0000 0001");
		click(a, R.id.tv_right_text);
		ImpressActivity impress = (ImpressActivity) follow(a);
		type(impress, R.id.et_impress, "能干");
		click(impress, R.id.btn_add_impress);
		click(impress, R.id.tv_left);
		assertTrue(impress.isFinishing());
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(a);
		ListAdapter grid = ((GridView) a.findViewById(R.id.userGridViewTalent)).getAdapter();
		assertEquals(2, grid.getCount());
		assertEquals("能干", ((ChannelItem) grid.getItem(1)).getName());
	}
}
