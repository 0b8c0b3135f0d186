/*
 * Runs the message tab: a header with the latest system message and its unread badge, a
 * customer-service entry, and the chat list, or login and register buttons when nobody is signed
 * in. initView builds the views once, and onCreateView reuses that cached tree. onResume picks the
 * signed-in or signed-out layout, polls the server and reloads the tab with initData.
 * fetchMessages stores incoming messages through MessageDao and ChatListDao, then broadcasts the
 * remind action, which MessageUpdateReceiver answers by calling initData again. The adapter and
 * list listeners reach chatList, chatDao and chatAdapter directly.
 */
package com.jaldatec.rrp.feed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.LoginActivity;
import com.jaldatec.rrp.activity.MessageActivity;
import com.jaldatec.rrp.activity.RegistFirstActivity;
import com.jaldatec.rrp.activity.TalkActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.CreateChat;
import com.jaldatec.rrp.bean.NotifyMessage;
import com.jaldatec.rrp.bean.TMessage;
import com.jaldatec.rrp.data.ChatListDao;
import com.jaldatec.rrp.data.MessageDao;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息
 */
public class MessageListFragment extends BaseFragment implements
		OnClickListener {
	private View rootView;
	private TextView timeText;
	private TextView contentText;
	private TextView unreadBadge;
	private LinearLayout serviceEntry;
	private ListView listView;
	ChatListDao chatDao;
	/**
	 * Shared with ChatListAdapter and the listeners. initView and initData replace the object, and
	 * the adapter reads the field on each call, so the new list appears after
	 * notifyDataSetChanged.
	 */
	List<CreateChat> chatList = new ArrayList<CreateChat>();
	ChatListAdapter chatAdapter;
	private MessageDao messageDao;
	BitmapUtils bitmapUtils;
	private TMessage latestMessage;
	private MessageUpdateReceiver messageReceiver;
	/**
	 * Public and static, so it can be set from outside. The next onResume redraws the list and
	 * clears the flag.
	 */
	public static boolean needRefresh = false;
	private LinearLayout loggedInLayout,loggedOutLayout;
	private TextView loginButton, registerButton;
	private View titleBar;
	/**
	 * Kept across onCreateView calls, so views, listeners and the receiver registration are built
	 * only once per fragment instance.
	 */
	private View cachedView;

	/**
	 * For four-digit years the pattern already yields ten characters, so substring(0, 10) returns
	 * the string unchanged.
	 */
	public String getCurrentDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = format.format(new Date());
		return currentDate.substring(0, 10);
	}

	/** The day (yyyy-MM-dd) of a time in milliseconds, as messages and chats keep it. */
	String getDate(String millis) {
		// Long.parseLong throws NumberFormatException on non-numeric text, which is why callers
		// screen out empty and "null" first. Formatting uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(millis)));
	}

	/**
	 * Fetches the messages waiting on the server for the signed-in user. Each is stored as an
	 * incoming message with its chat row (a "system" one has none, MessageActivity lists it). An
	 * open chat with the sender gets it pushed (and it counts as read), and the tab is refreshed.
	 */
	public static void fetchMessages(final Context context) {
		// The application context is cast to RrpApplication to read the uuid and session id sent
		// as request parameters.
		final String uuid = ((RrpApplication) context.getApplicationContext()).getUuid();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", ((RrpApplication) context.getApplicationContext()).getSessionId());
		map.put("uuid", uuid);
		// new Handler() binds to the calling thread's Looper. This must therefore be called from a
		// thread that has one, such as the main thread, and the reply is handled there.
		new ApiRequest(context, "http://app.example/index.php/Home/Message/getMessages", map, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 0 is parsed as JSON. A null bean or a result other than "0" returns
				// before anything is saved.
				NotifyMessage bean = msg.what == 0 ? AppUtils.fromJson((String) msg.obj, NotifyMessage.class) : null;
				if (bean == null || !"0".equals(bean.result)) {
					return;
				}
				for (NotifyMessage.MessageInfo info : bean.data) {
					// Compared with the static TalkActivity.opptel. On a match the message is
					// saved as read and also pushed to that screen below.
					boolean open = info.opptel.equals(TalkActivity.opptel);
					TMessage message = new TMessage(info.content, "null", info.opptel, uuid, "txt",
							info.buildtime, open ? "read" : "notread", "in", 1, info.messid);
					MessageDao.getInstance(context).saveMessage(message);
					// Messages from "system" are saved but get no chat row, so they never appear
					// in the chat list.
					if (!"system".equals(info.opptel)) {
						ChatListDao.getInstance(context).saveChat(new CreateChat(info.buildtime, info.messid,
								info.opptel, uuid, info.oppusername, info.oppimgurl));
					}
					if (open) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("message", message);
						// The message travels serialized in a Bundle under "message", with type
						// "pushmessage", on the reply action.
						context.sendBroadcast(new Intent("com.rrp.message.reply")
								.putExtra("type", "pushmessage").putExtra("bundle", bundle));
					}
				}
				// Sent once after every message is saved, so the registered receiver reloads the
				// tab a single time per reply.
				context.sendBroadcast(new Intent("com.rrp.remindmessagereceiver"));
			}
		}, 0);
	}

	@Override
	public void initData() {
		// Without a uuid nothing is reloaded, and the header and list keep what they showed
		// before.
		if (!TextUtils.isEmpty((((RrpApplication) context).getUuid()))) {
			latestMessage = messageDao
					.getLastSystemMessage(((RrpApplication) context).getUuid());
			// 得到最新的系统消息
			if (latestMessage != null) {
				String messageTime = latestMessage.getBuildtime();
				// A "null" time clears the text, an empty one leaves the previous text, and any
				// other value is shown as its day.
				if (!TextUtils.isEmpty(messageTime)) {
					if (messageTime.equals("null")) {
						timeText.setText("");
					} else {
						timeText.setText(getDate(messageTime));
					}
				}
				contentText.setText(latestMessage.getContent());
			} else {
				timeText.setText("");
				contentText.setText("");
			}
			int unread = messageDao
					.countUnreadSystemMessages(((RrpApplication) context)
							.getUuid());
			// The badge shows 1 to 99 as the number, anything above 99 as "...", and hides at 0.
			if (unread > 0) {
				unreadBadge.setVisibility(View.VISIBLE);
				if (unread > 99) {
					unreadBadge.setText("...");
				} else {
					unreadBadge.setText(String.valueOf(unread));
				}

			} else {
				unreadBadge.setVisibility(View.INVISIBLE);
				latestMessage = messageDao
						.getLastSystemMessage(((RrpApplication) context)
								.getUuid());
			}
			// The list field is replaced by a fresh query for this uuid before the adapter is told
			// to redraw.
			chatList = chatDao.getChatsByTel(((RrpApplication) context)
					.getUuid());
			if (chatList != null) {
				chatAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment, not just while it is visible.
		messageReceiver = new MessageUpdateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.rrp.remindmessagereceiver");
		context.registerReceiver(messageReceiver, intentFilter);
		bitmapUtils = new BitmapUtils(context);
		chatDao = ChatListDao.getInstance(context);
		messageDao = MessageDao.getInstance(context);
		// Chats load before the adapter exists, so the first layout pass already has rows.
		if (!TextUtils.isEmpty((((RrpApplication) context).getUuid()))) {
			chatList = chatDao.getChatsByTel(((RrpApplication) context)
					.getUuid());
		}
		rootView = inflater.inflate(
				R.layout.fragment_message_list, null);
		timeText = (TextView) rootView.findViewById(R.id.message_list_name);
		contentText = (TextView) rootView
				.findViewById(R.id.message_list_last_content);
		unreadBadge = (TextView) rootView.findViewById(R.id.message_list_unread);
		loggedInLayout = (LinearLayout) rootView.findViewById(R.id.ll_loggedin);
		loggedOutLayout = (LinearLayout) rootView.findViewById(R.id.ll_loggedout);
		loginButton = (TextView) rootView.findViewById(R.id.btn_login);
		registerButton = (TextView) rootView.findViewById(R.id.btn_register);
		
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		
		
		serviceEntry = (LinearLayout) rootView
				.findViewById(R.id.service_entry);
		serviceEntry.setOnClickListener(new ServiceEntryClickListener(this));
		titleBar = rootView.findViewById(R.id.title_bar);
		TextView titleText = (TextView) titleBar.findViewById(R.id.tv_title);
		titleText.setText("消息");
		titleBar.findViewById(R.id.button_share).setVisibility(View.INVISIBLE);
		titleBar.findViewById(R.id.tv_feedback).setVisibility(View.INVISIBLE);
		rootView.findViewById(R.id.system_message).setOnClickListener(this);
		listView = (ListView) rootView.findViewById(R.id.chat_list);
		// The adapter takes no constructor argument. Its fragment field is assigned before
		// setAdapter, because getCount reads it as soon as the list lays out.
		chatAdapter = new ChatListAdapter();
		chatAdapter.fragment = this;
		listView.setAdapter(chatAdapter);
		listView.setOnItemClickListener(new ChatItemClickListener(this));
		listView.setOnItemLongClickListener(new ChatItemLongClickListener(this));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_message:
			startActivity(new Intent(context, MessageActivity.class));
			break;
		case R.id.btn_login:
			// 点击登录按钮
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_register:
			// 点击注册按钮
			Intent registerIntent = new Intent();
			registerIntent.setClass(context, RegistFirstActivity.class);
			registerIntent.putExtra("fillinfo", "fillinfo");
			startActivity(registerIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs only on the first call. Later calls hand back the same tree, detached from
		// its old parent below.
		if (cachedView == null) {
			cachedView = initView(inflater);
		}
		// cachedView被重用的时候，为了避免发生The specified child already
		// has a parent. You must call removeView() on the childs parent
		// first异常
		ViewGroup parent = (ViewGroup) cachedView.getParent();
		if (parent != null) {
			parent.removeView(cachedView);
		}
		return cachedView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		context.unregisterReceiver(messageReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// shown again from the tab bar
		if (!hidden && loggedInLayout.getVisibility() == View.VISIBLE) {
			fetchMessages(context);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The uuid is read from stored config here, whereas initData reads it from RrpApplication.
		String uuid = AppUtils.getConfigString(context, "uuid");
		// 未登录：没有 uuid，或匿名会话的 "0"
		if(TextUtils.isEmpty(uuid) || uuid.equals("0")){
			loggedInLayout.setVisibility(View.GONE);
			loggedOutLayout.setVisibility(View.VISIBLE);
		}else{
			loggedInLayout.setVisibility(View.VISIBLE);
			loggedOutLayout.setVisibility(View.GONE);
			fetchMessages(context);
		}
		// The flag is consumed once, so later resumes skip this redraw until it is set again.
		if(needRefresh){
			chatAdapter.notifyDataSetChanged();
			needRefresh = false;
		}
		// Reloads from local data straight away. When the server reply arrives, the broadcast
		// triggers initData again.
		initData();
		// Paired with onPageEnd in onPause, using the same page name.
		MobclickAgent.onPageStart("MainActivity");
	}
}
