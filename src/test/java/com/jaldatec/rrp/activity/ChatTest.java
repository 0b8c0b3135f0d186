package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMMessage;
import com.jaldatec.rrp.AppDriver;
import com.jaldatec.rrp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.jaldatec.rrp.AppDriver.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Rule
	public final AppDriver driver = new AppDriver();

	private String me, other;

	@Before
	public void setUp() {
		me = (String) driver.register("13900000011", "甲方", "secret1").get("uuid");
		other = (String) driver.register("13900000012", "乙方", "secret1").get("uuid");
	}

	/** Opens the chat with the other user from their profile, as the profile's chat button does. */
	private ChatActivity chatFromProfile(String touuid) {
		RecommentDetailActivity profile = start(RecommentDetailActivity.class,
				new Intent(app(), RecommentDetailActivity.class).putExtra("touuid", touuid));
		click(profile, R.id.tv_recomment_detail_chat);
		return (ChatActivity) follow(profile);
	}

	private static View row(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void textSentFromProfileChatReachesTheOtherUsersConversationList() {
		logIn("13900000011", "secret1");
		final ChatActivity chat = chatFromProfile(other);
		type(chat, R.id.et_sendmessage, "你好，还在招人吗");
		click(chat, R.id.btn_send);
		until("the message is sent", () -> ((ListView) chat.findViewById(R.id.list)).getCount() == 1
				&& ((EMMessage) ((ListView) chat.findViewById(R.id.list)).getItemAtPosition(0)).status == EMMessage.Status.SUCCESS);
		assertTrue(texts(row(chat, 0)).contains("已送达"));

		final Activity main = logIn("13900000012", "secret1");
		click(main, R.id.tab_conversation);
		until("the conversation with its name", () -> texts(main.findViewById(R.id.list_conversation)).contains("甲方"));
		assertTrue(texts(main.findViewById(R.id.list_conversation)).contains("你好，还在招人吗"));
	}
}
