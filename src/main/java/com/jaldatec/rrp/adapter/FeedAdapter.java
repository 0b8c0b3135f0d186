/*
 * Binds feed entries to rows of the feed_item layout; each entry is a map with the keys username,
 * imgurl and feedmsg. Views are looked up once per inflated row and kept in a FeedHolder tag, so a
 * recycled row only rebinds. The adapter keeps the caller's list itself, so changes to it show
 * once notifyDataSetChanged is called.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 动态adapter
 */
public class FeedAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> feedList = new ArrayList<HashMap<String, String>>();
	private BitmapUtils imageLoader;
	private LayoutInflater inflater;

	public FeedAdapter(Context context, ArrayList<HashMap<String, String>> feedList) {
		this.context = context;
		this.feedList = feedList;
		inflater = LayoutInflater.from(context);
		imageLoader = new BitmapUtils(context);
		imageLoader.configDefaultLoadingImage(R.drawable.default_avatar);
		imageLoader.configDefaultLoadFailedImage(R.drawable.default_avatar);
		imageLoader.configDefaultLoadingImage(R.drawable.default_avatar);
	}

	@Override
	public int getCount() {
		return feedList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return feedList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it is not stable when entries are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.feed_item, null);
			holder = new FeedHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.feed_avatar);
			holder.usernameText = (TextView) convertView.findViewById(R.id.feed_username);
			holder.feedMsgText = (TextView) convertView.findViewById(R.id.feed_message);
			convertView.setTag(holder);
		} else {
			holder = (FeedHolder) convertView.getTag();
		}
		
		HashMap<String, String> feed = feedList.get(position);
		// A missing key yields null, which setText shows as empty text.
		String username = feed.get("username");
		String imgurl = feed.get("imgurl");
		String feedmsg = feed.get("feedmsg");
		holder.usernameText.setText(username);

		// Set even when blank, so a recycled row shows nothing of the user it showed before.
		holder.feedMsgText.setText(feedmsg);
		// Called on every bind, so a reused row's avatar is replaced. The default avatar shows
		// while loading and when the load fails.
		imageLoader.display(holder.avatar, imgurl);

		return convertView;
	}
}
