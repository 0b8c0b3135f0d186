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
		case -2:
			feedFragment.inputBar.setVisibility(View.GONE);
			break;
		case -3:
			feedFragment.inputBar.setVisibility(View.VISIBLE);
			break;
		}
	}

}
