package com.jaldatec.rrp.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView iv_delete;
	TextView tv_begindate;
	TextView tv_school;
	TextView tv_major;

	final EducationexpAdapter adapter;

	ViewHolder(EducationexpAdapter adapter) {
		this.adapter = adapter;
	}
}
