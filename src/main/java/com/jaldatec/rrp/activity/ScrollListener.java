/*
 * Hides the soft keyboard, using the list's window token, whenever the chat list's scroll state
 * changes, including when a scroll starts. HIDE_NOT_ALWAYS leaves a keyboard open if it was shown
 * with SHOW_FORCED. onScroll does nothing.
 */
package com.jaldatec.rrp.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
	final TalkActivity activity;

	ScrollListener(TalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
