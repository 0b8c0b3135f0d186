/*
 * Chat screen with one partner, identified by the opptel intent extra. onCreate loads the newest
 * stored page into list, wires ChatAdapter, pull-to-refresh, send and navigation listeners, and
 * registers MessageReceiver for reply broadcasts. After that, screen updates go through
 * TalkHandler, which the listeners, the receiver and ResendTask reach by what code. The helper
 * classes read and write the package-private fields (list, page, handler, dao, adapter) directly.
 * onDestroy unregisters the receiver, clears the static opptel and sends a remind broadcast.
 */
package com.jaldatec.rrp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.TMessage;
import com.jaldatec.rrp.data.MessageDao;
import com.jaldatec.rrp.feed.MessageListFragment;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.HeadImageConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

@SuppressLint("HandlerLeak")
public class TalkActivity extends Activity {
	/**
	 * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED; a null array
	 * or no connected network gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	@ViewInject(R.id.tv_talk)
	private TextView tv_talk;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.iv_right)
	private ImageView iv_right;
	@ViewInject(R.id.to_left)
	private TextView tv_left;
	@ViewInject(R.id.title_bar)
	private View title_bar;

	/**
	 * These constants match the isSendOk values used elsewhere (0 sending, 1 sent, 2 failed). Only
	 * sendok is used in this class, and there as handler code 1, meaning redraw.
	 */
	private static final int sending = 0;
	private static final int sendok = 1;
	private static final int sendfail = 2;

	public static String chatid;
	Context context;
	BitmapUtils bitmapUtils;
	/**
	 * ChatAdapter assigns this to the failure icon of the most recently built outgoing row.
	 */
	ImageView warning;
	ChatAdapter adapter = new ChatAdapter(this);
	/**
	 * list backs ChatAdapter, oldest message first. page holds the messages most recently read from
	 * the dao.
	 */
	List<TMessage> list = new ArrayList<TMessage>();
	List<TMessage> page = new ArrayList<TMessage>();
	@ViewInject(R.id.formclient_text)
	EditText formclient_text;
	String sendmsg;
	PullToRefreshListView pullToRefreshListView;
	ListView listview;
	/**
	 * Public and static; onDestroy sets it back to null.
	 */
	public static String opptel;
	String oppname;
	String other_url;
	/**
	 * An empty value makes outgoing rows show the default avatar drawable.
	 */
	String my_url = "";
	/**
	 * TalkHandler sets this false when a page read returns nothing; after that, RefreshListener
	 * stops asking the dao.
	 */
	boolean hasOlderMessages = true;
	@ViewInject(R.id.formclient_send)
	private TextView sendButton;
	private Intent intent;
	MessageDao dao;
	private MessageReceiver receiver;
	/**
	 * The handler is created with the activity on the main thread, so its messages run on the UI
	 * thread, even when ResendTask posts them from a timer thread.
	 */
	Handler handler = new TalkHandler(this);
	/**
	 * Replaced on every send; tasks scheduled on earlier timers still run.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity);
		context = TalkActivity.this;
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(context);
		tv_left.setText(" 返回");
		intent = getIntent();
		opptel = intent.getStringExtra("opptel");
		oppname = intent.getStringExtra("oppname");
		other_url = intent.getStringExtra("other_url");
		dao = MessageDao.getInstance(context);
		receiver = new MessageReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rrp.message.reply");
		// The receiver is registered before any send, so the reply broadcast from
		// SendClickListener.post can reach it.
		registerReceiver(receiver, filter);
		String my_uuid = ((RrpApplication) getApplication()).getUuid();
		// Offset 0 reads the newest page; TalkHandler later passes list.size() for older pages,
		// and inserting at index 0 keeps older messages first.
		page = dao.getMessages(my_uuid, opptel, 0);
		list.addAll(0, page);
		// what 1 is handled only after onCreate returns, by which time listview below has been
		// assigned.
		handler.sendEmptyMessage(sendok);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_pull_refresh_list);
		listview = pullToRefreshListView.getRefreshableView();
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中");
		listview.setDividerHeight(0);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new ScrollListener(this));
		// list was empty before the load, so page.size() equals list.size(), one past the last
		// row; the list opens at the bottom.
		listview.setSelection(page.size());
		ActivityCollector.getInstance().addActivity(this);
		pullToRefreshListView
				.setOnRefreshListener(new RefreshListener(this));
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.new_buttons_03);
		iv_right.setOnClickListener(new ContactDetailClickListener(this));
		// oppname can be the text "null"; that case and an empty name both fall back to the
		// anonymous title.
		if (!"null".equals(oppname) && !TextUtils.isEmpty(oppname)) {
			((TextView) title_bar.findViewById(R.id.tv_title))
					.setText(oppname);
		} else {
			((TextView) title_bar.findViewById(R.id.tv_title))
					.setText("匿名");
		}
		String talkText = tv_talk.getText().toString().trim();
		if (!TextUtils.isEmpty(talkText)) {
			talkText = talkText.substring(0, 10);
			tv_talk.setText(talkText);
		}
		sendButton.setOnClickListener(new SendClickListener(this));
		// Online, the avatar URL comes from the application. Offline, the saved head-image path is
		// used if that file exists; otherwise my_url is empty and the default avatar is shown.
		if (AppUtils.isNetworkConnected(context)) {
			my_url = ((RrpApplication) getApplication()).getImgUrl();
		} else {
			my_url = HeadImageConfig.headImagePath;
			if (!new File(my_url).exists()) {
				my_url = "";
			}
		}
		dao.markAsRead(((RrpApplication) getApplication()).getUuid(), opptel);
		title_bar.findViewById(R.id.to_left).setOnClickListener(new BackClickListener(this));
		MessageListFragment.fetchMessages(context);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate; opptel is static, so it is cleared
		// here, when the screen closes.
		TalkActivity.this.unregisterReceiver(receiver);
		receiver = null;
		opptel = null;
		sendremindbroadcast();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TalkActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TalkActivity");
		MobclickAgent.onResume(this);
	}

	/**
	 * Sends an empty broadcast with the remind action; onDestroy calls it as the chat closes.
	 */
	public void sendremindbroadcast() {
		Intent remindBroadcast = new Intent();
		remindBroadcast.setAction("com.rrp.remindmessagereceiver");
		context.sendBroadcast(remindBroadcast);
	}

	/**
	 * Each call makes a new Timer with its own thread and one task firing after 10000 ms. The task
	 * is never cancelled, so TalkHandler case 8 checks the status itself.
	 */
	void startTimer(String messageid) {
		timer = new Timer();
		timer.schedule(new ResendTask(this, messageid), 10 * 1000);
	}

	/** Current time in milliseconds followed by six random digits. */
	public String getmessageid() {
		String millis = String.valueOf(System.currentTimeMillis());
		// nextInt(999999) + 1 gives 1 to 999999, zero-padded to six digits: millis 1234567890123
		// and random 42 give 1234567890123000042.
		int random = new Random().nextInt(999999) + 1;
		DecimalFormat df = new DecimalFormat("000000");
		return millis + df.format(random);
	}

}
