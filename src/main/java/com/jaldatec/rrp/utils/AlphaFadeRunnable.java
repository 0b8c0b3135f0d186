/*
 * Drives one frame of an OutlineAnimView outline fade. It reads startTime and the interpolator,
 * writes outlineAlpha, and reposts itself every 16 ms until 500 ms have passed.
 */
package com.jaldatec.rrp.utils;

import android.view.animation.AnimationUtils;

class AlphaFadeRunnable implements Runnable {
	final OutlineAnimView owner;

	AlphaFadeRunnable(OutlineAnimView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final long now = AnimationUtils.currentAnimationTimeMillis();
		final long durationMillis = 500;
		final long delta = now - owner.startTime;
		if (delta >= durationMillis) {
			owner.outlineAlpha = 0;
			owner.invalidate();
			owner.stop();
		} else {
			// The input runs from 1 down to 0. At 250 ms it is 0.5, which the cubic ease maps to
			// 0.875.
			owner.outlineAlpha = owner.interpolator.getInterpolation(1.0f
					- ((float) delta / durationMillis));
			owner.invalidate();
			owner.postDelayed(owner.frameRunnable, 16);
		}
	}
}
