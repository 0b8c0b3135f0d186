// Stand-in for Android-PullToRefresh ILoadingLayout: the texts shown at one end of a pull-to-refresh view.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);
}
