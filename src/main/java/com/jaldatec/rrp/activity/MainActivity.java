/*
 * Hosts five tab fragments in one container, creating each on first selection and afterwards only
 * hiding and showing it, so a tab keeps its state while others are visible. Fragments are added
 * with their index as tag, which lets onCreate pick up the instances the system restores after
 * recreation, and the selected index is saved so the same tab reappears. Creation also starts the
 * base-info and session-check services and turns on push.
 */
package com.jaldatec.rrp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.feed.ConversationListFragment;
import com.jaldatec.rrp.feed.FeedFragment;
import com.jaldatec.rrp.feed.HomeTabFragment;
import com.jaldatec.rrp.feed.MessageListFragment;
import com.jaldatec.rrp.feed.MineFragment;
import com.jaldatec.rrp.service.CheckSessionidService;
import com.jaldatec.rrp.service.UserBaseInfoService;
import com.jaldatec.rrp.utils.PushUtils;
import com.jaldatec.rrp.view.variablecloudy.Tag;

import java.util.ArrayList;

/**
 * The tab screen: home, friend circle, messages, chats and mine.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/** 用户选好的技能标签 */
	public static ArrayList<Tag> saveTagList = new ArrayList<Tag>();

	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_feed,
			R.id.tab_message, R.id.tab_conversation, R.id.tab_mine };

	/**
	 * Index i matches TAB_IDS[i] and case i in createTab; null until that tab is first shown.
	 */
	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	/**
	 * -1 means no tab yet, so the first showTab call never returns early.
	 */
	private int currentTab = -1;
	private TextView unreadLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setOnClickListener(this);
			// 转屏后系统恢复的页面：沿用，并回到当时显示的那页
			fragments[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
		}
		// A fresh start opens the home tab, index 0.
		showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
		// 基础数据、会话检查与推送
		startService(new Intent(this, UserBaseInfoService.class));
		startService(new Intent(this, CheckSessionidService.class));
		PushUtils.enablePush(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", currentTab);
	}

	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new HomeTabFragment();
		case 1:
			return new FeedFragment((RelativeLayout) findViewById(R.id.rl_main_tabs));
		case 2:
			return new MessageListFragment();
		case 3:
			return new ConversationListFragment();
		case 4:
			return new MineFragment();
		default:
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	/**
	 * Selecting the tab already shown does nothing. Otherwise every other added fragment is hidden
	 * in one transaction and the target is shown or, the first time, added under its index tag;
	 * then only the matching tab button is marked selected.
	 */
	void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		if (fragments[index] == null) {
			fragments[index] = createTab(index);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment != fragments[index] && fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		if (fragments[index] != null) {
			if (fragments[index].isAdded()) {
				transaction.show(fragments[index]);
			} else {
				transaction.add(R.id.fragment_container, fragments[index], String.valueOf(index));
			}
		}
		transaction.commit();
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		currentTab = index;
	}

	/**
	 * Shows the number of unread chat messages on the chats tab.
	 */
	public void updateUnreadLabel() {
		// The label shows the chat library's unread total and is hidden at zero; it is refreshed
		// on every resume, for example after leaving a chat.
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}
}
