/*
 * Loads thumbnails one at a time on a single background thread. Each frame is taken with
 * ThumbnailUtils and cropped to an imageSize square, then posted back to the main thread to be
 * cached and shown. While paused, tasks wait in a list and are submitted in order when pausing
 * ends. loadImage and setPauseOnScroll are for the main thread, like the posted results, since
 * wanted and waiting have no locking.
 */
package com.jaldatec.rrp.utils.video;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缩略图：在后台线程取出并缩成方图，放进图片视图；暂停时（快速滑动中）先记下，恢复后再取
 */
public class VideoImageLoader {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The default sizeOf counts entries, so the cache holds at most 40 thumbnails.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	/** 每个视图最后要显示的视频（只在主线程读写），晚到的旧缩略图不显示 */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final List<Runnable> waiting = new ArrayList<Runnable>();
	private boolean paused;
	private int imageSize = 100;

	public void setImageSize(int size) {
		imageSize = size;
	}

	public void setPauseOnScroll(boolean pause) {
		paused = pause;
		if (!pause) {
			for (Runnable task : waiting) {
				executor.execute(task);
			}
			waiting.clear();
		}
	}

	public void loadImage(final String path, final ImageView view) {
		// Recorded before the cache check, so an older pending load for this view cannot overwrite
		// a cached hit.
		wanted.put(view, path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// The size is captured now, so a later setImageSize does not change tasks already queued.
		final int size = imageSize;
		Runnable task = new Runnable() {
			public void run() {
				Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
				// extractThumbnail centre-crops to size × size. A null frame, from a video that
				// cannot be read, leaves the view unchanged and caches nothing.
				final Bitmap thumb = frame == null ? null : ThumbnailUtils.extractThumbnail(frame, size, size);
				main.post(new Runnable() {
					public void run() {
						if (thumb == null) {
							return;
						}
						cache.put(path, thumb);
						// A recycled view that now wants another path keeps its image, but the
						// thumbnail is still cached for later.
						if (path.equals(wanted.get(view))) {
							view.setImageBitmap(thumb);
						}
					}
				});
			}
		};
		if (paused) {
			waiting.add(task);
		} else {
			executor.execute(task);
		}
	}
}
