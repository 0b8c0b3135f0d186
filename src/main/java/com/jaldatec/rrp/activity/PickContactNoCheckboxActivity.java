/*
 * Lets the user pick one contact and returns its username to the caller as the "username" extra
 * with RESULT_OK. The list is built once in onCreate from the application's user map, minus two
 * special entries, and sorted by username. It is then handed to ContactAdapter together with the
 * Sidebar, which is tied to the ListView.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.ContactAdapter;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.User;
import com.jaldatec.rrp.view.Sidebar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 单选联系人的activity
 * 
 */
public class PickContactNoCheckboxActivity extends Activity {

	private ListView listView;
	protected ContactAdapter contactAdapter;
	private List<User> contactList;
	private Sidebar sidebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_contact_no_checkbox);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);

		contactList = new ArrayList<User>();
		getContactList();

		// 设置adapter
		contactAdapter = new ContactAdapter(this, R.layout.row_contact,
				contactList, sidebar);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick(position);
			}
		});

	}

	private void getContactList() {
		// Cleared first so a repeat call rebuilds the list instead of appending; the entries keyed
		// "item_new_friends" and "item_groups" are left out of the pickable list.
		contactList.clear();
		Map<String, User> users = RrpApplication
				.getInstance().getUserMap();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			if (!entry.getKey().equals("item_new_friends")
					&& !entry.getKey().equals("item_groups"))
				contactList.add(entry.getValue());

		}
		// 排序
		Collections.sort(contactList, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				return lhs.getUsername().compareTo(rhs.getUsername());
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 选中一个contact
	 * 
	 */
	protected void onListItemClick(int position) {
		// A tap on position 0 returns nothing and leaves the screen open.
		if (position != 0) {
			setResult(RESULT_OK, new Intent().putExtra("username",
					contactAdapter.getContact(position).getUsername()));
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PickContactNoCheckboxActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PickContactNoCheckboxActivity");
		MobclickAgent.onResume(this);
	}

}
