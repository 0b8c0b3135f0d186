/*
 * Shows a user's profile fetched from the server, either another user's or the signed-in user's
 * own, and lets the viewer praise, comment on or chat with that user, or change their own head
 * image. onCreate sends a profile request whose reply reaches detailHandler. detailHandler fills
 * the header views, stores the parsed PersonalDetails and checks the resume tab, which makes
 * onCheckedChanged build the tab fragments. The praise and comment actions update local lists and
 * counters at once and then talk to the server or another screen, with results returning through
 * onActivityResult under request codes 0 to 3. Changing the head image runs camera or gallery,
 * then crop, then upload, and filePath, gallerypath and intentpath carry file paths from one step
 * to the next.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.feed.IssuedJobsFragment;
import com.jaldatec.rrp.feed.PersonalDetailsFragment;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DateUtil;
import com.jaldatec.rrp.utils.HeadImageConfig;
import com.jaldatec.rrp.utils.ImageUtils;
import com.jaldatec.rrp.utils.LoadingDialog;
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

public class TalentDetailActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView tv_left_text;
	private IssuedJobsFragment issuejobFragment;
	private PersonalDetailsFragment vresumeFragment;
	
	/**
	 * Parsed profile reply, null until detailHandler sees a successful result. The praise and
	 * comment actions insert new entries into its lists, and the fragments receive it in their
	 * arguments.
	 */
	public PersonalDetails personalDetails;
	
	private FragmentManager manager;
	/**
	 * Recreated on every tab change; hideFragment adds its hide steps to whichever transaction is
	 * current, so it must be assigned first.
	 */
	private FragmentTransaction transaction;
	
	private LocalDataManager dao;

	private Intent intent;

	/**
	 * Uuid of the profile to show, taken from the intent; when blank or equal to the signed-in
	 * uuid, the screen treats the profile as the user's own.
	 */
	String touuid;
	String username;
	BitmapUtils bitmapUtils;
	RadioGroup rg_talent_detail;

	TextView tv_name;
	TextView tv_sex;
	TextView tv_birthday;
	TextView tv_tel;
	ImageView iv_head;
	
	TextView tv_talent_detail_chat;
	/**
	 * Filled from local data when chat is tapped; whether it has any entries decides between
	 * opening chat directly and offering the send-job menu.
	 */
	ArrayList<PersonalDetails.Data.Pubjob> mJobAllList;
	/**
	 * Holds whichever popup is open, first the three-item menu and then the job list, so each item
	 * handler can dismiss it.
	 */
	PickerPopup menuWindow = null;

	TextView tv_talent_detail_comment;
	/**
	 * Seeded from the reply's comment list size and incremented locally when the user adds a
	 * comment, so labels change without a new request.
	 */
	int commentSize;

	View tv_praise_animation;
	TextView tv_talent_detail_praise;
	
	View ll_talent_detail_operate;
	private RrpApplication application = null;

	TextView tv_right;

	View pb_detail;
	View tv_kop;
	TextView tv_address;
	TextView tv_kopvalue;
	/**
	 * Seeded from the reply's praise list size and incremented by one when the user praises, e.g.
	 * 4 becomes 5 on both the tab and the button.
	 */
	int praiseSize;
	
	
	private View view;
	/**
	 * Camera output path set by getPhonePic and read under request code 1; reset to empty after an
	 * upload reply and in onDestroy.
	 */
	String filePath = "";
	Button ll_gallery;
	Button ll_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent_detail);
		application = RrpApplication.getInstance();
		dao = LocalDataManager.getInstance(this);
		intent = getIntent();
		touuid = intent.getStringExtra("touuid");
		
		// initView runs before the request is sent so that every view the reply handler touches is
		// already bound.
		initView();
		bitmapUtils = new BitmapUtils(this);
		
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("sessionid",RrpApplication.getInstance().getSessionId());
		map.put("uuid",RrpApplication.getInstance().getUuid());
		map.put("touuid", touuid);
		new ApiRequest(TalentDetailActivity.this, "http://api.example/index.php/Home/Profile/perDetails", map , detailHandler , 0);
		
	}
	
	/**
	 * msg.what 0 carries the reply text; any other value shows a failure toast. The progress view
	 * is hidden in both cases, but a JSON error or a non-"0" result leaves the views empty and the
	 * tabs invisible.
	 */
	private Handler detailHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			
			// Replies that arrive after the activity started finishing are dropped, so the views
			// of a closing screen are not touched.
			if(isFinishing()){
				return;
			}
			
			switch (msg.what) {			
			case 0:
				String data = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(data);
					String result = object.getString("result");
					
					// Only a result of "0" leads to parsing the whole reply into PersonalDetails
					// and filling the screen.
					if(result.equals("0")){
						iv_head.setVisibility(View.VISIBLE);
						tv_kop.setVisibility(View.VISIBLE);
						
						personalDetails = AppUtils.fromJson(data, PersonalDetails.class);
						username = personalDetails.data.username;
						String sex = personalDetails.data.sex;
						String birthday = personalDetails.data.birthday;
						String tel = personalDetails.data.tel;
						String imgurl = personalDetails.data.imgurl;
						String kopvalue = personalDetails.data.kopvalue;
						String city = personalDetails.data.city;
						String hadpraise = personalDetails.data.hadpraise;
						
						// Each field is written only when not blank, so missing values keep the
						// layout's default text.
						if(AppUtils.isNotBlank(username)){
							tv_name.setText(username);
						}
						if(AppUtils.isNotBlank(sex)){
							tv_sex.setText(sex);
						}
						if(AppUtils.isNotBlank(birthday)){
							// The birthday string is converted by DateUtil into an age before
							// display.
							tv_birthday.setText(DateUtil.getAgeFromBirthday(birthday));
						}
						if(AppUtils.isNotBlank(tel)){
							tv_tel.setText(tel);
						}
						if(AppUtils.isNotBlank(imgurl)){
							bitmapUtils.display(iv_head, imgurl);
							// Grows the head image from 70% to full size around its center over
							// 500 ms.
							ScaleAnimation anm = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							anm.setDuration(500);
							iv_head.startAnimation(anm);
						}
						if(AppUtils.isNotBlank(kopvalue)){
							tv_kopvalue.setText(kopvalue);
						}
						if(AppUtils.isNotBlank(city)){
							tv_address.setText(city);
						}
						// A value of "1" means this viewer already praised the user, so the praise
						// button is made unclickable.
						if(AppUtils.isNotBlank(hadpraise)&&"1".equals(hadpraise)){
							tv_talent_detail_praise.setClickable(false);
						}
						
						
						
						// Both lists must be present in the reply; their sizes seed the local
						// counters shown on the buttons.
						praiseSize = personalDetails.data.praise.size();
						commentSize = personalDetails.data.comment.size();
							// own profile: offer editing instead of praise/comment/chat
							if(!AppUtils.isNotBlank(touuid)||touuid.equals(RrpApplication.getInstance().getUuid())){
								tv_right = (TextView) findViewById(R.id.tv_right);
								tv_right.setText("编辑");
								tv_right.setOnClickListener(new View.OnClickListener() {						
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(TalentDetailActivity.this, PersonalDetailActivity.class);
										startActivity(intent);
									}
								});
							}else{
								ll_talent_detail_operate.setVisibility(View.VISIBLE);
								tv_talent_detail_praise.setText(String.valueOf(praiseSize));
								tv_talent_detail_comment.setText(String.valueOf(commentSize));
							}
						
						
						
						
						// The listener is attached before the resume button is checked, so the
						// check fires onCheckedChanged and adds the resume fragment now that
						// personalDetails exists.
						rg_talent_detail.setOnCheckedChangeListener(TalentDetailActivity.this);
						RadioButton rb = (RadioButton) rg_talent_detail.findViewById(R.id.rb_talent_detail_resume);
						rb.setChecked(true);
						
						// The tab group is hidden only when the job list is present and empty; a
						// missing list leaves it visible.
						if ((personalDetails.data.pubjob != null) && personalDetails.data.pubjob.size() == 0) {
							rg_talent_detail.setVisibility(View.GONE);
						}else{
							rg_talent_detail.setVisibility(View.VISIBLE);
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				AppUtils.showToast(TalentDetailActivity.this, "请求失败");
				break;
			}
			pb_detail.setVisibility(View.GONE);
		};		
	};
	
	private void initView() {
		// Labels of the first chat menu; position 0 opens chat, position 1 opens the job list, and
		// position 2 only dismisses the menu in onItemClickList.
		valueArr.add("发送消息");
		valueArr.add("发送职位");
		valueArr.add("取消");
		
		findViewById(R.id.iv_left_back).setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.tv_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("  ");
		tv_left_text.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人详情");

		rg_talent_detail = (RadioGroup) findViewById(R.id.rg_talent_detail);
		// Tabs stay invisible, the operation bar stays gone and the progress view stays visible
		// until the profile reply has been handled.
		rg_talent_detail.setVisibility(View.INVISIBLE);

		tv_talent_detail_praise = (TextView)findViewById(R.id.tv_talent_detail_praise);
		tv_talent_detail_praise.setOnClickListener(this);
		tv_talent_detail_comment = (TextView)findViewById(R.id.tv_talent_detail_comment);
		tv_talent_detail_comment.setOnClickListener(this);
		tv_talent_detail_chat = (TextView)findViewById(R.id.tv_talent_detail_chat);
		tv_talent_detail_chat.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_kopvalue = (TextView) findViewById(R.id.tv_kopvalue);
		tv_kop = findViewById(R.id.tv_kop);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		
		
		ll_talent_detail_operate = findViewById(R.id.ll_talent_detail_operate);
		ll_talent_detail_operate.setVisibility(View.GONE);
		
		pb_detail = findViewById(R.id.pb_detail);
		pb_detail.setVisibility(View.VISIBLE);
	}

	/**
	 * Each fragment is created once with personalDetails in its arguments and afterwards only
	 * shown. Both are hidden first in the same transaction, so after resume, then jobs, then
	 * resume, the job fragment ends hidden and the existing resume fragment is shown.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		hideFragment();
		
		Bundle bundle;

		switch (checkedId) {
		case R.id.rb_talent_detail_resume:
			if (vresumeFragment == null) {
				vresumeFragment = new PersonalDetailsFragment();
				bundle = new Bundle();
				bundle.putSerializable("detail", personalDetails);
				vresumeFragment.setArguments(bundle);
				transaction.add(R.id.ll_container, vresumeFragment);
			}else{
				transaction.show(vresumeFragment);
			}
			
			break;

		case R.id.rb_talent_detail_issuejob:
			if (issuejobFragment == null) {
				issuejobFragment = new IssuedJobsFragment();
				bundle = new Bundle();
				bundle.putSerializable("issuejob", personalDetails);
				issuejobFragment.setArguments(bundle);
				transaction.add(R.id.ll_container, issuejobFragment);
			}else{
				transaction.show(issuejobFragment);
			}
			
			break;

		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Works only when the head view holds a BitmapDrawable with a bitmap, so nothing happens
	 * before the image has loaded. The bitmap is re-encoded as JPEG at quality 100 and passed as a
	 * byte array extra with the tag "talent".
	 */
	final void intentShowBigImage(){
		Drawable d = iv_head.getDrawable();
		if(!(d instanceof BitmapDrawable)){
			return; 
		}
		Bitmap bitmap = ((BitmapDrawable)d).getBitmap();  
		if(bitmap == null){
			return;
		}
		Intent intent = new Intent(TalentDetailActivity.this, ShowBigImageActivity.class);
		
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		
		intent.putExtra("bitmap",baos.toByteArray());
		intent.putExtra("tag", "talent");
		startActivity(intent);
		overridePendingTransition(R.anim.my_alphaview_show, 0);
	}
	
	private void hideFragment() {
		if (vresumeFragment != null) {
			transaction.hide(vresumeFragment);
		}
		if (issuejobFragment != null) {
			transaction.hide(issuejobFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_back:
			finish();
			break;
		case R.id.tv_left_text:
			finish();
			break;
		case R.id.iv_head:
			// own profile: let the user view or change the head image
			if(AppUtils.isNotBlank(touuid)&&touuid.equals(RrpApplication.getInstance().getUuid())){
				// A new bottom dialog is built on each tap of the user's own head image; its two
				// buttons first offer viewing the large image and changing the image.
				view = getLayoutInflater().inflate(R.layout.item_head_image, null);
				
				ll_gallery = (Button) view.findViewById(R.id.ll_gallery);
				ll_phone = (Button) view.findViewById(R.id.ll_phone);
				ll_gallery.setText("查看大头像");
				ll_phone.setText("修改头像");
				
				final Dialog dialog = new Dialog(TalentDetailActivity.this,R.style.DialogStyle);
				dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				
				Window window = dialog.getWindow();
				window.setWindowAnimations(R.style.Animation_Bottom_Rising);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.x = 0;
				// The window gets full width, x 0 and a y offset equal to the screen height,
				// together with the rising window animation.
				lp.y = AppUtils.getScreenHeight(getApplicationContext());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialog.onWindowAttributesChanged(lp);
				dialog.setCanceledOnTouchOutside(true);
				
				view.findViewById(R.id.ll_gallery).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						intentShowBigImage();
						dialog.dismiss();
					}
				});
				// Relabels both buttons and replaces their listeners, turning the same dialog into
				// a gallery-or-camera chooser; each choice starts its activity and then dismisses
				// the dialog.
				view.findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						ll_gallery.setText("图库");
						ll_phone.setText("拍照");
						ll_gallery.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v){
								getLocalPic();
								dialog.dismiss();
							}
						});
						ll_phone.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								getPhonePic();
								dialog.dismiss();
							}
						});
					}
				});
				view.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}else{
				intentShowBigImage();
			}
			break;
		case R.id.tv_talent_detail_praise:
			// This local shadows the field of the same name and holds the signed-in user's data
			// used for the new praise entry.
			final RrpApplication application = RrpApplication.getInstance();
			PersonalDetails.Data.Praise praise = new PersonalDetails.Data.Praise();
			praise.imgurl = application.getImgUrl();
			praise.username = application.getUsername();
			praise.uuid = application.getUuid();
			praise.buildtime = DateUtil.getCurrentTime();
			
			// The viewer's own praise is prepended and the counters are raised before the server
			// answers, so the new entry appears first; the button is then made unclickable.
			personalDetails.data.praise.add(0,praise);
			vresumeFragment.showPraise();			
			vresumeFragment.praiseTab.setText("赞(" + ++praiseSize + ")");
			
			tv_praise_animation = findViewById(R.id.tv_praise_animation);
			tv_praise_animation.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(
					TalentDetailActivity.this, R.anim.my_scale_action);
			
			// The animation view is hidden after a fixed 1000 ms, independent of the animation's
			// own length.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					tv_praise_animation.setVisibility(View.GONE);
					
				}
			},1000);
			tv_praise_animation.startAnimation(animation);

			vresumeFragment.praiseTab.setChecked(true);
			tv_talent_detail_praise.setText(String.valueOf(praiseSize));
			tv_talent_detail_praise.setClickable(false);
			
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("sessionid",application.getSessionId());
			map.put("uuid",application.getUuid());
			map.put("touuid", touuid);
			
			// The reply goes to praiseHandler; a non-"0" result only shows the already-praised
			// toast and does not undo the local changes above.
			new ApiRequest(TalentDetailActivity.this, "http://api.example/index.php/Home/Comment/praiseTalent", map , praiseHandler , 3000);
			
			break;
		case R.id.tv_talent_detail_comment:
			Intent intent = new Intent(TalentDetailActivity.this , CommentActivity.class);
			intent.putExtra("touuid", touuid);
			// Uses request code 0; the comment screen's result is handled in onActivityResult case
			// 0.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		case R.id.tv_talent_detail_chat:
			// Published jobs are read by session id. With at least one job the three-item menu
			// opens; otherwise chat starts directly, using "jaldatec" plus touuid as the chat user
			// id.
			mJobAllList = dao.getPubJobs(RrpApplication.getInstance().getSessionId());
			if (mJobAllList != null && mJobAllList.size() > 0) {

				menuWindow = new PickerPopup(this, valueArr, onItemClickList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,0);
				menuWindow.showAtLocation(tv_talent_detail_chat, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			} else {
				Intent it = new Intent(TalentDetailActivity.this, ChatActivity.class);
				it.putExtra("userId", "jaldatec" + touuid);
				it.putExtra("userName", username);
				startActivity(it);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

			}
			break;

		default:
			break;
		}
	}
	/**
	 * Only logs the praise reply and reports a non-"0" result; parse errors are printed and
	 * otherwise ignored.
	 */
	private Handler praiseHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String json = (String) msg.obj;
				LogUtils.i(json);
				try {
					JSONObject jb = new JSONObject(json);
					if(!jb.getString("result").equals("0")){
						AppUtils.showToast(TalentDetailActivity.this, "已赞过");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Maps the EXIF orientation tag to clockwise degrees: the rotate-90, 180 and 270 tags give
	 * those values, while a missing tag, an unreadable file or any other tag value gives 0.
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
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (ori != -1) {
				switch (ori) {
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
	 * Creates the rrpPic directory under external storage with mkdir, so only that last level is
	 * made, and returns a path named from the current time in yyyy-MM-dd_HH-mm-ss format with a
	 * .PNG suffix.
	 */
	private String getFileName() {
		String saveDir = Environment.getExternalStorageDirectory() + "/rrpPic";
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdir();
		}

		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		return saveDir + '/' + formatter.format(date) + ".PNG";
	}

	/**
	 * Path of the gallery-chosen file and temporary path of the saved crop result; both are reset
	 * after an upload reply and in onDestroy.
	 */
	String gallerypath = "";
	String intentpath = "";
	public void getLocalPic() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Request code 2; the chosen image's URI is resolved in onActivityResult case 2.
		startActivityForResult(intent, 2);		
	}
	public void getPhonePic() {
		String sdStatus = Environment.getExternalStorageState();
		// Only with mounted external storage does the camera start; otherwise the attempt is just
		// logged. The camera writes the full picture to filePath, and the result returns under
		// request code 1.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			filePath = getFileName();
			LogUtils.i("filePath:" + filePath);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(filePath)));
			startActivityForResult(intent, 1);

		} else {
			LogUtils.i("请检查手机是否有SD卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 is the comment screen, 1 the camera, 2 the gallery and 3 the crop step,
		// which both 1 and 2 lead into through startPhotoZoom.
		switch (requestCode) {
		case 0:
			// data is null when the comment screen closed without returning a result, and nothing
			// changes then.
			if(data!=null){
				String content = data.getStringExtra("content");
				String anonymity = data.getStringExtra("anonymity");
				
				PersonalDetails.Data.Comment comment = new PersonalDetails.Data.Comment();
				// With anonymity "1" the comment carries the viewer's name, image and uuid; any
				// other value stores only the anonymous name.
				if(anonymity.equals("1")){
					comment.cmtname =application.getUsername();
					comment.imgurl = application.getImgUrl();
					comment.uuid = application.getUuid();
					comment.isstranger = "1";
				}else{
					comment.cmtname="匿名";
				}
				comment.cmtime = DateUtil.getCurrentTime();
				comment.comment = content;
				
				// Same prepend-and-count pattern as praise, e.g. a comment count of 2 becomes 3 on
				// the tab label and the button.
				personalDetails.data.comment.add(0,comment);
				vresumeFragment.showComments();
				vresumeFragment.commentTab.setText("评论(" + ++commentSize+ ")");
				
				vresumeFragment.commentTab.setChecked(true);
				tv_talent_detail_comment.setText(String.valueOf(commentSize));
			}
			break;
		case 1:
			Uri uri = null;
			File file = null;
			
			try {
				// A rotated photo is decoded, rotated with filtering and written back over the
				// same file by saveBitmap, so the crop step sees it upright. Any exception in this
				// block is swallowed, and the crop step does not start.
				if(!filePath.equals("")){
					
					// rotate the camera picture upright according to its EXIF data
					int degree =  getExifOrientation(filePath);
					if (degree != 0) {
						Bitmap bitmap = null;

						Matrix m = new Matrix();
						m.postRotate(degree);

						bitmap = BitmapFactory.decodeFile(filePath);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
								bitmap.getHeight(), m, true);
						
						saveBitmap(filePath, bitmap);
					}

					file = new File(filePath);
				}
				LogUtils.i("file："+file);
				if(file.exists()){
					AppUtils.putConfigString(TalentDetailActivity.this, "path_head",filePath);
				}
				// The crop starts only if the camera reported RESULT_OK; the path is stored under
				// "path_head" when the file exists.
				if(filePath != null&& resultCode == Activity.RESULT_OK){
					uri = Uri.fromFile(new File(filePath));
					startPhotoZoom(uri);
				}
			} catch (Exception e) {
				
			}	
			break;
		case 2:
			if(data != null){
				// The gallery URI is resolved to a file path through the MediaStore DATA column of
				// the cursor's first row and stored under "path_head". If the result carries no
				// URI, the previous gallerypath is cropped instead.
				if(data.getData()!=null){
					Uri uri2 = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = getContentResolver().query(uri2, proj, null, null, null); 
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
					actualimagecursor.moveToFirst(); 
					gallerypath = actualimagecursor.getString(actual_image_column_index);
					AppUtils.putConfigString(TalentDetailActivity.this, "path_head",gallerypath);
				}
				if (gallerypath != null) {
					startPhotoZoom(Uri.fromFile(new File(gallerypath)));
				}
			}
			
			break;
		case 3:
			// The crop returns a 300x300 bitmap in the "data" extra. It is saved to a temporary
			// .png path named by the current millisecond, base64-encoded from that file and
			// uploaded with the session.
			if (resultCode != RESULT_CANCELED) {
				final Bitmap bitmap;
				Bundle extras = data.getExtras();
				if (extras != null) {
					intentpath = Environment.getExternalStorageDirectory()+ "/rrpPic/"+ Calendar.getInstance().getTimeInMillis() + ".png";
					bitmap = extras.getParcelable("data");
					saveBitmap(intentpath, bitmap);
					LoadingDialog.showLoading(this);
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("sessionid",RrpApplication.getInstance().getSessionId());
					map.put("uuid",RrpApplication.getInstance().getUuid());
					map.put("file", ImageUtils.encodeImageToBase64(intentpath));
					
					Handler handler = new Handler() {

						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {
							case 0:
								LoadingDialog.dismissLoading();
								String data = (String) msg.obj;
								try {
									JSONObject userInfo = new JSONObject(data);
									String result = userInfo.getString("result");
									
										// On success the reply's data field is the new image URL.
										// It is saved to local data and the application, and the
										// bitmap replaces the file at
										// HeadImageConfig.headImagePath.
										if (result.equals("0")) {
											String imgUrl = userInfo.getString("data");
											iv_head.setImageBitmap(bitmap);

											if (!TextUtils.isEmpty(imgUrl)) {
												LocalDataManager.getInstance(TalentDetailActivity.this).savePersonalField("imgurl", imgUrl, ((RrpApplication)TalentDetailActivity.this.getApplication()).getUuid());
												
												RrpApplication.getInstance().setImgUrl(imgUrl);
												String saveTo = HeadImageConfig.headImagePath;
												File sourceImgFile = new File(saveTo);
												
												if(sourceImgFile.exists()){
													sourceImgFile.delete();
												}
												saveBitmap(saveTo,bitmap);
											}
											
										} else {
											Toast.makeText(TalentDetailActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
										}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								Toast.makeText(TalentDetailActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
								LoadingDialog.dismissLoading();
								break;

							default:
								break;
							}
							// Runs after every reply, whatever msg.what is, deleting the temporary
							// upload file and clearing all three paths.
							new File(intentpath).delete();
							intentpath = "";
							gallerypath = "";
							filePath = "";
						}
					};
					
					new ApiRequest(TalentDetailActivity.this, "http://api.example/index.php/Home/Profile/uploadImg", map, handler, 10000);
				}
			}
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	final void saveBitmap(String path,Bitmap bitmap){
		File f = new File(path);
		File dir = new File(Environment.getExternalStorageDirectory()+ "/rrpPic/");
		if (!dir.exists()) {
			dir.mkdir();
		}		
		int quality = 100;
		try {
			FileOutputStream fos = new FileOutputStream(f);
			// lower the JPEG quality until the encoded image is at most 1 MB
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int limit = 1024;
			while(baos.size() / 1024 > limit && quality > 10){
				quality -= 10;
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				
			}
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Clears the path fields so no camera, gallery or upload path outlives this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gallerypath = "";
		filePath = "";
		intentpath = "";
	}
	/**
	 * Asks a crop activity for a square crop, 1:1 aspect, scaled to 300x300 and returned inline in
	 * the result intent, under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	
	
	/**
	 * Field initializers run before onCreate, so this list exists by the time initView fills it.
	 */
	private ArrayList<String> valueArr = new ArrayList<String>();
	/**
	 * Maps each row of the job popup to its job; entries are written by position whenever that
	 * popup is built.
	 */
	HashMap<Integer, PersonalDetails.Data.Pubjob> mJobId = new HashMap<Integer, PersonalDetails.Data.Pubjob>();
	/**
	 * Dismisses the open menu first for every position, so the cancel row, position 2, needs no
	 * branch. Position 1 opens a second popup listing job names, shown a third of the screen
	 * height above the bottom.
	 */
	private AdapterView.OnItemClickListener onItemClickList = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			menuWindow.dismiss();
			Intent it = new Intent();
			if(position==0){
				it.setClass(TalentDetailActivity.this, ChatActivity.class);
				it.putExtra("userId", "jaldatec" + touuid);
				it.putExtra("userName", username);
				startActivity(it);
				return;
			}else if(position==1){
				// second step: let the user pick one of the own published jobs
				ArrayList<String> valueArr = new ArrayList<String>();
				for(int a = 0 ; a<mJobAllList.size() ; a++){
					valueArr.add(mJobAllList.get(a).jobname);
					mJobId.put(a, mJobAllList.get(a));
				}
				menuWindow = new PickerPopup(TalentDetailActivity.this, valueArr,popItemClickList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,0);
				menuWindow.showAtLocation(tv_talent_detail_chat, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, AppUtils.getScreenHeight(TalentDetailActivity.this)/3);
				return;
				
			}
		}

	};
	
	/**
	 * Builds a text message from the chosen job's name, company, address, type, education,
	 * experience and pay joined by CRLF. It adds the message through the chat library to the
	 * conversation with "jaldatec" plus touuid, then sets RESULT_OK for the caller.
	 */
	AdapterView.OnItemClickListener popItemClickList = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			PersonalDetails.Data.Pubjob pubJob = mJobId.get(position);
			String chatContent = "我正在招聘“" + pubJob.jobname + "”，你有没有兴趣？点我的头像可以看到详细介绍。"
					+ "\r\n" + "职位摘要如下：\r\n" + pubJob.jobname+"\r\n"+ 
					pubJob.company+"\r\n" + pubJob.address+"\r\n" + pubJob.jobtype+"\r\n"
					+ pubJob.education+"\r\n" + pubJob.workexp+"\r\n" +pubJob.payment;
			
			if (chatContent.length() > 0) {
				EMMessage message = EMMessage
						.createSendMessage(EMMessage.Type.TXT);
				TextMessageBody txtBody = new TextMessageBody(chatContent);
				message.addBody(txtBody);
				message.setReceipt("jaldatec" + touuid);
				EMChatManager.getInstance()
						.getConversation("jaldatec" + touuid)
						.addMessage(message);
				setResult(Activity.RESULT_OK);
				
			}
			
			
			menuWindow.dismiss();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TalentDetailActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TalentDetailActivity");
		MobclickAgent.onResume(this);
	}
}
