/*
 * Feeds a grid with tag cells from a list it shares with the caller. Each cell shows the name and
 * praise count, in red when isprais is "1" and in black otherwise. A tap on a cell not yet praised
 * raises its count, marks it praised and redraws the grid. It then sends a praise request carrying
 * the session, the user's uuid, the tag owner's touuid and the tag id.
 */
package com.jaldatec.rrp.view.cloudy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.service.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人标签格子：每格为标签名与被赞数，我赞过的标签另显；点我没赞过的标签即赞它
 */
public class OtherAdapter extends BaseAdapter {

	/**
	 * Package-visible so that subclasses can inflate their own cell layouts with it.
	 */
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
		final ChannelItem item = getItem(position);
		TextView text = (TextView) view.findViewById(R.id.text_item);
		text.setText(item.getName() + " " + item.getPraise());
		text.setTextColor(context.getResources().getColor("1".equals(item.getIsprais()) ? R.color.red : R.color.black));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				praise(item);
			}
		});
		return view;
	}

	private void praise(ChannelItem item) {
		// An already praised tag returns here, so repeated taps send one request at most.
		if ("1".equals(item.getIsprais())) {
			return;
		}
		// The count and mark change before the request is sent, so the cell shows the new count
		// whatever the request's outcome.
		item.setPraise(item.getPraise() + 1);
		item.setIsprais("1");
		notifyDataSetChanged();
		RrpApplication app = RrpApplication.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", app.getSessionId());
		params.put("uuid", app.getUuid());
		params.put("touuid", touuid);
		params.put("tagid", item.getId());
		new ApiRequest(context, "http://api.example/index.php/Home/Comment/praiseTag", params, null, 10000);
	}
}
