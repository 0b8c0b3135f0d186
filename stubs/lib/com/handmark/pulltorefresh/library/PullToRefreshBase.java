// Stand-in for Android-PullToRefresh PullToRefreshBase: hosts a scrolling view; dragging down past its
// start or up past its end, as the mode allows, asks the listener to refresh until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The text above (start) or below (end) the content, shown only while pulling or refreshing. */
	static class LoadingLayout extends FrameLayout implements ILoadingLayout {
		private final TextView label;
		CharSequence pull = "Pull to refresh…";
		CharSequence release = "Release to refresh…";
		CharSequence refreshing = "Loading…";

		LoadingLayout(Context context) {
			super(context);
			label = new TextView(context);
			label.setGravity(Gravity.CENTER);
			label.setPadding(0, 20, 0, 20);
			label.setVisibility(GONE);
			addView(label, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		@Override
		public void setPullLabel(CharSequence label) {
			pull = label;
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			release = label;
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			refreshing = label;
		}

		void show(CharSequence text) {
			label.setText(text);
			label.setVisibility(text == null ? GONE : VISIBLE);
		}
	}

	final LoadingLayout startLayout;
	final LoadingLayout endLayout;
	private final T refreshableView;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean scrollingWhileRefreshing;
	private boolean refreshing;
	private float downY;
	private LoadingLayout pulled;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		startLayout = new LoadingLayout(context);
		endLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Makes the hosted view; startLayout and endLayout are ready to be placed in it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allow) {
		scrollingWhileRefreshing = allow;
	}

	/**
	 * Returns only the start layout when includeStart is true, else the end layout, so with both
	 * true the labels reach only the start; the library's proxy sets them on every end included.
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return includeStart ? startLayout : endLayout;
	}

	/**
	 * Hides both labels at once; the library scrolls the header back smoothly.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		pulled = null;
		startLayout.show(null);
		endLayout.show(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return refreshing && !scrollingWhileRefreshing || track(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (refreshing) {
			return !scrollingWhileRefreshing;
		}
		track(e);
		int action = e.getActionMasked();
		if (pulled != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			if (action == MotionEvent.ACTION_UP && Math.abs(e.getY() - downY) > 2 * touchSlop) {
				refreshing = true;
				pulled.show(pulled.refreshing);
				if (listener != null) {
					if (pulled == startLayout) {
						listener.onPullDownToRefresh(this);
					} else {
						listener.onPullUpToRefresh(this);
					}
				}
			} else {
				onRefreshComplete();
			}
		}
		return mode != Mode.DISABLED;
	}

	/** Notes where a drag began and, once it pulls past an end the mode allows, which end it pulls. */
	private boolean track(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			pulled = null;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = e.getY() - downY;
			if (pulled == null) {
				if (dy > touchSlop && mode != Mode.DISABLED && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
					pulled = startLayout;
				} else if (dy < -touchSlop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
					pulled = endLayout;
				}
			}
			if (pulled != null) {
				pulled.show(Math.abs(dy) > 2 * touchSlop ? pulled.release : pulled.pull);
			}
		}
		return pulled != null;
	}
}
