/*
 * Runnable that plays a 300 ms grow animation on the favourite button reached through the
 * listener's fragment, and sets a new background on that button.
 */
package com.jaldatec.rrp.feed;

import android.view.animation.ScaleAnimation;

class FavouriteAnimationTask implements Runnable {
	final CardGestureListener listener;

	FavouriteAnimationTask(CardGestureListener cardGestureListener) {
		listener = cardGestureListener;
	}

	@Override
	public void run() {
		// This four-argument constructor scales from 1x to 1.5x on both axes around the top-left
		// corner. Fill-after is off by default, so the button snaps back to its normal size when
		// the animation ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f);
		scaleAnimation.setDuration(300);
		listener.fragment.favouriteButton.startAnimation(scaleAnimation);
		// The background changes as soon as the animation starts, not when it finishes.
		listener.fragment.favouriteButton
				.setBackgroundResource(2130837507);
	}
}
