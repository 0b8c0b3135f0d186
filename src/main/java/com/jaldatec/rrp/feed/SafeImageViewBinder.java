/*
 * SimpleAdapter view binder for the praise list. ImageView cells get their String URL loaded
 * through BitmapUtils; if creating the loader or starting the load throws, the view gets a fixed
 * background resource instead.
 */
package com.jaldatec.rrp.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.utils.AppUtils;

class SafeImageViewBinder implements SimpleAdapter.ViewBinder {

	final PersonalDetailsFragment personalDetailsFragment;

	SafeImageViewBinder(PersonalDetailsFragment fragment) {
		personalDetailsFragment = fragment;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
	         if (view instanceof ImageView)
	         {
	             String imgUrl = (String) data;
	             if (AppUtils.isNotBlank(imgUrl)) {
	        	try {
					BitmapUtils imageLoader = new BitmapUtils(
							personalDetailsFragment.getActivity());
					imageLoader.display((ImageView) view, imgUrl);
					
				} catch (Exception e) {
					view.setBackgroundResource(2130837663);
				}
			}
	             // Returning true marks the ImageView as handled, even for a blank URL.
	             return true;
	         }
	         // Views that are not ImageViews return false and get SimpleAdapter's own binding.
	         return false;
	}

}
