package com.jaldatec.rrp.adapter;

import android.view.View;
import android.widget.TextView;

import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

/**
 * Header views for a praised tag: the praise line, a card with round avatar, name, job, work
 * experience, kop value and tag list, a divider and the date.
 */
public class CircleFeedHolder {
    TextView titleView;
    TextView dateView;
    TextView nameView;
    CircleImageView avatar;
    TextView kopValueView;
    TagListView tags;
    TextView workExpView;
    TextView jobView;
    TextView cardNameView;
    View divider;
    final FcircleFeedAdapter adapter;

    public CircleFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
