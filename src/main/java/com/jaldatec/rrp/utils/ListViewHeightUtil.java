/*
 * Sets a ListView's height to the sum of its rows' measured heights plus the dividers between
 * them.
 */
package com.jaldatec.rrp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHeightUtil {

	public static void setListViewHeight(ListView listView) {
		
		ListAdapter la = listView.getAdapter();
		if (la != null) {
			int totalH = 0;
			for (int i = 0; i < la.getCount(); i++) {
				View itemView = la.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				itemView.measure(0, 0);
				totalH = totalH + itemView.getMeasuredHeight();
			}
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			// Dividers sit only between rows: three 100 px rows with 2 px dividers give 304 px,
			// and an empty adapter gives 0.
			lp.height = totalH + (listView.getDividerHeight() * Math.max(la.getCount() - 1, 0));
			listView.setLayoutParams(lp);
		}
	}
}
