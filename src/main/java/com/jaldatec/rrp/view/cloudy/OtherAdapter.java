package com.jaldatec.rrp.view.cloudy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldatec.rrp.R;

import java.util.ArrayList;

/**
 * 个人标签格子：每格为标签名与被赞数，我赞过的标签另显
 */
public class OtherAdapter extends BaseAdapter {

	final Context context;
	private final ArrayList<ChannelItem> channelList;
	/** 标签所属用户 */
	private final String touuid;

	public OtherAdapter(Context context, ArrayList<ChannelItem> channelList, String touuid) {
		this.context = context;
		this.channelList = channelList;
		this.touuid = touuid;
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.subscribe_category_item, null);
		}
		ChannelItem item = getItem(position);
		TextView text = (TextView) view.findViewById(R.id.text_item);
		text.setText(item.getName() + " " + item.getPraise());
		text.setTextColor(context.getResources().getColor("1".equals(item.getIsprais()) ? R.color.red : R.color.black));
		return view;
	}
}
