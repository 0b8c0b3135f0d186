/*
 * Robolectric tests drive the personal detail screen of a signed-in user through its edit dialogs,
 * picker lists, wheel dialog, the description editor and the avatar pick, camera and crop intents.
 * Each test starts the activity and acts on the latest dialog or on the next activity it started.
 * It then checks each value in three places: the text on screen, the app's local personal info for
 * the test user's uuid, and the fake server's details for that uuid. setUp has to sign in before
 * any of these lookups, since local() and server() are both keyed on the uuid it keeps.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.HeadImageConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailActivityTest {

	private AppDriver driver;
	private String uuid;

	@Before
	public void setUp() {
		driver = new AppDriver();
		basicData();
		// basicData runs before the sign-in, and the uuid taken from the sign-in reply keys every
		// local() and server() lookup below.
		uuid = (String) driver.signIn("13900000001", "张三", "secret1").get("uuid");
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private Map<String, String> local() {
		return LocalDataManager.getInstance(app()).getPersonalInfo(uuid);
	}

	private Object server(String field) {
		return driver.server.state().details(uuid).get(field);
	}

	private String text(PersonalDetailActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Types into the one-field edit dialog and confirms. */
	private static void editDialog(String text) {
		// Acts on whichever dialog opened last, so it has to be called straight after the click
		// that opens the one-field edit dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.input_edit)).setText(text);
		dialog.findViewById(R.id.confirm_btn).performClick();
	}

	/** Taps the row of the picker list that shows text. */
	private static void pick(String text) {
		// A row matches only when its adapter item equals text; for example, pick("5") needs an
		// item equal to the string "5", and a list without one ends in fail.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).equals(text)) {
				// The clicked view is a fresh one from getView with no convert view, and i is
				// passed as both the position and the id.
				list.performItemClick(adapter.getView(i, null, list), i, i);
				return;
			}
		}
		fail("no row " + text);
	}

	@Test
	public void nameAndJobEditsShowAreStoredAndReachTheServer() {
		PersonalDetailActivity screen = start(PersonalDetailActivity.class);
		// Work years start unset, so their row shows an empty string.
		assertEquals("", text(screen, R.id.tv_yeji));
		click(screen, R.id.rl_name);
		// The typed space is dropped, so the screen, the local store and the server all end up
		// with the name without it.
		editDialog("李 四");
		// Each edit is waited for in the local store before the next dialog is opened.
		until("the name reply", () -> "李四".equals(local().get("username")));
		click(screen, R.id.rl_job);
		editDialog("工程师");
		until("the job reply", () -> "工程师".equals(local().get("job")));
		assertEquals("李四", text(screen, R.id.tv_name));
		assertEquals("工程师", text(screen, R.id.tv_job));
		assertEquals("李四", local().get("username"));
		assertEquals("李四", server("username"));
		assertEquals("工程师", server("job"));
	}

	@Test
	public void nameUnderTwoCharactersIsRefused() {
		PersonalDetailActivity screen = start(PersonalDetailActivity.class);
		click(screen, R.id.rl_name);
		editDialog("李");
		assertEquals("不能少于两个字", lastToast());
		// settle leaves time for a request to go out, so the absent updateName request below is
		// not just one still pending.
		settle(300);
		assertFalse(driver.server.state().requests.contains("Profile/updateName"));
		assertEquals("张三", server("username"));
	}

	@Test
	public void sexEducationAndWorkYearsPicksShowAreStoredAndReachTheServer() {
		PersonalDetailActivity screen = start(PersonalDetailActivity.class);
		click(screen, R.id.rl_sex);
		pick("女");
		until("the sex reply", () -> "女".equals(local().get("sex")));
		click(screen, R.id.rl_jiaoyu);
		pick("本科");
		until("the education reply", () -> "本科".equals(local().get("degree")));
		click(screen, R.id.rl_yeji);
		pick("5");
		until("the work years reply", () -> "5".equals(local().get("workyears")));
		assertEquals("女", text(screen, R.id.tv_sex));
		assertEquals("本科", text(screen, R.id.tv_jiaoyu));
		// Work years are stored and sent as the bare number but shown with a suffix: the pick "5"
		// shows as "5年".
		assertEquals("5年", text(screen, R.id.tv_yeji));
		assertEquals("女", server("sex"));
		assertEquals("本科", server("degree"));
		assertEquals("5", server("workyears"));
		// A fresh start of the activity must show the same three picks again.
		PersonalDetailActivity reopened = start(PersonalDetailActivity.class);
		assertEquals("女", text(reopened, R.id.tv_sex));
		assertEquals("本科", text(reopened, R.id.tv_jiaoyu));
		assertEquals("5年", text(reopened, R.id.tv_yeji));
	}

	@Test
	public void birthdayAndCityShowAreStoredAndReachTheServer() {
		PersonalDetailActivity screen = start(PersonalDetailActivity.class);
		click(screen, R.id.rl_birthday);
		// DatePicker months count from zero, so updateDate(1991, 4, 1) is 1 May. The screen and
		// the local store keep "1991-5", while the server gets the full date "1991-05-01".
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(1991, 4, 1);
		dialog.findViewById(R.id.birthday_confirm).performClick();
		click(screen, R.id.rl_city);
		// Wheel indexes 2, 1 and 1 pick the three parts of the city string from the area data that
		// basicData sets up, and the parts are joined by hyphens.
		dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.country)).setCurrentItem(2);
		((WheelView) dialog.findViewById(R.id.province)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.city)).setCurrentItem(1);
		dialog.findViewById(R.id.confirm).performClick();
		// Only the city request is waited for. The birthday was confirmed earlier, and its checks
		// follow this wait.
		until("both requests", () -> "广东-深圳-福田区".equals(server("city")));
		assertEquals("1991-5", text(screen, R.id.tv_birthday));
		assertEquals("广东-深圳-福田区", text(screen, R.id.tv_city));
		assertEquals("1991-5", local().get("birthday"));
		assertEquals("广东-深圳-福田区", local().get("city"));
		assertEquals("1991-05-01", server("birthday"));
	}

	@Test
	public void aProvinceWithoutCitiesDropsTheCityAndDistrictChosenBefore() {
		// Each area has a level, an id, its parent's id and a name. One level-1 area (id 1) holds
		// a level-2 area (id 2) with two level-3 areas (ids 3 and 4), and a second level-1 area
		// (id 5) has no children.
		String area = "{\"level\":\"%s\",\"id\":\"%s\",\"parentid\":\"%s\",\"areaname\":\"%s\"}";
		// The area list is put in the config under addressInfo before the activity starts.
		AppUtils.putConfigString(app(), "addressInfo", "{\"result\":\"0\",\"data\":{\"list\":["
				+ String.format(area, 1, 1, 0, "北京") + "," + String.format(area, 2, 2, 1, "北京") + ","
				+ String.format(area, 3, 3, 2, "东城区") + "," + String.format(area, 3, 4, 2, "西城区") + ","
				+ String.format(area, 1, 5, 0, "台湾") + "]}}");
		PersonalDetailActivity screen = start(PersonalDetailActivity.class);
		click(screen, R.id.rl_city);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.city)).setCurrentItem(1);
		((WheelView) dialog.findViewById(R.id.country)).setCurrentItem(1);
		// The district wheel is moved first and then the top wheel is moved to the childless area.
		// The screen must then show only that area's name and a hyphen, with the earlier city and
		// district dropped.
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("台湾-", text(screen, R.id.tv_city));
	}

	@Test
	public void descriptionEditShowsIsStoredAndReachesTheServer() {
		PersonalDetailActivity screen = start(PersonalDetailActivity.class);
		click(screen, R.id.rl_userdesc);
		final Activity edit = follow(screen);
		// The description is edited in a separate activity, and returnResult hands its result back
		// to the detail screen. The typed space is gone on screen, in the local store and on the
		// server.
		type(edit, R.id.et_personaledit_name, "踏实 肯干");
		click(edit, R.id.tv_titlebar_right);
		until("the reply", () -> edit.isFinishing());
		returnResult(screen, edit);
		assertEquals("踏实肯干", text(screen, R.id.tv_userdesc));
		assertEquals("踏实肯干", local().get("userdesc"));
		assertEquals("踏实肯干", server("userdesc"));
	}

	@Test
	public void avatarFromAPictureIsCroppedUploadedAndShownLarge() throws Exception {
		PersonalDetailActivity screen = start(PersonalDetailActivity.class);
		// The left menu button opens the photo source dialog, and picking from the gallery starts
		// an ACTION_PICK intent.
		click(screen, R.id.iv_mune_left);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pickphoto).performClick();
		Intent pick = started(screen);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(app().getCacheDir(), "picture.png");
		// The picked picture is 600 by 400, so the large image shown at the end can be told apart
		// from it by width.
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = started(screen);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture.getPath(), crop.getData().getPath());
		// The crop result carries a 300 by 300 bitmap in the data extra, and the width of 300
		// checked at the end comes from this bitmap rather than from the picked picture.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// Once the local image url is set, it must equal the server's url and the application's,
		// and a head image file must exist at HeadImageConfig.headImagePath.
		until("the upload", () -> AppUtils.isNotBlank(local().get("imgurl")));
		assertEquals(server("imgurl"), local().get("imgurl"));
		assertEquals(server("imgurl"), ((RrpApplication) app()).getImgUrl());
		assertTrue(new File(HeadImageConfig.headImagePath).exists());
		click(screen, R.id.iv_photo);
		Activity big = follow(screen);
		assertTrue(big instanceof ShowBigImageActivity);
		assertEquals(300, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_big_image)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void turnedCameraPhotoIsSavedUprightOnceBeforeCropping() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalDetailActivity screen = start(PersonalDetailActivity.class);
		click(screen, R.id.iv_mune_left);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephoto).performClick();
		Intent camera = started(screen);
		String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// 800 x 600 takes more than 1 MB in memory, and a few KB as a JPEG
		Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(photo));
		// The photo is tagged as turned 90 degrees, so an upright copy has its sides swapped: 800
		// by 600 becomes 600 wide.
		ExifInterface exif = new ExifInterface(photo);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// The camera result has no data intent, so the app has to read the photo from the output
		// file it named.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", started(screen).getAction());
		assertEquals(600, BitmapFactory.decodeFile(photo).getWidth());
		// ISO-8859-1 maps each byte to one char, so the split counts byte sequences. The JPEG
		// start marker FF D8 FF found once gives two pieces, and a second image written into the
		// same file would give three; limit -1 keeps empty trailing pieces in the count.
		String saved = new String(Files.readAllBytes(new File(photo).toPath()), StandardCharsets.ISO_8859_1);
		assertEquals("one JPEG in the file", 2, saved.split("\u00ff\u00d8\u00ff", -1).length);
	}
}
