package com.jaldatec.rrp.adapter;

import android.widget.TextView;

/**
 * Row views for a text-only item, with date and time shown separately.
 */
public class TextFeedHolder {
    TextView dateView;
    TextView timeView;
    TextView contentView;
    TextView nameView;
    final FcircleFeedAdapter adapter;

    public TextFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
