/*
 * Shows a full-screen image decoded from the byte array in the bitmap extra and closes on a tap.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldatec.rrp.R;

/**
 * 全屏显示大图（extra "bitmap" 为图片字节），点击关闭
 */
public class ShowBigImageActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		byte[] bytes = getIntent().getByteArrayExtra("bitmap");
		ImageView image = (ImageView) findViewById(R.id.iv_big_image);
		// The whole array is decoded at full size; the tap listener sits on the image view itself.
		image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
