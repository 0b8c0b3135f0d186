/*
 * Binds each entry of MessageActivity's list to a row with its content and a yyyy-MM-dd date,
 * reusing recycled rows through a MessageViewHolder kept as the view's tag.
 */
package com.jaldatec.rrp.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldatec.rrp.R;

/**
 * 
 *@function list显示数据适配类
 */
class MessageAdapter extends BaseAdapter {
	final MessageActivity activity;
	
	MessageAdapter(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return  activity.list.size();
	}

	/**
	 * Returns the position itself rather than the message, so callers must index the activity's
	 * list.
	 */
	@Override
	public Object getItem(int item) {
		return item;
	}
	
	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder =null;
		View view = null;
		if (convertView != null) {//缓存数据
			view = convertView;
			holder = (MessageViewHolder) convertView.getTag();
		}else {
			holder = new MessageViewHolder(activity);
			view =View.inflate(activity.context, R.layout.item_message, null);
			holder.message_tv_content=(TextView)view.findViewById(R.id.message_tv_content);
			holder.message_tv_date=(TextView)view.findViewById(R.id.message_tv_date);
			view.setTag(holder);
		}
		holder.message_tv_content.setText(activity.list.get(position).getContent());
		String buildTime =activity.list.get(position).getBuildtime();
		
		// A build time that is empty or the literal text "null" falls back to today's date;
		// otherwise it is read as epoch milliseconds.
		if( !TextUtils.isEmpty(buildTime) && !buildTime.equals("null")){
			activity.time= activity.getTime(buildTime);
		}else{
			activity.time= activity.getTime();
		}
		holder.message_tv_date.setText(activity.time);
		
		return view;
	}

}
