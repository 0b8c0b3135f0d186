package com.jaldatec.rrp.activity;

import android.content.Intent;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TalentDetailTest {

	private AppDriver driver;
	private String other;

	@Before
	public void setUp() {
		driver = new AppDriver();
		other = RecommentDetailTest.person(driver, "13700000001", "赵敏", "细心", "设计师")[3];
		driver.signIn("13700000002", "周杰", "secret1");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private TalentDetailActivity open(String touuid) {
		Intent intent = new Intent(app(), TalentDetailActivity.class).putExtra("touuid", touuid);
		final TalentDetailActivity a = start(TalentDetailActivity.class, intent);
		until("the profile", () -> a.personalDetails != null);
		return a;
	}

	@Test
	public void showsTheResume() {
		TalentDetailActivity a = open(other);
		List<String> shown = texts(a.getWindow().getDecorView());
		assertTrue(shown.contains("赵敏"));
		assertTrue(shown.contains("设计师"));
		assertTrue(shown.contains("细心 0"));
	}
}
