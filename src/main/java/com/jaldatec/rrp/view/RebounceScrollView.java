/*
 * Passes a fixed vertical over-scroll limit to ScrollView on every overScrollBy call, in place of
 * the limit the framework supplies. The horizontal limit is passed through unchanged.
 */
package com.jaldatec.rrp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可稍微拉过头、松手后弹回的 ScrollView
 */
public class RebounceScrollView extends ScrollView {

	/** 最多拉过头的距离 */
	private final int mBounce;

	public RebounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40 dp in pixels, e.g. 80 px at density 2.0.
		mBounce = (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				mBounce, isTouchEvent);
	}
}
