package com.jaldatec.rrp.view.indraftAnimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 推荐卡片上的收藏动画：盖在照片上画同一张图，startAnimation 时把它缩进右上角的收藏按钮
 */
public class IndraftView extends View {

	private final Bitmap bitmap;
	private final Rect bounds;
	private boolean keepShown;

	public IndraftView(Context context, Bitmap bitmap, int size) {
		super(context);
		this.bitmap = bitmap;
		bounds = new Rect(0, 0, size, size);
	}

	/**
	 * Shows the picture (also when it was gone) and shrinks it into the top right corner in one
	 * second; afterwards it stays shown only when keepShown, the photo below it remains either way.
	 */
	public void startAnimation(boolean keepShown) {
		this.keepShown = keepShown;
		setVisibility(VISIBLE);
		ScaleAnimation animation = new ScaleAnimation(1f, 0f, 1f, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(1000);
		startAnimation(animation);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		if (!keepShown) {
			setVisibility(GONE);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, null, bounds, null);
		}
	}
}
