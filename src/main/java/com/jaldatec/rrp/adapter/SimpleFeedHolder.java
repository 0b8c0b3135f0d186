package com.jaldatec.rrp.adapter;

import android.widget.TextView;

/**
 * Header views for the plainest item: name, subtitle and date only.
 */
public class SimpleFeedHolder {
    TextView subtitleView;
    TextView dateView;
    TextView nameView;
    final FcircleFeedAdapter adapter;

    public SimpleFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
