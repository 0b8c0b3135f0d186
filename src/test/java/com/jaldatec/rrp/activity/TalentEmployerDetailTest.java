package com.jaldatec.rrp.activity;

import android.app.ActivityThread;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.cloudy.ChannelItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

/**
 * Robolectric tests of TalentEmployerDetailActivity opened for another user with a FLAG extra,
 * checking which of the talent's details the signed-in viewer may see or change. setUp makes the
 * talent with RecommentDetailTest.person and signs in the viewer. open() first fills the fake
 * phone book with the given numbers, so a test controls whether the talent is one of the viewer's
 * contacts. Without a contact the phone is masked and no impression can be added; with one,
 * impressions can be added and are kept by the server. A stored request code with FLAG TALENT
 * shows the full number.
 */
@RunWith(RobolectricTestRunner.class)
public class TalentEmployerDetailTest {

	@Rule
	public final AppDriver driver = new AppDriver();
	private String other;

	@Before
	public void setUp() {
		other = RecommentDetailTest.person(driver, "13600000001", "孙丽", "热情", "销售")[3];
		driver.signIn("13600000002", "钱进", "secret1");
	}

	/**
	 * Builds name and number pairs, all under the same name: open("136 0000 0001") gives {"联系人",
	 * "136 0000 0001"}; with no argument the phone book is empty.
	 */
	private TalentEmployerDetailActivity open(String... contacts) {
		String[] book = new String[contacts.length * 2];
		for (int i = 0; i < contacts.length; i++) {
			book[2 * i] = "联系人";
			book[2 * i + 1] = contacts[i];
		}
		phoneContacts(book);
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
	public void aContactGetsImpressionsAddedThatStay() {
		// The contact's number is written with spaces and must still match the talent's
		// 13600000001.
		TalentEmployerDetailActivity a = open("136 0000 0001");
		click(a, R.id.tv_right_text);
		ImpressActivity impress = (ImpressActivity) follow(a);
		for (String name : new String[] {"能干", "稳重"}) {
			type(impress, R.id.et_impress, name);
			click(impress, R.id.btn_add_impress);
		}
		click(impress, R.id.tv_right);
		assertTrue(impress.isFinishing());
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(a);
		ListAdapter grid = ((GridView) a.findViewById(R.id.userGridViewTalent)).getAdapter();
		// Three items: the talent's impression and the two added, with 能干 at position 1.
		assertEquals(3, grid.getCount());
		assertEquals("能干", ((ChannelItem) grid.getItem(1)).getName());
		until("the impressions are sent", () -> driver.server.state().requests.contains("addimpress.do"));
		a.finish();
		// A fresh screen reloads from the server, so the added impressions must have been stored
		// there.
		assertTrue(texts(open("136 0000 0001").getWindow().getDecorView()).containsAll(Arrays.asList("热情", "能干", "稳重")));
	}

	@Test
	public void aTalentSeenWithAnInvitationCodeShowsTheFullNumber() {
		// An empty phone book, so the full number cannot come from a matching contact.
		phoneContacts();
		AppUtils.putConfigString(app(), "requestcode", "8888");
		Intent intent = new Intent(app(), TalentEmployerDetailActivity.class).putExtra("talentuuid", other)
				.putExtra("FLAG", "TALENT");
		final TalentEmployerDetailActivity a = start(TalentEmployerDetailActivity.class, intent);
		until("the details", () -> a.talentEmployerDetail != null);
		assertTrue(texts(a.getWindow().getDecorView()).contains("13600000001"));
	}
}
