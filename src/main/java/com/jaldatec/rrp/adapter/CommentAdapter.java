/*
 * Feeds a list view with comment rows, one per entry of the list passed in. Each row's views are
 * found once, at inflation, and kept in a CommentViewHolder stored as the row's tag, so a recycled
 * row only rebinds its text and avatar. The adapter keeps the caller's list itself rather than a
 * copy, so changes to it show once notifyDataSetChanged is called. Avatars load through xUtils
 * BitmapUtils, with the default avatar shown while loading and when a load fails.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<PersonalDetails.Data.Comment> comments = new ArrayList<PersonalDetails.Data.Comment>();
	private BitmapUtils imageLoader;
	
	public CommentAdapter(ArrayList<PersonalDetails.Data.Comment> comments, Context context) {
		this.comments = comments;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = new BitmapUtils(context);
		imageLoader.configDefaultLoadingImage(R.drawable.default_avatar);
		imageLoader.configDefaultLoadFailedImage(R.drawable.default_avatar);
		imageLoader.configDefaultLoadingImage(R.drawable.default_avatar);
	}
	@Override
	public int getCount() {
		return comments.size();
	}
	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id shifts when entries before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			holder = new CommentViewHolder(this);			
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.comment_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.comment_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
			holder.messageView = (TextView) convertView.findViewById(R.id.comment_message);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();			
		}
		
		PersonalDetails.Data.Comment comment = comments.get(position);
		String imgurl = comment.imgurl;
		String cmtname = comment.cmtname;
		String cmttime = comment.cmtime;
		String message = comment.comment;

		// Set even when blank, so a recycled row shows nothing of the comment it showed before.
		holder.nameView.setText(cmtname);
		
		// Keeps characters 5 through 9 of the time. For a value laid out as yyyy-MM-dd hh:mm, this
		// is the MM-dd part. The value must hold at least ten characters.
		if (AppUtils.isNotBlank(cmttime)) {
			holder.timeView.setText(cmttime.substring(5, 10));
		} else {
			holder.timeView.setText("");
		}
		
		holder.messageView.setText(message);
		
		// Runs on every bind, so a reused row's avatar is replaced with this comment's image or
		// with the default.
		imageLoader.display(holder.avatar, imgurl);
		return convertView;
	}

}
