package com.jaldatec.rrp.adapter;

import android.widget.TextView;

import com.jaldatec.rrp.view.variablecloudy.TagListView;

/**
 * Row views for an item with a tag list, location, count and one extra text field.
 */
public class FeedTagHolder {
    TextView timeView;
    TextView contentView;
    TextView nameView;
    TextView countView;
    TextView locationView;
    TagListView tags;
    TextView extraView;
    final FcircleFeedAdapter adapter;

    public FeedTagHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
