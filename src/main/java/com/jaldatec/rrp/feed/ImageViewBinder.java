/*
 * SimpleAdapter view binder that loads image URLs into ImageView cells with BitmapUtils and leaves
 * all other views to the adapter's default binding. The looked-at tab of PersonalDetailsFragment
 * uses it.
 */
package com.jaldatec.rrp.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.utils.AppUtils;

class ImageViewBinder implements SimpleAdapter.ViewBinder {

	final PersonalDetailsFragment fragment;

	ImageViewBinder(PersonalDetailsFragment personalDetailsFragment) {
		fragment = personalDetailsFragment;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
	         if (view instanceof ImageView)
	         {
	             // Assumes image columns carry String values; any other type fails this cast.
	             String imgUrl = (String) data;
	             if (AppUtils.isNotBlank(imgUrl)) {
	        	 BitmapUtils imageLoader = new BitmapUtils(fragment
						.getActivity());
					imageLoader.display((ImageView) view, imgUrl);
				}
	             // Returning true tells SimpleAdapter this view is handled, even when the URL is
	             // blank, which leaves the ImageView as it was.
	             return true;
	         }
	         // Returning false lets SimpleAdapter bind the value itself.
	         return false;
	}
	
	

}
