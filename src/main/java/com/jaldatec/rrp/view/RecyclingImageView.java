/*
 * Clears the image as the view leaves its window.
 */
package com.jaldatec.rrp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 网格中的缩略图视图：离开窗口时放下图片，不再拿着它
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared before super runs, so a view that comes back needs its image set again.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
