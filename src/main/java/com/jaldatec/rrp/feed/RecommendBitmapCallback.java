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
	private final ImageView imageView;
	private final RelativeLayout container;

	RecommendBitmapCallback(RecommendFragment recommendFragment, ImageView iv,
			RelativeLayout r) {
		fragment = recommendFragment;
		imageView = iv;
		container = r;
	}

	public void showLoadedBitmap(ImageView iv, String url,
			Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		// a photo that lands after the screen was made again (the phone turned) has no card to fill
		if (fragment.getActivity() == null) return;
		if (bitmap != null) {
			try {
				Bitmap bmp = Bitmap.createScaledBitmap(bitmap, fragment.imageSize,
						fragment.imageSize, true);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fragment.imageSize,
						fragment.imageSize);

				imageView.setImageBitmap(bmp);
				imageView.setLayoutParams(params);

				IndraftView view2 = new IndraftView(fragment.getActivity(), bmp,
						fragment.imageSize);
				view2.setId(100);
				view2.setLayoutParams(params);

				imageView.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);

				container.addView(imageView);
				container.addView(view2);

				fragment.bitmapRefs.add(new SoftReference<Bitmap>(bmp));

			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
	}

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
			IndraftView view2 = new IndraftView(fragment.getActivity(), bitmap,
					fragment.imageSize);
			view2.setId(100);
			view2.setLayoutParams(params);
			
			imageView.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			
			container.addView(imageView);
			container.addView(view2);
			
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
