/*
 * Holds one job row's text views, welfare tag list and delete icon. JobAdapter sets them once at
 * inflation and reuses them through the row tag.
 */
package com.jaldatec.rrp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatec.rrp.view.variablecloudy.TagListView;

class JobHolder {
	final JobAdapter adapter;
	JobHolder(JobAdapter adapter) {
		this.adapter = adapter;
	}
	TextView addressText;
	TextView jobsText;
	TextView jobTypeText;
	TextView paymentText;
	TagListView welfareTags;
	ImageView deleteButton;
}
