/*
 * Shows and edits the signed-in user's profile. onCreate loads the stored fields from
 * LocalDataManager and fills the views, and a tap on a row opens a text edit dialog, a picker
 * popup, the birthday dialog or another screen. Text and picker edits post the new value to a
 * profile endpoint; the fields key and value record which field and what text, so that when the
 * reply's result is "0" the shared handler updates the view and saves the value locally. The head
 * photo moves through request codes: camera (0) or gallery (1) leads to the crop screen (3), whose
 * bitmap is saved, base64-encoded, uploaded and kept as the local head image.
 */
package com.jaldatec.rrp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.feed.MineFragment;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.BirthdayDialogHelper;
import com.jaldatec.rrp.utils.DataUtil;
import com.jaldatec.rrp.utils.HeadImageConfig;
import com.jaldatec.rrp.utils.ImageUtils;
import com.jaldatec.rrp.utils.InfoEditDialog;
import com.jaldatec.rrp.utils.LoadingDialog;
import com.jaldatec.rrp.utils.OnDialogViewClickListener;
import com.jaldatec.rrp.utils.PickerPopup;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PersonalDetailActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.tv_left_text)
	TextView tv_left_text;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_photo)
	ImageView iv_photo;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;

	/**
	 * Bound to the tv_jiaoyu id; the picker listener switches on that id to know it is editing the
	 * degree.
	 */
	@ViewInject(R.id.tv_jiaoyu)
	TextView tv_degree;
	@ViewInject(R.id.tv_birthday)
	TextView tv_birthday;
	/**
	 * Bound to the tv_yeji id, which the picker listener maps to the work-years update.
	 */
	@ViewInject(R.id.tv_yeji)
	TextView tv_workyears;
	@ViewInject(R.id.tv_job)
	TextView tv_job;
	@ViewInject(R.id.rl_personal_detail)
	View rl_personal_detail;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(R.id.tv_userdesc)
	TextView tv_userdesc;
	View tv_bind_phone;
	Window window;
	WindowManager.LayoutParams wl;
	private PickerPopup menuWindow;
	Dialog dialog;
	View view;

	// 拍照
	private File tempFile;
	private File imgFile;
	private int width, height;
	public static boolean importResume = false;
	String gallerypath;
	String intentpath;
	/**
	 * Target path for the camera capture, set by getPhonePic; empty means no capture is pending.
	 * It is written in onSaveInstanceState and read back in onCreate, so a capture can still be
	 * found after the activity is recreated.
	 */
	String filePath = "";
	/**
	 * The view whose picker is open; onClick sets it before building the popup, and the item
	 * listener reads its id to choose the endpoint and key.
	 */
	TextView popTV;
	LocalDataManager dao;
	private String isopen;
	/**
	 * Current text of the field being edited, handed as the starting text to the edit dialog or to
	 * the description edit screen.
	 */
	private String content = "";
	private HashMap<String, ArrayList<String>> mapStr;// 从工具类中获取的性别、学历等选项
	private Intent pageIntent = new Intent();
	int[] xy = new int[2];
	/**
	 * Field name and new value of the latest update sent; the shared handler reads both when a
	 * reply arrives, so a second edit sent before the first reply replaces them.
	 */
	String key;
	String value;
	/**
	 * Recreated on every click in onClick and passed to each PickerPopup; the item listener
	 * dismisses it once a choice is made.
	 */
	Dialog pickerDialog = null;

	/**
	 * Parses msg.obj as the JSON reply. Only a "result" of "0" counts as success; the keys
	 * birthday, username, job and userdesc then update their view, and for any key the value is
	 * saved locally under the current uuid.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					if (object.getString("result").equals("0")) {
						if (key.equals("birthday")) {
							tv_birthday.setText(value);
						}
						if (key.equals("username")) {
							tv_name.setText(value);
							// Also updates the static name held by MineFragment so that screen
							// shows the new name.
							MineFragment.username = value;
						}
						if (key.equals("job")) {
							tv_job.setText(value);
						}
						if (key.equals("userdesc")) {
							tv_userdesc.setText(value);
						}
				      	dao = LocalDataManager
								.getInstance(getApplicationContext());
				        dao.savePersonalField(key, value,
								((RrpApplication) getApplication()).getUuid());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	};
	/**
	 * Sets key first so the handler can match the reply, then shows the dialog seeded with content
	 * (callers set it before calling) and labelled with tv. On confirm the text goes into value
	 * and is posted as {sessionid, uuid, key: text} to url.
	 */
	private void showEditDialog(final String url, final String key, String tv) {
		this.key = key;
		final InfoEditDialog infoDialog = new InfoEditDialog(this,
				R.style.Dialog_personInfo, content, tv, key);
		infoDialog.show();
		infoDialog.bindDialogButtons(infoDialog,
				new OnDialogViewClickListener() {

					@Override
					public void onDialogViewClick(String string) {
						String sessionid = RrpApplication.getInstance()
								.getSessionId();
						String uuid = RrpApplication.getInstance().getUuid();
						// Removes all whitespace, not just the ends, e.g. " Li  Ming " becomes
						// "LiMing"; the stripped text is what is sent and later shown.
						string = string.replaceAll("\\s+", "");
						value = string;
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("sessionid", sessionid);
						params.put("uuid", uuid);
						params.put(key, string);
						new ApiRequest(PersonalDetailActivity.this, url,
								params, handler, 0);
						infoDialog.dismiss();
					}
				});
	}

	/**
	 * Handles a choice in the sex, degree or work-years picker. The chosen row text is shown at
	 * once, but the server gets a number: position+1 for sex and degree, because onClick dropped
	 * option 0 from those lists, and the position itself for work years, whose list starts at 0.
	 * Picking the second sex row (position 1) sends sex=2.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(pickerDialog != null && pickerDialog.isShowing())
				pickerDialog.dismiss();
			String name = ((TextView) view.findViewById(R.id.tv_string_item))
					.getText().toString();
			String sessionid = RrpApplication.getInstance().getSessionId();
			String uuid = RrpApplication.getInstance().getUuid();
			String url = "";
			String key = "";
			switch (popTV.getId()) {
			case R.id.tv_sex:
				url = "http://app.profile.example/index.php/Home/Profile/updateSex";
				key = "sex";
				popTV.setText(name);
				name = String.valueOf(position + 1);
				break;
			case R.id.tv_jiaoyu:
				url = "http://app.profile.example/index.php/Home/Profile/updateDegree";
				key = "degree";
				popTV.setText(name);
				name = String.valueOf(position + 1);
				break;
			case R.id.tv_yeji:
				url = "http://app.profile.example/index.php/Home/Profile/updateWorkyears";
				key = "workyears";
				// Shows the years with the 年 suffix and sends the bare count, e.g. position 5
				// shows "5年" and sends "5".
				popTV.setText(name + "年");
				name = String.valueOf(position);
				break;
			}
			PersonalDetailActivity.this.key = key;
			// The locally saved value for work years stays the bare number because setPersonalData
			// adds the suffix on load; the others save the shown text, which setPersonalData
			// displays as stored.
			value = key.equals("workyears") ? name : popTV.getText().toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sessionid", sessionid);
			params.put("uuid", uuid);
			params.put(key, name);
			// The reply goes to the shared handler, which saves key and value locally when the
			// result is "0".
			new ApiRequest(PersonalDetailActivity.this, url, params, handler, 10000);
		}
	};

	/**
	 * Returns the clockwise rotation given by the file's EXIF orientation: 90, 180 or 270. An
	 * unreadable file, a missing tag (read as -1) or any other value such as a flip gives 0.
	 */
	private int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			Log.e("test", "cannot read exif", ex);
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
				}
			}
		}
		return degree;
	}

	/**
	 * Builds a path in the rrpPic folder on external storage, creating the folder if missing,
	 * named by the current time to the second; two captures within one second get the same name.
	 */
	private String getFileName() {
		String saveDir = Environment.getExternalStorageDirectory() + "/rrpPic";
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdir(); // 创建文件夹
		}
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String sDate = sdf.format(dt);
		// 用日期作为文件名
		String fileName = saveDir + "/" + sDate + ".PNG";
		return fileName;
	}

	/**
	 * Joins the stored tag names with spaces and stops once the trimmed text is over 15
	 * characters, cutting back to the last space so the tag that crossed the limit is dropped. For
	 * "Java", "Android", "Design" the trimmed text reaches 19 characters, the last space is at 12
	 * and the result is "Java Android"; a single tag longer than 15 has no space and is kept
	 * whole.
	 */
	private void getTagString() {
		// 取标签
		ArrayList<HashMap<String, String>> tagList = dao
				.getTags(RrpApplication.getInstance().getUuid());
		String tagString = "";
		for (int i = 0; i < tagList.size(); i++) {
			String tagName = tagList.get(i).get("tagname");
			tagString = tagString + tagName + " ";
			if (tagString.trim().length() > 15) {
				int idx = tagString.trim().lastIndexOf(" ");
				if (idx != -1) {
					tagString = tagString.substring(0, idx);
				}
				break;
			}
		}

		// With no tags, a hint listing the kinds of tags is shown instead.
		if (AppUtils.isNotBlank(tagString))
			tv_tag.setText(tagString);
		else
			tv_tag.setText("技能、公司、学校、印象等");
	}
	/**
	 * Writes the bitmap to path as JPEG whatever the file extension, and remembers the file in
	 * tempFile. It also ensures the rrpPic folder exists, which holds the camera and crop files.
	 * Any failure is only printed.
	 */
	@SuppressLint("NewApi")
	final void saveBitmap(String path,Bitmap mBitmap)
	{
		tempFile = new File(path);
		File dir = new File(Environment.getExternalStorageDirectory()+"/rrpPic/");
		if(!dir.exists())
		    dir.mkdir(); 
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(tempFile);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int quality = 100;
			// Starts at quality 100 and re-encodes 10 lower while the output exceeds 1024 KB
			// (integer KB), stopping at 10, so there are at most nine re-encodes.
			while ( baos.size()/1024>1024 && quality > 10) { 
				quality -= 10;
				baos.reset();
				mBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			}
			baos.writeTo(fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills every view from a stored profile map and shows the head image file if it decodes. Any
	 * exception stops the filling, so later views stay unset.
	 */
	private void setPersonalData(HashMap<String, String> data) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(HeadImageConfig.headImagePath);

			if (bitmap != null)
				iv_photo.setImageBitmap(bitmap);
			
			String uname = data.get("username");
			tv_name.setText(uname);
			if(MineFragment.nameView != null){
				MineFragment.nameView.setText(uname);
			}
			// The fragment's static name is replaced only when it was already set.
			if(MineFragment.username != null){
				MineFragment.username = uname;
			}

			String birthday = data.get("birthday");

			// Keeps only the first seven characters of the birthday; blank or shorter values pass
			// through unchanged.
			if (AppUtils.isNotBlank(birthday) && birthday.length() > 7) {
				birthday = birthday.substring(0, 7);
			}
			tv_birthday.setText(birthday);

			// 性别：1男 2女
			String sex = data.get("sex");
			// Codes 1 and 2 become the two sex labels; any other non-blank value, such as a label
			// saved by the picker, is shown as stored.
			if (AppUtils.isBlank(sex))
				sex = "";
			else if (sex.equals("1"))
				sex = "男";
			else if (sex.equals("2"))
				sex = "女";
			
			tv_sex.setText(sex);

			tv_degree.setText(data.get("degree"));

			tv_job.setText(data.get("job"));

			tv_workyears.setText(AppUtils.isBlank(data.get("workyears")) ? "" : data.get("workyears") + "年");

			tv_city.setText(data.get("city"));

			String userdesc = data.get("userdesc");
			// A blank description is hidden; the result for request code 4 makes it visible again
			// when text comes back.
			if (AppUtils.isBlank(userdesc))
				tv_userdesc.setVisibility(View.GONE);
			tv_userdesc.setText(userdesc);

			isopen = data.get("isopen");

			getTagString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens an image picker; the chosen URI returns under request code 1.
	 */
	public void getLocalPic() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		startActivityForResult(intent, 1);
	}

	/**
	 * Runs only when external storage is mounted. It passes a new timestamped file as EXTRA_OUTPUT
	 * so the camera writes the full image there, and keeps that path in filePath for request code
	 * 0.
	 */
	public void getPhonePic() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent cameraIntent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra("camerasensortype", 2);
			filePath = getFileName();
			LogUtils.i("filePath:" + filePath);
			cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(filePath)));
			startActivityForResult(cameraIntent, 0);
		} else {
			LogUtils.i("请检查手机是否有SD卡");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("拍照", requestCode + ",," + resultCode+",,"+data);
		switch (requestCode) {
		// For a capture, an EXIF rotation is first applied by decoding, rotating and overwriting
		// the file, so the crop screen gets an upright image. The path is stored as "path_head",
		// and cropping starts only when the camera returned RESULT_OK. Exceptions are dropped, as
		// the existing note says.
		case 0:
			File file = null;
			try {
				if (!filePath.equals("")) {
					int degree = getExifOrientation(filePath);
					if (degree != 0) {
						/* 旋转图片 */
						Matrix m = new Matrix();
						m.postRotate(degree);

						Bitmap tempBitmap = BitmapFactory
								.decodeFile(filePath);
						// The matrix holds only the rotation, and the last argument turns on
						// filtering.
						Bitmap bitmap = Bitmap.createBitmap(tempBitmap, 0,
								0, tempBitmap.getWidth(),
								tempBitmap.getHeight(), m, true);
						saveBitmap(filePath, bitmap);
					}
					file = new File(filePath);
				}
				LogUtils.i("file：" + file);
				if(file.exists()){
					AppUtils.putConfigString(this, "path_head", filePath);
				}
				if(filePath!=null){
					if (resultCode == RESULT_OK)
						startPhotoZoom(Uri.fromFile(new File(filePath)));
				}
			} catch (Exception e) {
				// 处理失败时不做任何操作
			}
			break;
		case 1:
			// 当选择的图片不为空的话，在获取到图片的途径
			if (data != null) {
				if (data.getData() != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, proj,
							null, null, null);
					if (cursor != null) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						gallerypath = cursor.getString(column_index);
					} else {
						filePath = data.getDataString();
						if (filePath != null
								&& filePath.startsWith("file://")) {
							filePath = filePath.replace("file://", "");
						}
						gallerypath = filePath;
					}
					AppUtils.putConfigString(this, "path_head", gallerypath);
				}
				
				if (gallerypath != null) {
					startPhotoZoom(Uri.fromFile(new File(gallerypath)));
				}
			}
			break;
		
		// The crop screen returns the cropped bitmap in the "data" extra because startPhotoZoom
		// sets return-data. It is saved under a new millisecond-named file, base64-encoded from
		// that file and uploaded behind a loading dialog.
		case 3:
			if(resultCode==RESULT_CANCELED) return;
			Bundle extras = data.getExtras();
			if (extras != null) {
				intentpath =  Environment.getExternalStorageDirectory()+"/rrpPic/"+Calendar.getInstance().getTimeInMillis()+".png";
				final Bitmap photo = (Bitmap) extras.getParcelable("data");
				saveBitmap(intentpath, photo);
				LoadingDialog.showLoading(this);
				String sessionid = RrpApplication.getInstance().getSessionId();
				String uuid = RrpApplication.getInstance().getUuid();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sessionid", sessionid);
				params.put("uuid", uuid);
				String encodedFile = ImageUtils.encodeImageToBase64(intentpath);
				params.put("file", encodedFile);

				// Reply handler for this upload only: what 0 is a reply and what 1 a failure. On
				// success with a non-empty image URL, the URL is stored locally and on the
				// application, and the head image file is replaced with the cropped bitmap.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							LoadingDialog.dismissLoading();
							try {
								JSONObject object = new JSONObject(
										(String) msg.obj);
								if (object.getString("result").equals("0")) {
									String imgUrl = object
											.getString("data");

									iv_photo.setImageBitmap(photo);

									if (!TextUtils.isEmpty(imgUrl)) {
										dao.savePersonalField(
														"imgurl",
														imgUrl,
														((RrpApplication) getApplication())
																.getUuid());
										RrpApplication.getInstance()
												.setImgUrl(imgUrl);
										 String headPath =
										 HeadImageConfig.headImagePath;
										 // The old head file is deleted before the new bitmap is
										 // written to the same path.
										 File headFile = new File(headPath);
										 if(headFile.exists()){
											 headFile.delete();
										 }
										 saveBitmap(headPath, photo);
									}
								} else {
									Toast.makeText(
											PersonalDetailActivity.this,
											"上传失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case 1:
							Toast.makeText(PersonalDetailActivity.this,
									"上传失败", Toast.LENGTH_SHORT).show();
							LoadingDialog.dismissLoading();
							break;
						}

						// Runs after every message, whatever the outcome: it deletes the upload
						// file and clears all three path fields so the next photo starts fresh.
						File file = new File(intentpath);
						file.delete();
						intentpath = "";
						
						gallerypath =   "";
						filePath = "";
					}
				};
				new ApiRequest(PersonalDetailActivity.this,
						"http://app.profile.example/index.php/Home/Profile/uploadImg",
						params, handler, 10000);
			}
			break;
		// The edit screen returns the text in the "descBundle" bundle under "content"; a missing
		// or blank text leaves the view as it was.
		case 4:
			// 个性签名
			if (data != null) {
				Bundle bundle = data.getBundleExtra("descBundle");
				if (bundle != null) {
					String descString = bundle.getString("content");

					if (AppUtils.isNotBlank(descString)) {
						tv_userdesc.setVisibility(View.VISIBLE);
						tv_userdesc.setText(descString);
					}
				}
			}
			break;
		// The tag screen edits tags in local storage, so the tag line is rebuilt from it, whatever
		// the result code.
		case 5:
			getTagString();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the photo paths so a later visit does not reuse a stale capture or pick.
		gallerypath = "";
		filePath = "";
		super.onBackPressed();
	}

	@Override
	@OnClick({ R.id.rl_main, R.id.tv_left_text, R.id.iv_photo,
		R.id.iv_mune_left, R.id.rl_name, R.id.rl_birthday, R.id.rl_jiaoyu,
		R.id.rl_job, R.id.rl_sex, R.id.rl_yeji, R.id.rl_city,
		R.id.tv_work_experience, R.id.tv_education_experience, R.id.rl_tag,
		R.id.rl_userdesc, R.id.iv_left_photo, R.id.rl_main_chat, R.id.rl_message_pf }) 
	public void onClick(View view) {
		// A fresh picker dialog is made on every click, even for rows that open no picker.
		pickerDialog = new Dialog(this, R.style.Dialog_common);
		switch (view.getId()) {
		case R.id.rl_main:
		case R.id.tv_left_text:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.anim_enter_2,
					R.anim.anim_exit_2);
			break;
		// The photo is PNG-encoded into a byte array extra for the full-size viewer. The drawable
		// is read as a BitmapDrawable, which matches the setImageBitmap calls used here.
		case R.id.iv_photo:
			Drawable pic = iv_photo.getDrawable();
			if (pic != null) {
				BitmapDrawable bd = (BitmapDrawable) pic;
				Bitmap bi = bd.getBitmap();

				if (bi != null) {
					Intent intent = new Intent(this,
							ShowBigImageActivity.class);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bi.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] b = baos.toByteArray();

					intent.putExtra("bitmap", b);
					intent.putExtra("tag", "personal");

					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, 0);
				}
			}
			
			break;
		case R.id.rl_name:
			content = tv_name.getText().toString();
			showEditDialog(
					"http://app.profile.example/index.php/Home/Profile/updateName",
					"username", "姓名");
			break;
		case R.id.rl_sex:
			popTV = tv_sex;
			// Drops the first option and keeps the rest in order, so [a, b, c] becomes [b, c]; the
			// item listener adds 1 to the position to undo this shift.
			ArrayList<String> sex = mapStr.get("sex");
			ArrayList<String> sexItems = new ArrayList<String>();
			
			for(int i=0;i<sex.size()-1;i++){
				sexItems.add(sex.get(i+1));
			}
			
			menuWindow = new PickerPopup(PersonalDetailActivity.this, pickerDialog, sexItems,
					onItemClickListener, ViewGroup.LayoutParams.FILL_PARENT,
					AppUtils.getScreenHeight(this) / 3,
					0);
			break;
		case R.id.rl_jiaoyu:
			popTV = tv_degree;
			ArrayList<String> degreeItems = new ArrayList<String>();
			ArrayList<String> degree = mapStr.get("education");
			
			for(int i=0;i<degree.size()-1;i++){
				degreeItems.add(degree.get(i+1));
			}
			menuWindow = new PickerPopup(PersonalDetailActivity.this, pickerDialog, degreeItems,
					onItemClickListener, ViewGroup.LayoutParams.FILL_PARENT,
					AppUtils.getScreenHeight(this) / 3,
					0);
			break;
		case R.id.rl_yeji:
			popTV = tv_workyears;
			ArrayList<String> yearItems = new ArrayList<String>();
			// Offers 0 to 30 inclusive, 31 items, so a row's position equals its year count.
			for (int i = 0; i <= 30; i++)
				yearItems.add(String.valueOf(i));
			menuWindow = new PickerPopup(PersonalDetailActivity.this, pickerDialog, yearItems,
					onItemClickListener, ViewGroup.LayoutParams.FILL_PARENT,
					AppUtils.getScreenHeight(this) / 3, 0);
			break;
		// The helper is given the screen width, wrap-content height and tv_birthday.
		case R.id.rl_birthday:
			new BirthdayDialogHelper().showBirthdayDialog(
					PersonalDetailActivity.this, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, tv_birthday);
			break;
		case R.id.rl_job:
			content = tv_job.getText().toString();
			showEditDialog(
					"http://app.profile.example/index.php/Home/Profile/updateJob",
					"job", "职位");
			break;
		case R.id.rl_city:
			// The city popup is built with tv_city instead of an item list, and this branch shows
			// it explicitly at the bottom centre of the city row.
			menuWindow = new PickerPopup(PersonalDetailActivity.this, pickerDialog, tv_city,
					AppUtils.getScreenHeight(getApplicationContext()) / 3);
			menuWindow.showAtLocation((View) findViewById(R.id.rl_city),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.rl_tag:
			// pageIntent is one shared Intent: setClass retargets it, and extras added in the
			// userdesc branch stay on it for later launches.
			pageIntent
					.setClass(
							PersonalDetailActivity.this,
							PersonalInfoTagActivity.class);
			startActivityForResult(pageIntent, 5);
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_up_remain);
			break;
		case R.id.tv_work_experience:
			pageIntent.setClass(PersonalDetailActivity.this,
					WorkExperienceActivity.class);
			startActivity(pageIntent);
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_up_remain);
			break;
		case R.id.tv_education_experience:
			pageIntent.setClass(PersonalDetailActivity.this,
					EducationExperienceActivity.class);
			startActivity(pageIntent);
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_up_remain);
			break;
		case R.id.rl_userdesc:
			content = tv_userdesc.getText().toString();
			pageIntent.setClass(PersonalDetailActivity.this,
					PersonalDetailEditActivity.class);
			pageIntent.putExtra("key", "userdesc");
			pageIntent.putExtra("content", content);
			startActivityForResult(pageIntent, 4);
			overridePendingTransition(R.anim.slide_up_in,
					R.anim.slide_up_remain);
			break;
		// Builds a bottom sheet with take-photo, pick-photo and cancel buttons; setting y to the
		// screen height places it at the bottom edge.
		case R.id.iv_mune_left:
			dialog = new Dialog(this, R.style.Dialog_common);
			this.view = getLayoutInflater().inflate(R.layout.dialog_send_zone, null);
			dialog.setContentView(this.view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			window = dialog.getWindow();
			window.setWindowAnimations(R.style.DialogAnimation);
			wl = window.getAttributes();
			wl.x = 0;
			wl.y = AppUtils
					.getScreenHeight(getApplicationContext());
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);

			(this.view.findViewById(R.id.btn_takephoto))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getPhonePic();
							dialog.dismiss();
						}
					});
			(this.view.findViewById(R.id.btn_pickphoto))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getLocalPic();
							dialog.dismiss();
						}
					});
			(this.view.findViewById(R.id.btn_cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});

			dialog.show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			filePath = savedInstanceState.getString("filePath");
		}
		setContentView(R.layout.activity_personal_detail);
		ViewUtils.inject(this);
		mapStr = DataUtil.loadBaseInfoOptions(getApplicationContext());
		
		width =
				AppUtils.getScreenWidth(getApplicationContext());
		height =
				AppUtils.getScreenHeight(getApplicationContext());

		tv_center.setText("编辑个人资料");
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("我");
		imgFile = new File(
				HeadImageConfig.headImagePath);
		if (imgFile.exists()) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(HeadImageConfig.headImagePath);
			iv_photo.setImageBitmap(bitmap);
		}
		// Created here so dialog is never null before the photo menu first replaces it.
		dialog = new Dialog(this, R.style.Dialog_common);
		dao = LocalDataManager.getInstance(PersonalDetailActivity.this);
		HashMap<String, String> data = dao.getPersonalInfo(RrpApplication
				.getInstance().getUuid());
		if (data != null)
			setPersonalData(data);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session on pause; onResume starts them again, so the two
		// must stay paired.
		MobclickAgent.onPageEnd("PersonalDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending capture path across recreation; onCreate reads it back.
		outState.putString("filePath", filePath);
	}

	/**
	 * Opens the system crop action on uri with a 1:1 aspect and a 300x300 output. Since
	 * return-data is true, the cropped bitmap comes back in the "data" extra under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
}
