/*
 * Maps t to (t-1)^3 + 1, giving f(0)=0, f(0.5)=0.875 and f(1)=1, a cubic ease-out.
 */
package com.jaldatec.rrp.utils;

import android.view.animation.Interpolator;

class EaseOutCubicInterpolator implements Interpolator {
	final OutlineAnimView owner;

	EaseOutCubicInterpolator(OutlineAnimView owner) {
		this.owner = owner;
	}

	@Override
	public float getInterpolation(float t) {
		t -= 1.0f;
		return t * t * t + 1.0f;
	}
}
