/*
 * Hides the soft keyboard when the attached view is touched, unless the window's soft input mode
 * is the hidden state, and only when a focused view exists to supply a window token.
 */
package com.jaldatec.rrp.feed;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {

	final ConversationListFragment fragment;

	HideKeyboardTouchListener(ConversationListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (fragment.getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (fragment.getActivity().getCurrentFocus() != null)
				fragment.inputMethodManager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the touch unconsumed, so scrolling and clicks still reach the
		// view.
		return false;
	}

}
