/*
 * A FrameLayout that draws a stroked rectangle around its children and can fade that outline out.
 * start() stamps startTime and posts AlphaFadeRunnable. The runnable lowers outlineAlpha along the
 * ease-out curve and calls stop() when done. Each dispatchDraw reads outlineAlpha and the shared
 * JazzyViewPager.sOutlineColor.
 */
package com.jaldatec.rrp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.view.JazzyViewPager;

public class OutlineAnimView extends FrameLayout implements Animatable {
	private Paint outlinePaint;
	private boolean running = false;
	/**
	 * Outline opacity from 0 to 1, scaled to 0–255 when drawn. It is package-visible so the fade
	 * runnable can write it.
	 */
	float outlineAlpha = 1.0f;
	final Interpolator interpolator = new EaseOutCubicInterpolator(this);
	final Runnable frameRunnable = new AlphaFadeRunnable(this);
	long startTime;

	public OutlineAnimView(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		final int strokeWidth = DimensionUtils.dipToPx(getResources(), 2);
		outlinePaint.setStrokeWidth(strokeWidth);
		outlinePaint.setColor(getResources().getColor(
				R.color.foldernew_folder_coverflow_outline_color));
		outlinePaint.setStyle(Paint.Style.STROKE);
		// The 10 dp padding keeps children clear of the outline, which is drawn 5 dp in from the
		// edges.
		final int padding = DimensionUtils.dipToPx(getResources(), 10);
		setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		final int outlineInset = DimensionUtils.dipToPx(getResources(), 5);

		// Sync the outline color
		if (outlinePaint.getColor() != JazzyViewPager.sOutlineColor) {
			outlinePaint.setColor(JazzyViewPager.sOutlineColor);
		}

		final Rect r = new Rect(outlineInset, outlineInset, getMeasuredWidth()
				- outlineInset, getMeasuredHeight() - outlineInset);
		// setColor also resets the paint's alpha from the color, so alpha must be applied after
		// it.
		outlinePaint.setAlpha((int) (255 * outlineAlpha));
		canvas.drawRect(r, outlinePaint);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	/**
	 * Takes effect at the next draw; no invalidate is requested here.
	 */
	public void setOutlineAlpha(float alpha) {
		outlineAlpha = alpha;
	}

	@Override
	public void start() {
		// This guard stops a second start() during a fade from resetting startTime or posting a
		// second frame loop.
		if (!running) {
			running = true;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			this.post(frameRunnable);
		}
	}

	@Override
	public void stop() {
		if (running) {
			running = false;
		}
	}
}
