/*
 * Collects a friend's details for a recommendation and posts them, with an optional cropped head
 * photo, to the recommend endpoint. The name and phone number arrive as intent extras. The photo
 * comes from the camera (request 0) or the gallery (request 1), and both feed the crop screen
 * (request 3), whose bitmap is saved under rrpPic and later base64-encoded into the request. The
 * server reply reaches handler, which re-enables the recommend button. On success it tags the
 * local contact with the returned uuid, deletes the saved photo and finishes with RESULT_OK.
 */
package com.jaldatec.rrp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DataUtil;
import com.jaldatec.rrp.utils.ImageUtils;
import com.jaldatec.rrp.utils.PickerPopup;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 推荐朋友
 */
@SuppressLint("NewApi")
public class SaleActivity extends Activity implements OnClickListener {
	/**
	 * initView must run first because it assigns et_name; the name extra then prefills the form,
	 * while number is kept only for the request and the later contact update.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale);
		initView();
		intent = this.getIntent();
		number = intent.getStringExtra("number");
		name = intent.getStringExtra("name");
		et_name.setText(name);

	}

	private Intent intent;
	private TextView tv_center;
	private TextView tv_right;
	private EditText et_name;
	private EditText et_job;
	private EditText et_comment;
	private ImageView iv_head;
	private View ib_realanonymity;

	/**
	 * Phone number from the launching intent; it is sent as tel and used as the key when the local
	 * contact is tagged after a successful recommendation.
	 */
	String number = "";

	private String name = "";
	// 性别
	String sex = "";
	// 推荐朋友
	TextView tv_recommend;

	/**
	 * Looks up the views and wires this activity as their click listener. It creates sexDialog
	 * once, so every sex picker opened later reuses the same dialog.
	 */
	private void initView() {
		// 返回
		findViewById(R.id.tv_left).setOnClickListener(this);
		// 中间文字设置
		tv_center = (TextView) this.findViewById(R.id.tv_center);
		tv_center.setText("推荐朋友");

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("好友");
		tv_right.setOnClickListener(this);
		// 推荐
		tv_recommend = (TextView) findViewById(R.id.btn_recommend);
		tv_recommend.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);

		tv_sex = (TextView) findViewById(R.id.et_sex);
		tv_sex.setOnClickListener(this);

		et_job = (EditText) findViewById(R.id.et_job);

