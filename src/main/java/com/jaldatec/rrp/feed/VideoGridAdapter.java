/*
 * Supplies ImageGridFragment's grid. Position 0 is a fixed "record video" cell, and each later
 * position shows the video at index position - 1 with its duration, size and a thumbnail loaded
 * through the fragment's image loader. ColumnLayoutListener calls setItemHeight once the grid
 * width is known; this rebuilds the shared layout params, resizes the loader's images and redraws
 * the cells. Cells are recycled through VideoViewHolder tags.
 */
package com.jaldatec.rrp.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.easemob.util.TextFormater;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.VideoEntity;
import com.jaldatec.rrp.view.RecyclingImageView;

class VideoGridAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * Shared by all thumbnails. It is replaced rather than changed when the height changes, so
	 * older cells keep the old object and the height check in getView can find them.
	 */
	private RelativeLayout.LayoutParams itemParams;

	/**
	 * Stays 0 until setItemHeight is first called; until then the params use a MATCH_PARENT
	 * height.
	 */
	private int itemHeight = 0;

	final ImageGridFragment videoFragment;

	public VideoGridAdapter(ImageGridFragment videoFragment, Context context) {
		super();
		this.videoFragment = videoFragment;
		this.context = context;
		this.itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	public void setItemHeight(int height) {
		// A repeat call with the same height skips the loader resize and the redraw.
		if (height == itemHeight) {
			return;
		}
		itemHeight = height;
		this.itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
		videoFragment.imageLoader.setImageSize(height);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra slot for the record cell, so an empty video list still shows one cell.
		return videoFragment.videos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The record cell has no data item, so position 0 returns null.
		return position == 0 ? null : videoFragment.videos.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		VideoViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new VideoViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.item_grid_image_on_video, container, false);
			holder.thumbnail = (RecyclingImageView) view.findViewById(R.id.iv_thumbnail);
			holder.playIcon = (ImageView) view.findViewById(R.id.iv_play_icon);
			holder.durationText = (TextView) view.findViewById(R.id.duration);
			holder.sizeText = (TextView) view.findViewById(R.id.size);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.thumbnail.setLayoutParams(itemParams);
			view.setTag(holder);
		}else {
			holder = (VideoViewHolder) view.getTag();
		}

		// A recycled cell built before a height change still holds the old params. For example, a
		// cell made with MATCH_PARENT (-1) does not match 112 after setItemHeight(112), so it gets
		// the new params.
		if (holder.thumbnail.getLayoutParams().height != itemHeight) {
			holder.thumbnail.setLayoutParams(itemParams);
		}

		// The first item is the entry for recording a new video
		if (position == 0) {
			holder.playIcon.setVisibility(View.GONE);
			holder.durationText.setVisibility(View.GONE);
			holder.sizeText.setText("拍摄录像");
			holder.thumbnail.setImageResource(R.drawable.act_real_scene);
		}else {
			holder.playIcon.setVisibility(View.VISIBLE);
			VideoEntity video = videoFragment.videos.get(position - 1);
			holder.durationText.setVisibility(View.VISIBLE);
			holder.durationText.setText(DateUtils.toTime(video.duration));
			holder.sizeText.setText(TextFormater.getDataSize(video.size));
			// Load the image
			holder.thumbnail.setImageResource(R.drawable.id_default_video);
			videoFragment.imageLoader.loadImage(video.filePath, holder.thumbnail);
		}
		return view;
	}
}
