/*
 * First registration step: the name is required and kept in the application object and in config
 * before RegistPhoneActivity opens, and a head picture from camera or gallery is scaled and
 * written to HeadImageConfig.headImagePath. The fillinfo extra is passed on unchanged to the next
 * step.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.HeadImageConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *      注册第一步，填写姓名、选择头像
 */
public class RegistFirstActivity extends Activity {
	@ViewInject(R.id.regist_et_name)
	private EditText regist_et_name;

	@ViewInject(R.id.regist_iv_head)
	private ImageView regist_iv_head;

	@ViewInject(R.id.tv_center)
	private TextView tv_center;

	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_first);
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);
		tv_center.setText("注册(1/2)");
		tv_right.setVisibility(View.INVISIBLE);
	}

	@OnClick({R.id.regist_tv_next, R.id.regist_iv_head, R.id.tv_left})
	public void click(View v) {
		switch (v.getId()) {
		//下一步：保存姓名，进入手机号和密码
		case R.id.regist_tv_next:
			String name = regist_et_name.getText().toString().trim();
			if (AppUtils.isBlank(name)) {
				AppUtils.showToast(this, "请输入姓名");
				return;
			}
			((RrpApplication) getApplication()).setUsername(name);
			// The name is also written to config under nickname, and the head path under
			// intentpath even if no picture was chosen.
			AppUtils.putConfigString(this, "nickname", name);
			AppUtils.putConfigString(this, "intentpath", HeadImageConfig.headImagePath);
			Intent intent = new Intent(this, RegistPhoneActivity.class);
			intent.putExtra("fillinfo", getIntent().getStringExtra("fillinfo"));
			startActivity(intent);
			// Finishing here means going back from the next step does not return to this one.
			finish();
			break;
		//头像：拍照或从相册选择
		case R.id.regist_iv_head:
			new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" },
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 opens the camera with request code 0, item 1 the gallery
							// picker with request code 1; onActivityResult tells them apart by
							// that code.
							if (which == 0) {
								startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
							} else {
								startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 1);
							}
						}
					}).show();
			break;
		case R.id.tv_left:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled picks and results without data change nothing.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == 0) {
			// 相机返回的缩略图
			bitmap = (Bitmap) data.getExtras().get("data");
		} else {
			try {
				// A gallery image is decoded from its content stream, which is closed even if
				// decoding fails; an IOException leaves the bitmap null so nothing is saved.
				InputStream in = getContentResolver().openInputStream(data.getData());
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			saveHead(bitmap);
		}
	}

	/**
	 * 缩到 300 像素以内，存为本人头像文件（注册后由 UpLoadImgService 上传）
	 */
	private void saveHead(Bitmap bitmap) {
		// The longer side is capped at 300 pixels and smaller images are never enlarged, e.g.
		// 1200x800 gives scale 0.25 and 300x200, while 200x100 gives 300/200 = 1.5, capped to 1.
		float scale = Math.min(1f, 300f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		try {
			FileOutputStream out = new FileOutputStream(HeadImageConfig.headImagePath);
			try {
				// Quality 90 JPEG overwrites the previous head file; the preview updates only
				// after the write call, and a failure to open or close the file shows a toast.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				regist_iv_head.setImageBitmap(bitmap);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			AppUtils.showToast(this, "头像保存失败");
		}
	}
}
