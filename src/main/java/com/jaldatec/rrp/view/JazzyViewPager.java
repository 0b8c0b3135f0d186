package com.jaldatec.rrp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose pages (utils/OutlineAnimView) draw an outline in the colour held here.
 */
public class JazzyViewPager extends ViewPager {

	/** Colour of the page outlines; OutlineAnimView repaints its outline in it. */
	public static int sOutlineColor = Color.WHITE;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
