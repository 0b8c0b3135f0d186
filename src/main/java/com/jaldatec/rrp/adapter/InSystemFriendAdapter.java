/*
 * Reuses the parent's list handling with the in-system row layout, overriding bind to show each
 * friend's name, latest feed text and avatar from its map.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已使用聚才的好友：头像、姓名和最新动态
 */
public class InSystemFriendAdapter extends NotInSystemFriendAdapter {
	private final BitmapUtils imageLoader;

	public InSystemFriendAdapter(Activity activity, ArrayList<HashMap<String, String>> friends) {
		super(activity, friends, R.layout.fcircle_friend_insystem_item);
		imageLoader = new BitmapUtils(activity);
		// The same default avatar covers loading and failed loads, so a recycled row does not keep
		// an old face.
		imageLoader.configDefaultLoadingImage(R.drawable.default_avatar);
		imageLoader.configDefaultLoadFailedImage(R.drawable.default_avatar);
	}

	@Override
	void bind(View view, HashMap<String, String> friend) {
		((TextView) view.findViewById(R.id.tv_friend_name)).setText(friend.get("name"));
		((TextView) view.findViewById(R.id.tv_friend_feedmsg)).setText(friend.get("feedmsg"));
		imageLoader.display(view.findViewById(R.id.iv_friend_avatar), friend.get("imgurl"));
	}
}
