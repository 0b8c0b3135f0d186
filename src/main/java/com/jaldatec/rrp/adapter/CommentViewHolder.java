/*
 * Holds the text views and round avatar of one comment row, together with the CommentAdapter it
 * was created for.
 */
package com.jaldatec.rrp.adapter;

import android.widget.TextView;

import com.jaldatec.rrp.view.CircleImageView;

class CommentViewHolder {

	final CommentAdapter adapter;
	
	public CommentViewHolder(CommentAdapter adapter){
		this.adapter = adapter;
	}

	TextView nameView;

	TextView timeView;

	TextView messageView;

	CircleImageView avatar;



}
