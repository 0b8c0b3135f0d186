/*
 * Robolectric tests of the chat screens, run through AppDriver against its stub server. setUp
 * registers three users; each test switches between them with logIn, sends from one and checks
 * what the other sees in the conversation tab or in a chat. The helpers build on each other: send
 * waits for the newest row to leave the CREATE status, row renders any position through the
 * adapter, conversations waits for the peer's name, and menu drives the long-press menu screen and
 * hands its result back to the chat. One test also swaps the media provider for the Videos class
 * to feed the video grid.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.easemob.chat.EMMessage;
import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Used as a JUnit rule, so JUnit applies the driver around each test instead of the test
	 * starting and stopping it itself.
	 */
	@Rule
	public final AppDriver driver = new AppDriver();

	/**
	 * Uuids of the first two users; the third user's uuid is not kept because tests reach that
	 * user only through log-in and its shown name.
	 */
	private String me, other;
	private Map<String, Object> others;

	@Before
	public void setUp() {
		// register answers with the new user's fields; only the "uuid" entry is kept here.
		me = (String) driver.register("13900000011", "甲方", "secret1").get("uuid");
		others = driver.register("13900000012", "乙方", "secret1");
		other = (String) others.get("uuid");
		// The third user is the forward target and second sender in
		// forwardSendsTheMessageToAPickedContact.
		driver.register("13900000013", "丙方", "secret1");
	}

	/**
	 * Opens the chat straight away, without a profile screen; the peer id is the uuid with the
	 * fixed prefix, the same form LoginTest expects from getHxUsername.
	 */
	private static ChatActivity chatWith(String uuid) {
		return start(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("userId", "jaldatec" + uuid));
	}

	/** Sends a text and waits until the list has shown (and so sent) it. */
	private static void send(ChatActivity chat, String text) {
		type(chat, R.id.et_sendmessage, text);
		click(chat, R.id.btn_send);
		ListView list = list(chat);
		// A new message is appended at the end, so the last item is the one just sent. Any status
		// other than CREATE ends the wait, FAIL included, which is why send also returns in the
		// blacklist test.
		until("the message is sent", () -> ((EMMessage) list.getItemAtPosition(list.getCount() - 1)).status != EMMessage.Status.CREATE);
	}

	private static ListView list(Activity chat) {
		return (ListView) chat.findViewById(R.id.list);
	}

	private static View row(Activity chat, int position) {
		// A null convertView makes the adapter build a new view, so positions the list has not
		// laid out can be read too.
		return list(chat).getAdapter().getView(position, null, list(chat));
	}

	/** The conversation tab of the user now logged in, once its rows show the names from queryChatList. */
	private static ListView conversations(Activity main, String name) {
		click(main, R.id.tab_conversation);
		ListView list = (ListView) main.findViewById(R.id.list_conversation);
		// Names arrive after the rows, so returning only once the name shows lets callers read the
		// rows without racing that reply.
		until("the conversation with " + name, () -> texts(list).contains(name));
		return list;
	}

	/** Long-presses the message's bubble and picks a line of the menu; answers the chat back. */
	private static void menu(ChatActivity chat, int position, String line) {
		row(chat, position).findViewById(R.id.bubble).performLongClick();
		// follow gives the activity the chat started, here the menu screen; its result must go
		// back through returnResult before the chat acts on the chosen line.
		Activity menu = follow(chat);
		clickText(menu.getWindow().getDecorView(), line);
		returnResult(chat, menu);
	}

	@Test
	public void textSentFromProfileChatReachesTheOtherUsersConversationList() {
		logIn("13900000011", "secret1");
		RecommentDetailActivity profile = start(RecommentDetailActivity.class,
				new Intent(app(), RecommentDetailActivity.class).putExtra("touuid", other));
		click(profile, R.id.tv_recomment_detail_chat);
		// The profile's chat button starts the chat screen, and follow picks that activity up.
		final ChatActivity chat = (ChatActivity) follow(profile);
		send(chat, "你好，还在招人吗");
		// "已送达" is the delivery mark on the sender's row.
		assertTrue(texts(row(chat, 0)).contains("已送达"));

		// logIn switches the current user and answers with the main screen opened for them.
		ListView list = conversations(logIn("13900000012", "secret1"), "甲方");
		assertTrue(texts(list).contains("你好，还在招人吗"));
		// opening it acknowledges the message: the sender sees it read
		list.performItemClick(list.getChildAt(0), 0, 0);
		ChatActivity received = (ChatActivity) follow((Activity) list.getContext());
		assertEquals("甲方", ((TextView) received.findViewById(R.id.tv_center)).getText().toString());
		// Waiting until the row is shown gives the acknowledgement time to go out before the
		// sender logs back in.
		until("the message shown", () -> list(received).getChildCount() == 1);
		logIn("13900000011", "secret1");
		// A chat opened again by the sender reloads the message and now shows it marked "已读".
		assertTrue(texts(row(chatWith(other), 0)).contains("已读"));
	}

	@Test
	public void longPressDeleteRemovesTheMessage() {
		logIn("13900000011", "secret1");
		ChatActivity chat = chatWith(other);
		send(chat, "第一条");
		send(chat, "第二条");
		// Position 0 is "第一条", so "第二条" alone must be left.
		menu(chat, 0, "删除");
		assertEquals(1, list(chat).getCount());
		// A new chat screen shows the deletion was stored, not just removed from the open list.
		assertTrue(texts(row(chatWith(other), 0)).contains("第二条"));
	}

	@Test
	public void aChatListThatArrivesAfterThePhoneTurnedIsDropped() {
		logIn("13900000012", "secret1");
		send(chatWith(me), "你好");
		logIn("13900000011", "secret1");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The names are held back while the monitor of the server state is held, so the reply can
		// only land after the activity is recreated.
		synchronized (driver.server.state()) { // the names come only after the turn
			click(controller.get(), R.id.tab_conversation);
			controller.recreate(); // as turning the phone does
		}
		ListView list = (ListView) controller.get().findViewById(R.id.list_conversation);
		until("the conversation with 乙方", () -> texts(list).contains("乙方"));
		// There is no assertion after this point: the test passes as long as the late reply meant
		// for the destroyed instance throws nothing.
		settle(500);
		controller.pause().stop().destroy();
	}

	@Test
	public void forwardSendsTheMessageToAPickedContact() {
		logIn("13900000012", "secret1");
		send(chatWith(me), "乙方的简历");
		logIn("13900000013", "secret1");
		send(chatWith(me), "丙方你好");
		Activity main = logIn("13900000011", "secret1");
		List<String> rows = texts(conversations(main, "丙方"));
		// 丙方 sent last, so its row must come above 乙方's.
		assertTrue("newest first", rows.indexOf("丙方") < rows.indexOf("乙方"));
		ChatActivity chat = chatWith(other);
		// Row 0 of the chat with 乙方 is "乙方的简历", the message being forwarded.
		menu(chat, 0, "转发");
		PickContactNoCheckboxActivity pick = (PickContactNoCheckboxActivity) follow(chat);
		ListView contacts = (ListView) pick.findViewById(R.id.list);
		// The search starts at child 1 and has no bound, so it relies on 丙方 being among the
		// laid-out rows.
		int row = 1;
		while (!texts(contacts.getChildAt(row)).contains("丙方")) {
			row++;
		}
		contacts.performItemClick(contacts.getChildAt(row), row, row);
		// The pick screen's result goes back to the chat, which then forwards and shows "已转发".
		returnResult(chat, pick);
		assertEquals("已转发", lastToast());

		// The forwarded copy reaches 丙方 in the conversation with 甲方, the user who forwarded it.
		ListView list = conversations(logIn("13900000013", "secret1"), "甲方");
		assertTrue(texts(list).contains("乙方的简历"));
	}

	@Test
	public void conversationTabShowsTheUnreadCountAndDeletesAConversation() {
		logIn("13900000012", "secret1");
		ChatActivity chat = chatWith(me);
		send(chat, "在吗");
		send(chat, "看看这个职位");
		Activity main = logIn("13900000011", "secret1");
		// Two messages not yet read put "2" on the tab's badge.
		assertTrue(texts(main.findViewById(R.id.unread_msg_number)).contains("2"));
		ListView list = conversations(main, "乙方");
		assertTrue(texts(list).contains("2"));

		// showContextMenuForChild returns true only when a menu was shown; its first item is taken
		// as delete.
		assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Runs the work posted by the dialog click before the list and badge are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		// With the only conversation gone the badge is hidden, not left showing zero.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.unread_msg_number).getVisibility());
	}

	@Test
	public void locationRowOpensTheMapWithItsAddress() {
		RrpApplication application = (RrpApplication) app();
		logIn("13900000012", "secret1");
		// The location pick screen takes its values from these application fields.
		application.setLat("39.9");
		application.setLon("116.4");
		application.setPersonAddress("北京");
		application.setPersonAddressDetail("北京");
		application.setPersonAddressInfo("朝阳区建国路");
		ChatActivity chat = chatWith(me);
		click(chat, R.id.btn_location);
		Activity pick = follow(chat);
		// The shown address joins "北京" with the info field: "北京" + "朝阳区建国路" gives "北京朝阳区建国路".
		assertTrue(texts(pick.getWindow().getDecorView()).contains("北京朝阳区建国路"));
		// tv_right sends the picked location into the chat.
		click(pick, R.id.tv_right);
		returnResult(chat, pick);

		ListView list = conversations(logIn("13900000011", "secret1"), "乙方");
		list.performItemClick(list.getChildAt(0), 0, 0);
		ChatActivity received = (ChatActivity) follow((Activity) list.getContext());
		row(received, 0).findViewById(R.id.bubble).performClick();
		Activity map = follow(received);
		assertTrue(map instanceof BaiduMapActivity);
		List<String> shown = texts(map.getWindow().getDecorView());
		// The map opened from a received row shows the sent address and coordinates; the list is
		// in the message so a failure shows what was on screen.
		assertTrue(shown.toString(), shown.contains("北京朝阳区建国路") && shown.contains("纬度 39.9，经度 116.4"));
		// No "发送" button appears, since the map is opened to view a location, not to pick one.
		assertFalse(shown.contains("发送"));
	}

	/** The device's videos: one file (the address book's provider, with another answer). */
	public static class Videos extends AppDriver.Contacts {
		/**
		 * Static because the provider's query reads it, and each test that registers the provider
		 * sets it first.
		 */
		static File file;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns follow the caller's projection; the row's three values assume it asks for
			// path, duration in ms, then size in bytes.
			MatrixCursor cursor = new MatrixCursor(projection);
			// 5000 ms shows as "00:05"; file.length() of 2048 bytes shows as 2048 / 1024 =
			// "2.00KB".
			cursor.addRow(new Object[] {file.getPath(), 5000, file.length()});
			return cursor;
		}
	}

	@Test
	public void videoPickedFromTheGridIsUploadedWithProgressAndPlaysForTheOtherUser() throws Exception {
		Videos.file = new File(app().getCacheDir(), "clip.mp4");
		// Only the size matters: 2048 zero bytes.
		Files.write(Videos.file.toPath(), new byte[2048]);
		// Registered under the media store's authority, so the app's video query is answered by
		// Videos.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Videos());
		logIn("13900000011", "secret1");
		final ChatActivity chat = chatWith(other);
		click(chat, R.id.btn_video);
		Activity grid = follow(chat);
		GridView videos = (GridView) grid.findViewById(R.id.gridView);
		// Cell 0 is the record-a-video entry, followed by the one file's duration and size.
		assertEquals(Arrays.asList("拍摄录像", "00:05", "2.00KB"), texts(videos));
		// Position 1 is the file, since position 0 is the record entry.
		videos.performItemClick(videos.getChildAt(1), 1, 1);
		returnResult(chat, grid);
		// The first wait sees a percentage in the row while uploading; the second needs the
		// delivery mark with no percentage left.
		until("the upload's progress", () -> texts(list(chat)).toString().contains("%"));
		until("the upload's end", () -> texts(list(chat)).contains("已送达") && !texts(list(chat)).toString().contains("%"));

		ListView list = conversations(logIn("13900000012", "secret1"), "甲方");
		assertTrue(texts(list).contains("[视频]"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ChatActivity received = (ChatActivity) follow((Activity) list.getContext());
		until("the video shown", () -> list(received).getChildCount() == 1);
		list(received).getChildAt(0).findViewById(R.id.bubble).performClick();
		Activity player = follow(received);
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		// The player on the receiver's side is given the URI of the same local file and is left in
		// the started state.
		assertEquals(Uri.fromFile(Videos.file).toString(), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void longPressOnTheSendersAvatarBlacklistsIt() {
		logIn("13900000012", "secret1");
		send(chatWith(me), "买房吗");
		logIn("13900000011", "secret1");
		ChatActivity chat = chatWith(other);
		// Long-pressing the sender's avatar, not the bubble, opens the blacklist confirmation.
		row(chat, 0).findViewById(R.id.iv_userhead).performLongClick();
		Activity confirm = follow(chat);
		assertTrue(texts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("移入到黑名单？", "取消", "确定")));
		click(confirm, R.id.btn_ok);
		returnResult(chat, confirm);
		assertEquals("移入黑名单成功", lastToast());

		logIn("13900000012", "secret1");
		ChatActivity sender = chatWith(me);
		send(sender, "买车吗");
		// Position 1 follows the earlier "买房吗"; the blacklisted sender's message ends in FAIL.
		assertEquals(EMMessage.Status.FAIL, ((EMMessage) list(sender).getItemAtPosition(1)).status);
		// msg_status is the failure mark shown on the row.
		assertEquals(View.VISIBLE, row(sender, 1).findViewById(R.id.msg_status).getVisibility());
	}

	@Test
	public void aMessageAndACallWaitingForAUserReachItAtLogIn() {
		logIn("13900000012", "secret1");
		ChatActivity chat = chatWith(me);
		send(chat, "在吗");
		// The voice call button opens the calling screen, checked by its "正在呼叫…" text.
		click(chat, R.id.btn_voice_call);
		assertTrue(texts(follow(chat).getWindow().getDecorView()).contains("正在呼叫…"));

		// the call's broadcast comes during the log-in, beside the main screen it opens
		Activity first = logIn("13900000011", "secret1");
		// The call screen may be the activity logIn returns or one started from it, depending on
		// the order the broadcast and the main screen arrive in.
		Activity call = first instanceof VoiceCallActivity ? first : follow(first);
		assertTrue(call instanceof VoiceCallActivity);
		assertTrue(texts(call.getWindow().getDecorView()).containsAll(Arrays.asList("来电", "接听")));
		// The first posted notification is taken as the one for the waiting message.
		Notification notice = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("你的好友发来了一条消息哦", notice.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification would open a chat with the sender's prefixed id.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("jaldatec" + other, open.getStringExtra("userId"));
	}
}
