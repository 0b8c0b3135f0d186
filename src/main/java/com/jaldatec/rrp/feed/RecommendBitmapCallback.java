/*
 * Finishes a recommendation card once its photo has loaded or failed to load. It builds a square
 * image and an IndraftView over the same bitmap, then adds both to the card's container. The image
 * view and container come from addRecommendView through the constructor. Ids 1000 (the image) and
 * 100 (the IndraftView) are how removeFirstView, CardGestureListener and the favourite button find
 * them later.
 */
package com.jaldatec.rrp.feed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.view.indraftAnimation.IndraftView;

import java.lang.ref.SoftReference;

class RecommendBitmapCallback extends DefaultBitmapLoadCallBack {
	final RecommendFragment fragment;
	/**
	 * These stored views are used instead of the view handed to each callback; addRecommendView
	 * passes this same image view to bitmapUtils.display.
	 */
	private final ImageView imageView;
	private final RelativeLayout container;

	RecommendBitmapCallback(RecommendFragment recommendFragment, ImageView imageView,
			RelativeLayout container) {
		fragment = recommendFragment;
		this.imageView = imageView;
		this.container = container;
	}

	public void showLoadedBitmap(ImageView iv, String url,
			Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		// a photo that lands after the screen was made again (the phone turned) has no card to fill
		if (fragment.getActivity() == null) return;
		if (bitmap != null) {
			try {
				// Scaled to an imageSize square, the screen width. For example, a 480x640 photo on
				// a 720 px wide screen becomes 720x720.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, fragment.imageSize,
						fragment.imageSize, true);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fragment.imageSize,
						fragment.imageSize);

				imageView.setImageBitmap(scaled);
				imageView.setLayoutParams(params);

				IndraftView indraft = new IndraftView(fragment.getActivity(), scaled,
						fragment.imageSize);
				// Id 100 is what findViewById(100) in CardGestureListener and
				// RecommendFragment.onClick looks up to play the favourite animation.
				indraft.setId(100);
				indraft.setLayoutParams(params);

				imageView.setVisibility(View.VISIBLE);
				indraft.setVisibility(View.VISIBLE);

				container.addView(imageView);
				container.addView(indraft);

				// Only a soft reference is kept, so this list alone does not keep the bitmap in
				// memory.
				fragment.bitmapRefs.add(new SoftReference<Bitmap>(scaled));

			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError the views may not have been added, which leaves the
				// card without a photo.
				System.gc();
			}
		}
	}

	/**
	 * On failure the default head image is scaled the same way, but its IndraftView starts hidden,
	 * while a loaded photo's IndraftView is visible.
	 */
	public void showPlaceholder(ImageView iv, String url, Drawable drawable) {
		if (fragment.getActivity() == null) return;

		Bitmap placeholder = BitmapFactory.decodeResource(
				fragment.getResources(), R.drawable.default_head_img);
		Bitmap bitmap = null;

		
		if (placeholder != null) {

			bitmap = Bitmap.createScaledBitmap(placeholder, fragment.imageSize,
					fragment.imageSize, true);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fragment.imageSize,
					fragment.imageSize);
			
			imageView.setImageBitmap(bitmap);

			imageView.setLayoutParams(params);
			IndraftView indraft = new IndraftView(fragment.getActivity(), bitmap,
					fragment.imageSize);
			indraft.setId(100);
			indraft.setLayoutParams(params);
			
			imageView.setVisibility(View.VISIBLE);
			indraft.setVisibility(View.GONE);
			
			container.addView(imageView);
			container.addView(indraft);
			
			fragment.bitmapRefs.add(new SoftReference<Bitmap>(bitmap));
		}
	}

	public void showLoading(ImageView iv, String url,
			BitmapDisplayConfig config, long total,
			long current) {
	}

	@Override
	public void onLoadCompleted(View view, String url, Bitmap result,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		showLoadedBitmap((ImageView) view, url, result, config, from);
	}

	@Override
	public void onLoadFailed(View view, String url, Drawable drawable) {
		showPlaceholder((ImageView) view, url, drawable);
	}

	@Override
	public void onLoading(View view, String url,
			BitmapDisplayConfig config, long total, long current) {
		showLoading((ImageView) view, url, config, total, current);
	}
	
}
