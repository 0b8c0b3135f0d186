package com.jaldatec.rrp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Header views for a praised user: the praise line, a card with photo, name, job, work experience
 * and kop value, a divider and the date.
 */
public class ImageFeedHolder {
    TextView subtitleView;
    TextView dateView;
    TextView nameView;
    ImageView image;
    TextView kopValueView;
    TextView workExpView;
    TextView jobView;
    TextView cardNameView;
    View divider;
    final FcircleFeedAdapter adapter;

    public ImageFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
