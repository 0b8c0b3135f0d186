/*
 * Copies keyboard visibility onto FeedFragment's input bar: the bar is shown when the resize
 * layout reports the keyboard shown and removed from layout when it is hidden. Any other state
 * value leaves the bar unchanged.
 */
package com.jaldatec.rrp.feed;

import android.view.View;

import com.jaldatec.rrp.view.RelativeLayoutResize;

class KeyboardStateListener implements RelativeLayoutResize.IOnKeyboardStateChangedListener {

	final FeedFragment feedFragment;

	KeyboardStateListener(FeedFragment feedFragment) {
		this.feedFragment = feedFragment;
	}

	@Override
	public void onKeyboardStateChanged(int state) {
		switch (state) {
		case RelativeLayoutResize.KEYBOARD_STATE_HIDE:
			feedFragment.inputBar.setVisibility(View.GONE);
			break;
		case RelativeLayoutResize.KEYBOARD_STATE_SHOW:
			feedFragment.inputBar.setVisibility(View.VISIBLE);
			break;
		}
	}

}
