package com.jaldatec.rrp.adapter;

import android.widget.TextView;

import com.jaldatec.rrp.view.variablecloudy.TagListView;

/**
 * Header views for a job intention: address, jobs, job type, payment, welfare tags and date.
 */
public class FeedTagHolder {
    TextView addressView;
    TextView jobsView;
    TextView nameView;
    TextView paymentView;
    TextView jobTypeView;
    TagListView welfareTags;
    TextView dateView;
    final FcircleFeedAdapter adapter;

    public FeedTagHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
