// Stand-in for xUtils 2 BitmapUtils: loads an image (a URL, through HttpUtils' rrp.server rewrite,
// or a local file path) on a background thread, keeps it in a small memory cache and hands it to a
// DefaultBitmapLoadCallBack on the main thread. No disk cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public class BitmapUtils {
	private static final LruCache<String, Bitmap> cache = new LruCache<>(32);
	/** The uri each view was last asked to show (main thread only): a late older load is dropped. */
	private static final Map<View, String> wanted = new WeakHashMap<>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Context context;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void configDefaultLoadingImage(int resId) {
		config.setLoadingDrawable(context.getDrawable(resId));
	}

	public void configDefaultLoadFailedImage(int resId) {
		config.setLoadFailedDrawable(context.getDrawable(resId));
	}

	public void display(View container, String uri) {
		display(container, uri, new DefaultBitmapLoadCallBack());
	}

	public void display(View container, String uri, DefaultBitmapLoadCallBack callBack) {
		wanted.put(container, uri);
		Bitmap cached = uri == null ? null : cache.get(uri);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (config.getLoadingDrawable() != null && container instanceof ImageView) {
			((ImageView) container).setImageDrawable(config.getLoadingDrawable());
		}
		new Thread(() -> {
			Bitmap bitmap = load(uri);
			main.post(() -> {
				if (!Objects.equals(uri, wanted.get(container))) return;
				if (bitmap == null) {
					callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
				} else {
					cache.put(uri, bitmap);
					callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
				}
			});
		}).start();
	}

	private static Bitmap load(String uri) {
		try {
			if (uri.startsWith("/")) return BitmapFactory.decodeFile(uri);
			try (InputStream in = HttpUtils.stream(HttpUtils.open(uri, 0))) {
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void clearCache(String uri) {
		cache.remove(uri);
	}

	/** Nothing to do: no disk cache is kept. */
	public void clearDiskCache(String uri) {
	}
}
