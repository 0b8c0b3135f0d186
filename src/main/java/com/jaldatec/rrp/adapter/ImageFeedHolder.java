package com.jaldatec.rrp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views for an item with a single image, comment and praise counts, and a divider.
 */
public class ImageFeedHolder {
    TextView timeView;
    TextView contentView;
    TextView nameView;
    ImageView image;
    TextView commentCountView;
    TextView praiseCountView;
    TextView countView;
    TextView locationView;
    View divider;
    final FcircleFeedAdapter adapter;

    public ImageFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
