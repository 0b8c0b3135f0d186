/*
 * Binds a list of string maps to rows, one per entry. getView reuses or inflates a row with the
 * layout chosen at construction and then calls bind. The public constructor uses the contact
 * layout, and bind fills name and number; a subclass passes its own layout and overrides bind.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldatec.rrp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 未使用聚才的通讯录好友：姓名和号码，点击后推荐
 */
public class NotInSystemFriendAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<HashMap<String, String>> contacts;
	private final int layout;

	public NotInSystemFriendAdapter(Activity activity, ArrayList<HashMap<String, String>> contacts) {
		this(activity, contacts, R.layout.fcircle_friend_uninsystem_item);
	}

	/**
	 * Package-private so subclasses can choose another layout. That layout must contain the views
	 * their bind looks up.
	 */
	NotInSystemFriendAdapter(Activity activity, ArrayList<HashMap<String, String>> contacts, int layout) {
		this.activity = activity;
		this.contacts = contacts;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(layout, parent, false);
		}
		bind(view, contacts.get(position));
		return view;
	}

	/**
	 * Overridden by InSystemFriendAdapter, which reads other keys and view ids.
	 */
	void bind(View view, HashMap<String, String> contact) {
		((TextView) view.findViewById(R.id.tv_contact_name)).setText(contact.get("name"));
		((TextView) view.findViewById(R.id.tv_contact_number)).setText(contact.get("number"));
	}
}
