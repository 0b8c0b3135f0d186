package com.jaldatec.rrp.adapter;

import android.widget.TextView;

import com.jaldatec.rrp.view.variablecloudy.TagListView;

/**
 * Header views for a job post: job name, company, location, job type, payment, skill and welfare
 * tag lists, and the date.
 */
public class FullFeedHolder {
    TextView jobNameView;
    TextView companyView;
    TextView nameView;
    TagListView skillTags;
    TextView paymentView;
    TagListView welfareTags;
    TextView tagsView;
    TextView jobTypeView;
    TextView locationView;
    TextView dateView;
    final FcircleFeedAdapter adapter;

    public FullFeedHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
