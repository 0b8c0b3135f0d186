package com.jaldatec.rrp.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.LoginActivity;
import com.jaldatec.rrp.activity.MainActivity;
import com.jaldatec.rrp.activity.MessageActivity;
import com.jaldatec.rrp.activity.TalkActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	private static Activity messageTab() {
		Activity main = start(MainActivity.class);
		click(main, R.id.tab_message);
		return main;
	}

	@Test
	public void signedOutTabShowsLogInAndRegister() {
		Activity main = messageTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_loggedout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_loggedin).getVisibility());
		List<String> shown = texts(main.findViewById(R.id.ll_loggedout));
		assertTrue(shown.contains("登录") && shown.contains("注册"));
		click(main, R.id.btn_login);
		assertTrue(follow(main) instanceof LoginActivity);
	}

	@Test
	public void customerServiceMessageIsStoredAndListed() {
		driver.signIn("13700000001", "周一", "secret1");
		Activity main = messageTab();
		click(main, R.id.service_entry);
		TalkActivity talk = (TalkActivity) follow(main);
		type(talk, R.id.formclient_text, "请问怎么发布职位");
		click(talk, R.id.formclient_send);
		assertTrue(texts(talk.findViewById(R.id.my_pull_refresh_list)).contains("请问怎么发布职位"));
		click(talk, R.id.to_left);
		close(talk);
		ListView chats = (ListView) main.findViewById(R.id.chat_list);
		assertEquals(1, chats.getCount());
		List<String> row = texts(chats.getAdapter().getView(0, null, chats));
		assertTrue(row.toString(), row.contains("客服-Sam") && row.contains("请问怎么发布职位"));

		// opened again, the chat shows the stored message
		chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
		TalkActivity again = (TalkActivity) follow(main);
		until("the stored message", () -> texts(again.findViewById(R.id.my_pull_refresh_list)).contains("请问怎么发布职位"));
	}

	@Test
	public void systemMessageRowOpensTheSystemMessages() {
		driver.signIn("13700000002", "周二", "secret1");
		Activity main = messageTab();
		click(main, R.id.system_message);
		Activity system = follow(main);
		assertTrue(system instanceof MessageActivity);
		assertTrue(texts(system.findViewById(R.id.lay_topbar)).contains("系统消息"));
	}
}
