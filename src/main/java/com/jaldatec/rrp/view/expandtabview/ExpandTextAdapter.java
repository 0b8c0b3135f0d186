/*
 * Shows strings as text rows, painting the row at selectedPosition with the selected background
 * and all others with the normal one. Each row carries its position as its tag. A tap makes that
 * row the selection, redraws the list and then reports the position to the listener, if one is
 * set. setSelectedPositionNoNotify moves the mark without redrawing, so the caller has to refresh
 * the list itself.
 */
package com.jaldatec.rrp.view.expandtabview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldatec.rrp.R;

import java.util.List;

/**
 * 筛选弹窗里一列文字（左列分组、右列子项）：选中的一行用选中背景，点一行报给 OnItemClickListener
 */
public class ExpandTextAdapter extends ArrayAdapter<String> implements View.OnClickListener {

	public interface OnItemClickListener {
		void onItemClick(View v, int pos);
	}

	private final int normalBackground;
	private final int selectedBackground;
	/**
	 * -1 means no row is selected; any position outside the list marks nothing.
	 */
	private int selectedPosition = -1;
	private float textSize;
	private OnItemClickListener listener;

	/** The list is kept, not copied: change it and call notifyDataSetChanged. */
	public ExpandTextAdapter(Context context, List<String> items, int normalBackground, int selectedBackground) {
		super(context, R.layout.expand_choose_item, items);
		this.normalBackground = normalBackground;
		this.selectedBackground = selectedBackground;
	}

	/** In sp. */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setSelectedPositionNoNotify(int position) {
		selectedPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTag(position);
		// Applied to every row on each bind, so a size set later shows after the next redraw.
		view.setTextSize(textSize);
		view.setBackgroundResource(position == selectedPosition ? selectedBackground : normalBackground);
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The tag set in getView is what maps the tapped view back to its row, also after views
		// are recycled.
		selectedPosition = (Integer) v.getTag();
		notifyDataSetChanged();
		if (listener != null) {
			listener.onItemClick(v, selectedPosition);
		}
	}
}
