/*
 * Reuses OtherAdapter's list handling but draws each cell from its own layout with just the name.
 * It sets no click listener, so cells here never reach the praise step.
 */
package com.jaldatec.rrp.view.cloudy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldatec.rrp.R;

import java.util.ArrayList;

/**
 * 印象标签格子：每格一个印象（大字，不带赞数）
 */
public class DragAdapterBigTextTalent extends OtherAdapter {

	public DragAdapterBigTextTalent(Context context, ArrayList<ChannelItem> channelList) {
		// touuid is null because this subclass never sends a praise.
		super(context, channelList, null);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.subscribe_category_item_bigtext_talent, null);
		}
		((TextView) view.findViewById(R.id.text_item)).setText(getItem(position).getName());
		return view;
	}
}
