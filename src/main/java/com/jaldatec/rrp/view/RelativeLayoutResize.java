/*
 * Infers the soft keyboard state from height changes. The tallest height seen is taken as the full
 * height. A height more than a quarter below it counts as the keyboard being shown. Both listeners
 * are told only when that state flips, never on the first layout.
 */
package com.jaldatec.rrp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：窗口因软键盘弹出或收起而变矮或复原时，通知键盘的显示和隐藏
 */
public class RelativeLayoutResize extends RelativeLayout {

	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface OnSizeChangedListenner {
		void onSizeChange(boolean shown, int w, int h);
	}

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private OnSizeChangedListenner sizeListener;
	private IOnKeyboardStateChangedListener keyboardListener;
	/** 不被键盘遮挡时的最大高度 */
	private int fullHeight;
	private boolean shown;

	public RelativeLayoutResize(Context context) {
		super(context);
	}

	public RelativeLayoutResize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
		sizeListener = listener;
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		keyboardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// fullHeight only grows. With fullHeight 1600, a height of 1100 (gap 500 > 400) counts as
		// shown, while 1300 (gap 300) does not.
		fullHeight = Math.max(fullHeight, h);
		// 比最大高度矮四分之一以上视为键盘弹出
		boolean keyboard = fullHeight - h > fullHeight / 4;
		// oldh 0 marks the first layout, which only records fullHeight; an unchanged state sends
		// nothing.
		if (oldh == 0 || keyboard == shown) {
			return;
		}
		shown = keyboard;
		if (sizeListener != null) {
			sizeListener.onSizeChange(shown, w, h);
		}
		if (keyboardListener != null) {
			keyboardListener.onKeyboardStateChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}
