/*
 * On each draw, clips the canvas to the largest circle centred in the view and lets ImageView draw
 * the image inside that clip. It then strokes the border circle on top when the border width is
 * above zero. The path and paint are fields, so onDraw allocates nothing.
 */
package com.jaldatec.rrp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jaldatec.rrp.R;

/**
 * 圆形头像：图片裁成内切圆，可带一圈边（border_width、border_color）
 */
public class CircleImageView extends ImageView {

	private final Path mClip = new Path();
	private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Built in code, the border width stays 0, so no border is drawn.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorder.setStrokeWidth(a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0));
		mBorder.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
		mBorder.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle fits the shorter side: a 200 × 120 view gives radius 60, centred at (100,
		// 60).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mClip.reset();
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorder.getStrokeWidth() > 0) {
			// A stroke is centred on its path, so the radius shrinks by half the width to keep the
			// border inside the clip; a 4 px border on radius 60 is drawn at 58.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - mBorder.getStrokeWidth() / 2, mBorder);
		}
	}
}
