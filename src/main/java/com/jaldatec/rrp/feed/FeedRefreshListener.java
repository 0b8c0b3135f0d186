/*
 * Connects pull gestures to FeedFragment.loadFeeds. Pull-down reloads from the top with an empty
 * minid and reqType "1". Pull-up asks for the next page from the stored minId with reqType "0".
 */
package com.jaldatec.rrp.feed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class FeedRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final FeedFragment feedFragment;

	FeedRefreshListener(FeedFragment feedFragment) {
		this.feedFragment = feedFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// reqType has to be set before loadFeeds, because both the request and FeedHandler's merge
		// read it.
		feedFragment.reqType = "1";
		feedFragment.loadFeeds("");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		feedFragment.reqType = "0";
		feedFragment.loadFeeds(feedFragment.minId);
	}
}
