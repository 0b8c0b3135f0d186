/*
 * Places children left to right and wraps to a new row when the next child would pass the
 * available width. Cells and rows use the same gap. Measuring and layout share one pass, flow.
 * onMeasure runs it without placing anything, to find the height and the widest row, while
 * onLayout runs it again with the final width. Children marked GONE take no space.
 */
package com.jaldatec.rrp.view.variablecloudy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

	/** 子视图之间的横向、纵向间距 */
	private final int mSpacing;
	private int mContentWidth;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 6 dp in pixels, truncated; on a density of 1.5 this is 9 px.
		mSpacing = (int) (6 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// With no width limit nothing wraps, and all children sit in one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = flow(maxWidth, false);
		setMeasuredDimension(resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/**
	 * 按行排列子视图，layout 为 true 时摆放它们；返回内容高度
	 */
	private int flow(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// With a width of 100, a gap of 9 and children 50 wide, the first child sits at x 0
			// and x becomes 59. Since 59 + 50 = 109 > 100, the second child wraps. Because x must
			// be above 0, a child wider than the row still takes a row of its own.
			if (x > 0 && x + w > maxWidth) {
				// 换行
				x = 0;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x, top = getPaddingTop() + y;
				child.layout(left, top, left + w, top + h);
			}
			// Uses x + w, so the gap after a row's last child is not counted in the width.
			mContentWidth = Math.max(mContentWidth, x + w);
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		// The last row's top plus its tallest child, with no trailing gap; with no visible
		// children this is 0.
		return y + rowHeight;
	}
}
