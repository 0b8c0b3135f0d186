/*
 * Tests the tag editor reached from the personal detail screen. Tags typed into the TagListView's
 * edit field are submitted by the done action, stored locally and on the fake server, and removed
 * by tapping a tag twice. serverTags and localTags reduce both stores to tag names in order, so
 * each assert compares plain name lists. The last test checks that a text colour and background
 * set on the list apply to tags added after them.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.view.variablecloudy.TagListView;
import com.jaldatec.rrp.view.variablecloudy.TagView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTagActivityTest {

	private AppDriver driver;
	private String uuid;

	@Before
	public void setUp() {
		driver = new AppDriver();
		uuid = (String) driver.signIn("13900000011", "张三", "secret1").get("uuid");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private List<String> serverTags() {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> t : driver.server.state().user(uuid).tags) {
			out.add(t.get("tagname"));
		}
		return out;
	}

	private List<String> localTags() {
		List<String> out = new ArrayList<String>();
		for (Map<String, String> t : LocalDataManager.getInstance(app()).getTags(uuid)) {
			out.add(t.get("tagname"));
		}
		return out;
	}

	private static void typeTag(Activity screen, String name) {
		TextView edit = ((TagListView) screen.findViewById(R.id.tlv_tags)).getEditView();
		edit.setText(name);
		// The typed text is submitted through the editor's done action.
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** Taps a tag twice (mark, then remove) and lets the delete service run. */
	private static void deleteTag(Activity screen, String name) {
		TagListView tags = (TagListView) screen.findViewById(R.id.tlv_tags);
		for (int i = 0; i < tags.getChildCount(); i++) {
			View v = tags.getChildAt(i);
			// Children that are not TagViews are passed over, and a tag is found by its shown
			// text.
			if (v instanceof TagView && ((TagView) v).getText().toString().equals(name)) {
				v.performClick();
				v.performClick();
				runServices();
				return;
			}
		}
		fail("no tag " + name);
	}

	@Test
	public void twoTagsAddedOneDeletedAndTheProfileShowsTheRest() {
		PersonalDetailActivity profile = start(PersonalDetailActivity.class);
		click(profile, R.id.rl_tag);
		final Activity screen = follow(profile);
		typeTag(screen, "Java");
		until("the first tag stored", () -> localTags().size() == 1);
		// The space typed inside the name is removed, and the server keeps the tags in the order
		// they were added.
		typeTag(screen, "产品 设计");
		until("the second tag stored", () -> localTags().size() == 2);
		assertEquals(List.of("Java", "产品设计"), serverTags());
		deleteTag(screen, "Java");
		until("the delete", () -> serverTags().size() == 1);
		assertEquals(List.of("产品设计"), serverTags());
		assertEquals(List.of("产品设计"), localTags());
		click(screen, R.id.view_back_normal);
		returnResult(profile, screen);
		// The profile lists the remaining tag names, each followed by a space, which gives the
		// trailing space.
		assertEquals("产品设计 ", ((TextView) profile.findViewById(R.id.tv_tag)).getText().toString());
	}

	@Test
	public void tagTypedBeforeThePreviousReplyKeepsItsOwnId() {
		Activity screen = start(PersonalInfoTagActivity.class);
		// The second tag is typed before the first reply arrives. Deleting the first must still
		// remove that same tag on the server, so each tag has to keep the id from its own reply.
		typeTag(screen, "Java");
		typeTag(screen, "Python");
		until("both tags stored", () -> localTags().size() == 2);
		deleteTag(screen, "Java");
		until("the delete", () -> serverTags().size() == 1);
		assertEquals(List.of("Python"), serverTags());
		assertEquals(List.of("Python"), localTags());
	}

	@Test
	public void tagsTakeTheListsOwnColourAndBackground() {
		TagListView tags = (TagListView) start(PersonalInfoTagActivity.class).findViewById(R.id.tlv_tags);
		tags.addTag(1, "Java");
		// The colour and background are set after the first tag and before the second, so only the
		// second tag (index 1) is checked.
		tags.setTagViewTextColorRes(R.color.red);
		tags.setTagViewBackgroundRes(R.drawable.tag_bg_remove);
		tags.addTag(2, "Python");
		TagView python = (TagView) tags.getViewByTag(tags.getTags().get(1));
		assertEquals(app().getColor(R.color.red), python.getCurrentTextColor());
		assertEquals(R.drawable.tag_bg_remove, shadowOf(python.getBackground()).getCreatedFromResId());
	}
}
