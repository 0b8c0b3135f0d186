/*
 * Keeps the views of one talent row, attached as the row's tag. The contact button is also the
 * anchor for the contact popups.
 */
package com.jaldatec.rrp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

class TalentViewHolder {
	TextView username;
	TextView jobTitle;
	TextView kopValue;
	TextView praiseCount;
	TextView commentCount;
	CircleImageView avatar;
	TagListView tagList;
	ImageView contactButton;
}
