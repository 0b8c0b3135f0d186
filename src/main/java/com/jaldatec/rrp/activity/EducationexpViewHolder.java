/*
 * Holds the delete icon and three text views of one EducationexpAdapter row, plus a fixed
 * reference to that adapter.
 */
package com.jaldatec.rrp.activity;

import android.widget.ImageView;
import android.widget.TextView;

class EducationexpViewHolder {
	ImageView iv_delete;
	TextView tv_begindate;
	TextView tv_school;
	TextView tv_major;

	final EducationexpAdapter adapter;

	EducationexpViewHolder(EducationexpAdapter adapter) {
		this.adapter = adapter;
	}
}
