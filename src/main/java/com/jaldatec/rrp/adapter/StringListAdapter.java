/*
 * Shows each string of the given list as one row of layout_item_lv_string. The adapter reads the
 * caller's list directly, not a copy.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldatec.rrp.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter{
	
	private ArrayList<String> items;
	
	private Context context;
	
	public StringListAdapter(Context context ,ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is. Its TextView is still looked up again on every bind,
		// because no holder is stored.
		if(view == null){
			view = View.inflate(context, R.layout.layout_item_lv_string, null);
		}
		TextView tv = (TextView)view.findViewById(R.id.tv_string_item);
		// Items are already strings, so toString returns the same text.
		tv.setText(items.get(position).toString());
		return view;
	}

}
