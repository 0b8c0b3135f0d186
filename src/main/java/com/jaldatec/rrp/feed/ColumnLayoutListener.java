/*
 * On the first layout pass where the grid has a non-zero width, this works out how many columns of
 * the fragment's column width plus spacing fit. It turns the real grid width into a per-cell size,
 * pushes that size to the fragment's grid adapter as the item height, and then unregisters itself.
 * The removal call is chosen by platform level.
 */
package com.jaldatec.rrp.feed;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.jaldatec.rrp.utils.video.VideoCompat;

class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ImageGridFragment videoFragment;

	private final GridView gridView;

	ColumnLayoutListener(ImageGridFragment imageGridFragment, GridView gridView) {
		videoFragment = imageGridFragment;
		this.gridView = gridView;
	}

	@TargetApi(VERSION_CODES.JELLY_BEAN)
	@Override
	public void onGlobalLayout() {
		// For example, a 720 px wide grid with column width 100 and spacing 8 fits 720 / 108 = 6
		// columns, and each cell then gets 720 / 6 - 8 = 112.
		int numColumns = (int) Math.floor(gridView.getWidth() / (videoFragment.columnWidth + videoFragment.columnSpacing));
		// Before measurement the width is 0, which gives 0 columns, so the listener stays
		// registered and tries again on the next layout pass.
		if (numColumns > 0) {
			int columnWidth = (gridView.getWidth() / numColumns) - videoFragment.columnSpacing;
			videoFragment.gridAdapter.setItemHeight(columnWidth);

			if (VideoCompat.isJellyBeanOrLater()) {
				gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}else {
				gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		}
	}

}
