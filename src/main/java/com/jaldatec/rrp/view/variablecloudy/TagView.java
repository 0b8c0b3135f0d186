/*
 * A checkable text button whose toggle can be switched off, so that a click then leaves its
 * checked state as it was.
 */
package com.jaldatec.rrp.view.variablecloudy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 标签视图：可选中的文字按钮，setCheckEnable(false) 时点击不改变选中状态
 */
public class TagView extends CompoundButton {

	private boolean mCheckEnable = true;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheckEnable(boolean checkEnable) {
		mCheckEnable = checkEnable;
	}

	@Override
	public void toggle() {
		// Only toggle, which a click goes through, is blocked; setChecked still changes the state
		// while checking is disabled.
		if (mCheckEnable) {
			super.toggle();
		}
	}
}
