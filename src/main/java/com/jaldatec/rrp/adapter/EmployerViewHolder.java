/*
 * Keeps the views of one employer row, attached to the row as its tag so EmployerAdapter can
 * refill them without looking them up again.
 */
package com.jaldatec.rrp.adapter;

import android.widget.TextView;

import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

class EmployerViewHolder {
	TextView username;
	TextView company;
	TextView kopValue;
	TextView jobName;
	TextView payment;
	CircleImageView avatar;
	TagListView tagList;
}
