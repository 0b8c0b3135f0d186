package com.jaldatec.rrp.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {

	/** Pixels for dp density-independent pixels on this screen. */
	public static int dipToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
