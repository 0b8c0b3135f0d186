package com.jaldatec.rrp.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jaldatec.rrp.R;

/**
 * 在点中的标签下“打开文件夹”：一块与屏同宽的内容（如子类网格）盖在标签下方，点别处或 dismiss 收起
 */
public class OpenFolder {

	private final PopupWindow window;

	public OpenFolder(Activity activity) {
		window = new PopupWindow(activity);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
		window.setOutsideTouchable(true);
		window.setFocusable(true);
	}

	/**
	 * Opens content, height px high, in the window of decorView: mode 1 just below the anchor, any
	 * other mode just above it. Screen positions count from below the status bar.
	 */
	public void openFolderView(View anchor, View decorView, int statusBarHeight, View content, int height, int mode) {
		int[] at = new int[2];
		anchor.getLocationOnScreen(at);
		window.setContentView(content);
		window.setHeight(height);
		int y = mode == 1 ? at[1] + anchor.getHeight() : at[1] - height;
		window.showAtLocation(decorView, Gravity.TOP | Gravity.LEFT, 0, y - statusBarHeight);
	}

	public void dismiss() {
		window.dismiss();
	}
}
