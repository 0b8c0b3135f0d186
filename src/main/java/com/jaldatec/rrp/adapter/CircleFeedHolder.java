package com.jaldatec.rrp.adapter;

import android.view.View;
import android.widget.TextView;

import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

/**
 * Row views for an item with a round avatar, a tag list, comment and praise counts, and a divider.
 */
public class CircleFeedHolder {
    TextView timeView;
    TextView contentView;
    TextView nameView;
    CircleImageView avatar;
    TextView commentCountView;
    TagListView tags;
    TextView praiseCountView;
    TextView countView;
    TextView locationView;
    View divider;
    final FcircleFeedAdapter adapter;

    public CircleFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
