/*
 * Has only the XML constructor and grows as tall as OtherGridView does.
 */
package com.jaldatec.rrp.view.cloudy;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 印象标签格子（在滚动页面中，全部显示）
 */
public class DragGrid extends OtherGridView {

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
