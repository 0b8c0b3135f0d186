/*
 * Lists chat contacts below a fixed title row, so list position p shows the user at index p-1 and
 * getCount is one more than the number of users. The constructor walks the users once and records
 * each new index letter together with the list position of its first contact. getView shows the
 * letter only at those positions, and the SectionIndexer methods map between letters and positions
 * for the sidebar. Names and avatars come from the local user table by chat name, falling back to
 * the chat name.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.User;
import com.jaldatec.rrp.data.UserDao;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.Sidebar;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人列表：第 0 行是标题，其后每个联系人一行（首字母不同于上一行时显示首字母）。首字母供 Sidebar 定位。
 */
public class ContactAdapter extends ArrayAdapter<User> implements SectionIndexer {

	private final int resource;
	private final UserDao userDao;
	private final BitmapUtils bitmapUtils;
	/**
	 * Parallel to sectionPositions: entry k is a letter, and entry k there is the list position of
	 * its first contact, already shifted by one for the title row.
	 */
	private final List<String> sections = new ArrayList<String>();
	private final List<Integer> sectionPositions = new ArrayList<Integer>();

	public ContactAdapter(Context context, int resource, List<User> objects, Sidebar sidebar) {
		super(context, resource, objects);
		this.resource = resource;
		userDao = new UserDao(context);
		bitmapUtils = new BitmapUtils(context);
		for (int i = 0; i < objects.size(); i++) {
			String header = headerOf(objects.get(i));
			// Only the first run of each letter is recorded. Headers A, A, B give sections [A, B]
			// at positions [1, 3]; if A reappears after B, those rows get no header.
			if (!sections.contains(header)) {
				sections.add(header);
				sectionPositions.add(i + 1);
			}
		}
	}

	private static String headerOf(User user) {
		// A blank header files the user under "#".
		return AppUtils.isBlank(user.getHeader()) ? "#" : user.getHeader();
	}

	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	/** 第 position 行的联系人；第 0 行是标题，没有联系人 */
	public User getContact(int position) {
		return position == 0 ? null : getItem(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		TextView header = (TextView) convertView.findViewById(R.id.header);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		User user = getContact(position);
		if (user == null) {
			header.setVisibility(View.GONE);
			avatar.setVisibility(View.GONE);
			name.setText("选择联系人");
			return convertView;
		}
		header.setText(headerOf(user));
		header.setVisibility(sectionPositions.contains(position) ? View.VISIBLE : View.GONE);
		// 保存过对方资料（queryChatList）时显示名字与头像，否则显示聊天名
		HashMap<String, String> info = userDao.getUserInfoByHxname(user.getUsername());
		name.setText(AppUtils.isNotBlank(info.get("username")) ? info.get("username") : user.getUsername());
		avatar.setVisibility(View.VISIBLE);
		avatar.setImageResource(R.drawable.default_avatar);
		if (AppUtils.isNotBlank(info.get("imgurl"))) {
			bitmapUtils.display(avatar, info.get("imgurl"));
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray(new String[0]);
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		// Finds the last section that starts at or before position. With starts [1, 3], position 2
		// gives 0, position 4 gives 1, and the title row 0 gives 0.
		while (section + 1 < sectionPositions.size() && sectionPositions.get(section + 1) <= position) {
			section++;
		}
		return section;
	}
}
