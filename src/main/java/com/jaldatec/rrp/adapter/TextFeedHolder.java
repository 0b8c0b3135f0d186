package com.jaldatec.rrp.adapter;

import android.widget.TextView;

/**
 * Header views for a rating: the rater's and the rated user's names, the comment and the date.
 */
public class TextFeedHolder {
    TextView dateView;
    TextView ratedNameView;
    TextView contentView;
    TextView nameView;
    final FcircleFeedAdapter adapter;

    public TextFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