		et_comment = (EditText) findViewById(R.id.et_comment);
		// 头像
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		// 真实匿名
		ib_realanonymity = findViewById(R.id.ib_realanonymity);
		ib_realanonymity.setOnClickListener(this);
		sexDialog = new Dialog(this, R.style.no_title_dialog);

	}

	private View view;
	Dialog dialog;
	private Window window;
	private WindowManager.LayoutParams wl;
	/**
	 * Path of the cropped photo saved in onActivityResult; empty until a crop succeeds and reset
	 * after a successful recommendation, so the request encodes whatever it holds at send time.
	 */
	String intentpath = "";

	/**
	 * Builds a camera output path under myPic on external storage, creating the folder if needed;
	 * the name is the current time to the second plus .PNG, so two captures within the same second
	 * share one path.
	 */
	private String getFileName() {
		String saveDir = Environment.getExternalStorageDirectory() + "/myPic";
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdir(); // create myPic folder
		}
		Date date = new Date(); // to Now Date
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss"); // set
																			// date
																			// format
		String newFileName = sdf.format(date); // convert Date to String
		newFileName = saveDir + "/" + newFileName + ".PNG"; // set Camera path

		return newFileName;
	}

	/**
	 * Writes bm as JPEG at quality 100 to path, first making sure the rrpPic folder exists because
	 * callers pass paths inside it; any error is printed and otherwise ignored.
	 */
	private void saveBitmap(String path, Bitmap bm) {
		File file = new File(path);
		File rrpPic = new File(Environment.getExternalStorageDirectory()
				+ "/rrpPic/");
		if (!rrpPic.exists())
			rrpPic.mkdir();
		try {
			FileOutputStream out = new FileOutputStream(file);
			int quality = 100;
			bm.compress(Bitmap.CompressFormat.JPEG, quality,
					out);

			// getByteCount is the decoded pixel size, not the JPEG size: a 300 by 300 crop at four
			// bytes per pixel is 360,000 bytes, about 351 KB, so it stays under the 1024 KB limit
			// and no lower-quality pass runs.
			while (bm.getByteCount() / 1024 > 1024) {

				quality = quality - 10;
				bm.compress(Bitmap.CompressFormat.JPEG, quality,
						out);

			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地获取
	 */
	public void getLocalPic() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent();
		// Request code 1 routes the picked image to the gallery branch of onActivityResult.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivityForResult(intent, 1);

	}

	private String filePath = "";

	/**
	 * 拍摄头像
	 */
	public void getPhonePic() {
		// The camera writes its output to external storage, so when no media is mounted nothing is
		// launched and only a log line is written.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
			// MyIntent，表示跳转到照相机intent
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			// filePath is kept in a field because the camera result carries no path;
			// onActivityResult reads it back under request code 0.
			filePath = getFileName();
			LogUtils.i("filePath:" + filePath);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(filePath)));
			startActivityForResult(intent, 0);
		} else {
			LogUtils.i("请检查手机是否有SD卡");
		}
	}

	private String gallerypath = "";

	/**
	 * Three request codes form the photo pipeline: 0 and 1 deliver a source image, whose path is
	 * stored in config as path_head and passed to startPhotoZoom, and 3 receives the cropped
	 * bitmap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 相机返回
		case 0:
			try {
				File file = null;
				// Any exception in this branch is swallowed by the catch below, so a failed camera
				// return leaves the form unchanged.
				if (!filePath.equals("")) {
					file = new File(filePath);
				}
				LogUtils.i("file：" + file);
				if (file.exists()) {
					AppUtils.putConfigString(this, "path_head", filePath);
				}
				// Cropping starts only when the camera reports RESULT_OK, even though the path may
				// already have been written to config above.
				if (filePath != null && resultCode == RESULT_OK) {
					startPhotoZoom(Uri.fromFile(new File(filePath)));
				}
			} catch (Exception e) {

			}
			break;
		// 相册返回
		case 1:
			// The picked content Uri is resolved to a file path through the MediaStore DATA column
			// of the first row.
			if (data != null) {
				Uri uri = data.getData();
				String[] projection = { MediaColumns.DATA };
				Cursor cursor = this.getContentResolver().query(uri, projection, null, null,
						null);
				int columnIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				cursor.moveToFirst();

				gallerypath = cursor.getString(columnIndex);
				AppUtils.putConfigString(this, "path_head", gallerypath);
			}
			// gallerypath can still hold a path from an earlier pick that was never cropped, so
			// the crop needs both RESULT_OK and a non-blank path.
			if (resultCode == RESULT_OK && AppUtils.isNotBlank(gallerypath)) {
				startPhotoZoom(Uri.fromFile(new File(gallerypath)));
			}

			break;
		/**
		 * 裁剪
		 */
		case 3:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Each crop gets a fresh name from the current time in milliseconds, inside
					// the rrpPic folder that saveBitmap creates.
					intentpath = Environment.getExternalStorageDirectory()
							+ "/rrpPic/"
							+ Calendar.getInstance().getTimeInMillis() + ".png";
					Bitmap photo = extras.getParcelable("data");
					saveBitmap(intentpath, photo);
					iv_head.setImageBitmap(photo);
					// Clearing both source paths stops a later return from reusing a stale path.
					gallerypath = "";
					filePath = "";
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		// 好友
		case R.id.tv_right:
			finish();
			break;
		// Builds a fresh bottom sheet on each tap with options to take a photo, pick from the
		// gallery or cancel; each option dismisses the sheet.
		case R.id.iv_head:
			view = getLayoutInflater().inflate(
					R.layout.layout_my_bottompup, null);
			dialog = new Dialog(this, R.style.no_title_dialog);
			dialog.setContentView(view, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			window = dialog.getWindow();
			window.setWindowAnimations(R.style.dialog_btomup_popup);
			wl = window.getAttributes();
			wl.x = 0;
			// Setting y to the display height, with full width, pins the dialog to the bottom of
			// the screen for the slide-up animation.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
			view.findViewById(R.id.tv_takephone).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							getPhonePic();
							dialog.dismiss();

						}
					});
			view.findViewById(R.id.tv_choicefromlocal).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							getLocalPic();

							dialog.dismiss();
						}
					});
			view.findViewById(R.id.tv_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
			break;
		// 推荐朋友
		case R.id.btn_recommend:
			// Validation runs in the order name, sex, job. The first empty field gets a toast and
			// nothing is sent. The comment may be empty.
			name = et_name.getText().toString();
			String job = et_job.getText().toString();
			String comment = et_comment.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(sex)) {
				Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(job)) {
				Toast.makeText(this, "请输入职位", Toast.LENGTH_SHORT).show();
			} else {
				String url = "http://api.jobmatch.example/index.php/Home/Friend/recommend";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sessionid", RrpApplication.getInstance()
						.getSessionId());
				params.put("uuid", RrpApplication.getInstance().getUuid());
				params.put("name", name);
				params.put("tel", number);
				params.put("sex", sex);
				params.put("job", job);
				params.put("comment", comment);
				// anonymity is the string flag toggled by ib_realanonymity, starting at 1.
				params.put("anonymity", anonymity);
				// When no crop has been saved, intentpath is empty and that empty path is what
				// gets encoded.
				params.put("file",
						ImageUtils.encodeImageToBase64(this.intentpath));
				// The button stays disabled until handler receives a message, which stops
				// duplicate submissions; handler re-enables it after every message it handles.
				tv_recommend.setClickable(false);// 设置按钮为不可点击状态
				new ApiRequest(this, url, params, handler, 10000);

			}

			break;
		// 性别
		case R.id.et_sex:
			HashMap<String,ArrayList<String>> hashMap = DataUtil
					.loadBaseInfoOptions(getApplicationContext());
			// 强制隐藏输入框
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tv_sex.getWindowToken(), 0);
			// The first loaded sex entry is skipped, so with three entries the picker shows
			// entries 1 and 2, and picker position 0 stands for entry 1.
			ArrayList<String> sexlist = hashMap.get("sex");
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < sexlist.size()-1; i++) {
				list.add(sexlist.get(i + 1));
			}
			// PickerPopup is given the shared sexDialog and onItemClickListener, which stores the
			// choice.
			menuWindow = new PickerPopup(SaleActivity.this, sexDialog, list,
					onItemClickListener, LayoutParams.MATCH_PARENT,
					AppUtils.getScreenWidth(getApplicationContext()) / 3, 0);
			break;
		case R.id.ib_realanonymity:// 隐藏真名
			// Toggles between 1 and 0 and swaps the background: switching to 0 shows
			// selected_anonymity, switching back to 1 shows unselected_anonymity.
			if (anonymity.equals("1")) {

				ib_realanonymity
						.setBackgroundResource(R.drawable.selected_anonymity);
				anonymity = "0";
			} else {
				ib_realanonymity
						.setBackgroundResource(R.drawable.unselected_anonymity);
				anonymity = "1";
			}
			break;

		default:
			break;
		}

	}

	// 裁剪
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 300 by 300; return-data makes it
		// deliver the bitmap in the result extras under data, which request code 3 reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);// 设置裁剪参数显示图片至ImageView
	}

	TextView tv_sex;
	/**
	 * 性别选择弹窗
	 */
	PickerPopup menuWindow;

	/**
	 * Created once in initView and reused by every PickerPopup.
	 */
	Dialog sexDialog;

	/**
	 * Stores the position within the trimmed list as sex, one less than the index in the loaded
	 * options, and shows the tapped row's text in tv_sex.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			menuWindow.dismiss();
			sexDialog.dismiss();
			String key = ((TextView)view.findViewById(R.id.tv_string_item)).getText().toString();
			tv_sex.setText(key);
			sex = position + "";

		}
	};
	LocalDataManager dao;
	/**
	 * what 0 carries the reply JSON and what 1 a failed request; within a reply, a result of 0
	 * means success and the data object supplies the returned uuid.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(json);
					String result = object.getString("result");
					if (result.equals("0")) {
						JSONObject data = object.getJSONObject("data");
						String uuid = data.getString("uuid");
						dao = LocalDataManager.getInstance(SaleActivity.this);
						// Tags the local contact matching number with the returned uuid.
						dao.updateContactTag(number, uuid);
						Toast.makeText(SaleActivity.this, "推荐成功",
								Toast.LENGTH_SHORT).show();
						// Removes the uploaded photo file once the server has accepted it; with an
						// empty intentpath there is no file to delete.
						File f = new File(intentpath);
						f.delete();
						intentpath = "";
						// Sets the static update flag on FcircleFriendsActivity before returning
						// RESULT_OK to the caller.
						FcircleFriendsActivity.update = true;
						setResult(Activity.RESULT_OK);
						SaleActivity.this.finish();
					} else {
						Toast.makeText(SaleActivity.this, "推荐失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// 请求失败状态
			case 1:
				Toast.makeText(SaleActivity.this, "推荐失败", Toast.LENGTH_SHORT)
						.show();
				break;

			}
			// 改变按钮为可点击状态
			tv_recommend.setClickable(true);
		}

	};
	/**
	 * Sent as the anonymity parameter; starts at 1 and flips between 1 and 0 on each
	 * ib_realanonymity tap.
	 */
	String anonymity = "1";

	/**
	 * Umeng page and session tracking is paired: onPageEnd before onPause here and onPageStart
	 * before onResume below, under the same page name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SaleActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SaleActivity");
		MobclickAgent.onResume(this);

	}
}
