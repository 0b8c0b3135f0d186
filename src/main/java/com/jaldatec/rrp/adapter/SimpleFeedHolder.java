package com.jaldatec.rrp.adapter;

import android.widget.TextView;

/**
 * Row views for the plainest item: time, content and name only.
 */
public class SimpleFeedHolder {
    TextView timeView;
    TextView contentView;
    TextView nameView;
    final FcircleFeedAdapter adapter;

    public SimpleFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
