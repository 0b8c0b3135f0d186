/*
 * Pauses the fragment's image loader during a fling and resumes it for any other scroll state. The
 * pause is requested only on platforms before Honeycomb, but resuming happens on every level.
 */
package com.jaldatec.rrp.feed;

import android.widget.AbsListView;

import com.jaldatec.rrp.utils.video.VideoCompat;

class VideoScrollListener implements AbsListView.OnScrollListener {

	final ImageGridFragment videoFragment;

	VideoScrollListener(ImageGridFragment videoFragment) {
		this.videoFragment = videoFragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only changes of scroll state matter here, which is why onScroll is empty.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// pause image loading while flinging
			if (!VideoCompat.isHoneycombOrLater()) {
				videoFragment.imageLoader.setPauseOnScroll(true);
			}
		}else {
			videoFragment.imageLoader.setPauseOnScroll(false);
		}
	}

}
