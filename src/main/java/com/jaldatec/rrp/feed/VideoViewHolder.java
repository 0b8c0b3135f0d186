/*
 * Holds the four child views of one video grid cell, stored as the cell's tag, so
 * VideoGridAdapter.getView can rebind recycled cells without looking the views up again.
 */
package com.jaldatec.rrp.feed;

import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatec.rrp.view.RecyclingImageView;

class VideoViewHolder {

	final VideoGridAdapter adapter;

	RecyclingImageView thumbnail;
	TextView durationText;
	TextView sizeText;
	ImageView playIcon;

	VideoViewHolder(VideoGridAdapter adapter) {
		this.adapter = adapter;
	}
}
