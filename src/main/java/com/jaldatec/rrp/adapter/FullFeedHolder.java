package com.jaldatec.rrp.adapter;

import android.widget.TextView;

import com.jaldatec.rrp.view.variablecloudy.TagListView;

/**
 * Row views for a full item: praise and comment tag lists, plus praise, comment and forward
 * counts.
 */
public class FullFeedHolder {
    TextView timeView;
    TextView contentView;
    TextView nameView;
    TagListView praiseTags;
    TextView praiseCountView;
    TagListView commentTags;
    TextView commentCountView;
    TextView countView;
    TextView locationView;
    TextView transmitCountView;
    final FcircleFeedAdapter adapter;

    public FullFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
