// Stand-in for xUtils 2 DefaultBitmapLoadCallBack: what BitmapUtils.display does on the main thread
// with a loaded image (shows it) or a failed load (shows the configured failure image, if any).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack {
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		if (container instanceof ImageView) ((ImageView) container).setImageBitmap(bitmap);
	}

	public void onLoadFailed(View container, String uri, Drawable drawable) {
		if (drawable != null && container instanceof ImageView) ((ImageView) container).setImageDrawable(drawable);
	}

	/** Not called: loads report no progress. */
	public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
	}
}
