package com.jaldatec.rrp.adapter;

import android.widget.TextView;

import com.jaldatec.rrp.view.CircleImageView;

/**
 * Views of one row, plus the CommentAdapter passed in.
 */
class ResumeViewHolder {

	final CommentAdapter adapter;
	
	public ResumeViewHolder(CommentAdapter adapter){
		this.adapter = adapter;
	}

	TextView titleView;

	TextView subtitleView;

	TextView valueView;

	CircleImageView avatar;



}
