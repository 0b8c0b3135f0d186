/*
 * These tests cover the messages tab and the chat screen under Robolectric, using AppDriver's fake
 * server. A test signs a user in, or marks the app signed out, opens MainActivity on the messages
 * tab and moves between screens with follow(), which gives the activity that the last action
 * started. The send helpers type into a TalkActivity, then wait on the newest row: its progress
 * view going GONE means the server answered, and a visible status icon means the send failed.
 * Messages are checked in the local chat list, in the rows of the chat, and on the server through
 * getMessages.
 */
package com.jaldatec.rrp.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.LoginActivity;
import com.jaldatec.rrp.activity.MainActivity;
import com.jaldatec.rrp.activity.MessageActivity;
import com.jaldatec.rrp.activity.TalkActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.CreateChat;
import com.jaldatec.rrp.data.ChatListDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	/**
	 * Each call starts a new MainActivity and switches it to the messages tab; the tab's views are
	 * found through that activity.
	 */
	private static Activity messageTab() {
		Activity main = start(MainActivity.class);
		click(main, R.id.tab_message);
		return main;
	}

	@Test
	public void signedOutTabShowsLogInAndRegister() {
		((RrpApplication) app()).setUuid("0"); // as log-out and an expired session leave it
		Activity main = messageTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_loggedout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_loggedin).getVisibility());
		List<String> shown = texts(main.findViewById(R.id.ll_loggedout));
		assertTrue(shown.contains("登录") && shown.contains("注册"));
		click(main, R.id.btn_login);
		assertTrue(follow(main) instanceof LoginActivity);
	}

	/** Writes to customer service from the messages tab and goes back; answers the tab's chat list. */
	private static ListView writeToCustomerService(Activity main, String text) {
		click(main, R.id.service_entry);
		TalkActivity talk = (TalkActivity) follow(main);
		type(talk, R.id.formclient_text, text);
		click(talk, R.id.formclient_send);
		// The sent text is in the chat's rows right after the click.
		assertTrue(texts(talk.findViewById(R.id.my_pull_refresh_list)).contains(text));
		click(talk, R.id.to_left);
		// The chat is closed before the tab's chat list is read.
		close(talk);
		return (ListView) main.findViewById(R.id.chat_list);
	}

	@Test
	public void customerServiceMessageIsStoredAndListed() {
		driver.signIn("13700000001", "周一", "secret1");
		Activity main = messageTab();
		ListView chats = writeToCustomerService(main, "请问怎么发布职位");
		// A single row for the customer-service chat.
		assertEquals(1, chats.getCount());
		List<String> row = texts(chats.getAdapter().getView(0, null, chats));
		assertTrue(row.toString(), row.contains("客服-Sam") && row.contains("请问怎么发布职位"));

		// opened again, the chat shows the stored message
		chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
		TalkActivity again = (TalkActivity) follow(main);
		until("the stored message", () -> texts(again.findViewById(R.id.my_pull_refresh_list)).contains("请问怎么发布职位"));
	}

	@Test
	public void aChatOpensOnItsTenNewestMessagesAndPullingDownLoadsTheOlderOnes() {
		driver.signIn("13700000004", "周四", "secret1");
		Activity main = messageTab();
		click(main, R.id.service_entry);
		TalkActivity first = (TalkActivity) follow(main);
		// Eleven messages go out, one more than the ten-message page the chat reopens on.
		for (int i = 1; i <= 11; i++) {
			type(first, R.id.formclient_text, "第" + i + "条");
			click(first, R.id.formclient_send);
		}
		close(first);
		click(main, R.id.service_entry);
		TalkActivity talk = (TalkActivity) follow(main);
		View pull = talk.findViewById(R.id.my_pull_refresh_list);
		// The newest page of ten holds messages 2 to 11, and message 1 is left for the pull.
		until("the newest page", () -> rows(pull).contains("第11条"));
		assertTrue(rows(pull).contains("第2条"));
		assertFalse(rows(pull).contains("第1条"));
		// as on a device, where the text field has the focus (Robolectric keeps none of its own)
		shadowOf(talk).setCurrentFocus(talk.findViewById(R.id.formclient_text));
		// The first 300-pixel pull scrolls to the top, and the second pulls past it, which asks
		// for the older page.
		swipe(pull, 0, 300); // up to the top of the list, then past it
		swipe(pull, 0, 300);
		until("the older page", () -> rows(pull).contains("第1条"));
	}

	@Test
	public void aChatScrolledWithNothingFocusedStaysOpen() {
		String other = (String) driver.register("13700000010", "周十", "secret1").get("uuid");
		driver.signIn("13700000009", "周九", "secret1");
		TalkActivity talk = talkTo(other, "周十");
		// Twelve messages make the list scrollable; the pull runs with nothing focused and must
		// not finish the activity.
		for (int i = 1; i <= 12; i++) {
			type(talk, R.id.formclient_text, "第" + i + "条");
			click(talk, R.id.formclient_send);
		}
		swipe(talk.findViewById(R.id.my_pull_refresh_list), 0, 300);
		assertFalse(talk.isFinishing());
	}

	/** A chat with the user, opened as TalentEmployerDetailActivity's contact() opens it. */
	private static TalkActivity talkTo(String uuid, String name) {
		// The other user's uuid goes in the opptel extra.
		return start(TalkActivity.class, new Intent(app(), TalkActivity.class).putExtra("opptel", uuid).putExtra("oppname", name));
	}

	/** Sends a text and waits for the server's answer: true when its row turns sent, false when failed. */
	private static boolean send(TalkActivity talk, String text) {
		type(talk, R.id.formclient_text, text);
		click(talk, R.id.formclient_send);
		return answered(talk);
	}

	/** Waits for the server's answer to the newest message: true when its row turns sent, false when failed. */
	private static boolean answered(TalkActivity talk) {
		// The progress view goes GONE on either outcome, so this wait ends for a success and for a
		// failure.
		until("the send's answer", () -> newestRow(talk).findViewById(R.id.sending_progress).getVisibility() == View.GONE);
		// A visible msg_status icon marks a failed send, so any other state counts as sent.
		return newestRow(talk).findViewById(R.id.msg_status).getVisibility() != View.VISIBLE;
	}

	private static View newestRow(TalkActivity talk) {
		ListView list = ((PullToRefreshListView) talk.findViewById(R.id.my_pull_refresh_list)).getRefreshableView();
		// getCount() includes footer views, so with 5 entries of which 1 is a footer, the newest
		// message row is at index 3.
		return list.getAdapter().getView(list.getCount() - list.getFooterViewsCount() - 1, null, list);
	}

	@Test
	public void textsReachTheOtherUserWhoseReplyIsPushedIntoTheOpenChat() {
		String other = (String) driver.register("13700000006", "周六", "secret1").get("uuid");
		driver.signIn("13700000005", "周五", "secret1");
		TalkActivity talk = talkTo(other, "周六");
		// && short-circuits, so the second text is sent only if the first succeeded.
		assertTrue(send(talk, "你好") && send(talk, "明天面试吗"));
		close(talk);

		// Signs in as the receiver through the login screen.
		Activity main = logIn("13700000006", "secret1");
		click(main, R.id.tab_message);
		ListView chats = (ListView) main.findViewById(R.id.chat_list);
		until("the chat with 周五", () -> texts(chats).contains("周五"));
		// The chat row is expected to show the last text and a count of 2 for the two messages
		// received.
		assertTrue(texts(chats).toString(), texts(chats).containsAll(Arrays.asList("明天面试吗", "2")));
		chats.performItemClick(chats.getChildAt(0), 0, 0);
		TalkActivity received = (TalkActivity) follow(main);
		assertTrue(rows(received.findViewById(R.id.my_pull_refresh_list)).containsAll(Arrays.asList("你好", "明天面试吗")));
		assertTrue(send(received, "是的"));
		close(received);

		// Signing back in as the first user and opening the chat, the test waits for the reply to
		// appear in the open chat.
		logIn("13700000005", "secret1");
		TalkActivity back = talkTo(other, "周六");
		until("the reply pushed into the open chat", () -> rows(back.findViewById(R.id.my_pull_refresh_list)).contains("是的"));
	}

	@Test
	public void aSendThatFailsTurnsFailedAndConfirmingResendsIt() {
		Map<String, Object> other = driver.register("13700000008", "周八", "secret1");
		driver.signIn("13700000007", "周日", "secret1");
		TalkActivity talk = talkTo((String) other.get("uuid"), "周八");
		// Nothing listens on port 1 of localhost, so the send fails.
		System.setProperty("rrp.server", "http://localhost:1"); // the server can't be reached
		assertFalse(send(talk, "你好"));
		System.setProperty("rrp.server", driver.server.baseUrl());
		// Tapping the failed-status icon asks for confirmation, and the positive button sends the
		// message again to the restored server.
		newestRow(talk).findViewById(R.id.msg_status).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(answered(talk));
		// The receiver's held messages are asked for on the server; exactly one entry shows that
		// the failed attempt stored nothing and the resend stored the message once.
		List<?> held = (List<?>) driver.post("/index.php/Home/Message/getMessages", "uuid", (String) other.get("uuid"),
				"sessionid", (String) other.get("sessionid")).get("data");
		assertEquals(1, held.size());
		assertEquals("你好", ((Map<?, ?>) held.get(0)).get("content"));
	}

	/** The texts of all rows of a pull-to-refresh list, shown or scrolled away. */
	private static List<String> rows(View pull) {
		ListView list = ((PullToRefreshListView) pull).getRefreshableView();
		List<String> out = new ArrayList<String>();
		// Asking the adapter for a view at every position covers rows scrolled off screen, which
		// the list's children would miss.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	@Test
	public void aChatRowShowsTheDayOfItsLastMessage() {
		String me = (String) driver.signIn("13700000009", "周九", "secret1").get("uuid");
		// Three days back in milliseconds; the 1000L keeps the product in long arithmetic.
		long earlier = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		// The chat is written straight into local storage with the earlier time as its first
		// field, so no server traffic is involved.
		ChatListDao.getInstance(app()).saveChat(new CreateChat(String.valueOf(earlier), "1", "13700000010", me, "周十", "null"));
		ListView chats = (ListView) messageTab().findViewById(R.id.chat_list);
		List<String> row = texts(chats.getAdapter().getView(0, null, chats));
		// A row whose last message is from an earlier day shows that day as yyyy-MM-dd.
		assertTrue(row.toString(), row.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(earlier))));
	}

	@Test
	public void longPressDeletesAChatAfterConfirming() {
		driver.signIn("13700000003", "周三", "secret1");
		Activity main = messageTab();
		ListView chats = writeToCustomerService(main, "你好");
		View row = chats.getChildAt(0);
		assertTrue("consumed, so the tap does not open the chat too",
				chats.getOnItemLongClickListener().onItemLongClick(chats, row, 0, 0));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		Context owner = confirm.getContext();
		// Unwraps ContextWrapper layers until an Activity appears or no wrapper is left.
		while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		assertTrue("a dialog shows only on a screen, not on the application", owner instanceof Activity);
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("确定删除消息记录吗？"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, chats.getCount());
		// A newly opened tab also shows no rows, so the delete reached the stored chats.
		assertEquals(0, ((ListView) messageTab().findViewById(R.id.chat_list)).getCount());
	}

	@Test
	public void systemMessageWaitingOnTheServerShowsInTheSystemMessages() {
		String me = (String) driver.signIn("13700000002", "周二", "secret1").get("uuid");
		// The server holds a system message for the user before the tab opens.
		driver.server.state().systemMessage(me, "您的简历已通过审核");
		Activity main = messageTab();
		until("the system message's badge", () -> texts(main.findViewById(R.id.message_list_unread)).contains("1"));
		assertTrue(texts(main.findViewById(R.id.message_list_last_content)).contains("您的简历已通过审核"));
		// The name field of the system-message entry shows today's date.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) main.findViewById(R.id.message_list_name)).getText().toString());
		click(main, R.id.system_message);
		Activity system = follow(main);
		assertTrue(system instanceof MessageActivity);
		assertTrue(texts(system.findViewById(R.id.lay_topbar)).contains("系统消息"));
		assertTrue(texts(system.findViewById(R.id.lvMessage)).contains("您的简历已通过审核"));
	}
}
