/*
 * Signs the user in with phone number and password, or through a third-party account, with both
 * paths reporting into the same handler. A successful reply is stored in the application object by
 * saveLogin, which also starts the chat login; the handler then sends the user to MainActivity, or
 * to ThirdPartyInfoActivity when the account has no phone number. If the profile is not yet marked
 * complete, a short-info dialog comes first, its skill tags collecting in
 * MainActivity.saveTagList, and navigation waits for that dialog to close.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.LoginInfo;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.EasemobLoginHelper;
import com.jaldatec.rrp.utils.InfoEditDialog;
import com.jaldatec.rrp.utils.SocialLoginUtils;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.HashMap;

/**
 * 登录：手机号 + 密码，或第三方账号（登录1/3）
 */
public class LoginActivity extends Activity {

	@ViewInject(R.id.login_et_tel)
	private EditText login_et_tel;

	@ViewInject(R.id.login_et_pwd)
	private EditText login_et_pwd;

	@ViewInject(R.id.tv_left)
	private TextView tv_left;

	@ViewInject(R.id.tv_center)
	private TextView tv_center;

	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	private RrpApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		application = (RrpApplication) getApplication();
		tv_center.setText("登录");
		tv_left.setVisibility(View.INVISIBLE);
		tv_right.setText("注册");
		// A tel extra, when present, pre-fills the phone field.
		String tel = getIntent().getStringExtra("tel");
		if (AppUtils.isNotBlank(tel)) {
			login_et_tel.setText(tel);
		}
	}

	@OnClick({R.id.login_tv_login, R.id.login_tv_forget, R.id.login_tv_qq, R.id.login_tv_weixin, R.id.login_tv_sina, R.id.tv_right})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			startActivity(new Intent(this, RegistFirstActivity.class).putExtra("fillinfo", "fillinfo"));
			break;
		case R.id.login_tv_login:
			login();
			break;
		case R.id.login_tv_forget:
			startActivity(new Intent(this, RePswFirstActivity.class));
			finish();
			break;
		case R.id.login_tv_qq:
			thirdLogin(SHARE_MEDIA.QQ, "http://api.jobapp.example/index.php/Home/User/bindqq");
			break;
		case R.id.login_tv_weixin:
			thirdLogin(SHARE_MEDIA.WEIXIN, "http://api.jobapp.example/index.php/Home/User/bindwx");
			break;
		case R.id.login_tv_sina:
			thirdLogin(SHARE_MEDIA.SINA, "http://api.jobapp.example/index.php/Home/User/bindwb");
			break;
		default:
			break;
		}
	}

	private void login() {
		// The phone number is trimmed but the password is used as typed, so spaces count. Checks
		// run in order phone, password, network, and the first failure shows its toast and stops.
		String tel = login_et_tel.getText().toString().trim();
		String pwd = login_et_pwd.getText().toString();
		if (AppUtils.isBlank(tel)) {
			AppUtils.showToast(this, "电话号码不能为空");
			return;
		}
		if (AppUtils.isBlank(pwd)) {
			AppUtils.showToast(this, "密码不能为空");
			return;
		}
		if (AppUtils.isNoNetwork(this)) {
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", application.getSessionId());
		params.put("uuid", application.getUuid());
		params.put("tel", tel);
		// The password goes out only as the output of AppUtils.md5, never as typed.
		params.put("pwd", AppUtils.md5(pwd));
		params.put("deviceid", application.getAppDeviceId());
		params.put("devicetype", "1");
		params.put("unittype", AppUtils.getDeviceModel(getApplicationContext()));
		params.put("sysversion", AppUtils.getOsVersion(getApplicationContext()));
		params.put("softversion", AppUtils.getAppVersionName(getApplicationContext()));
		// what 0 is the case loginHandler parses as the login reply.
		new ApiRequest(this, "http://app.example/index.php/Home/User/login", params, loginHandler, 0);
	}

	/**
	 * 第三方授权后用该账号登录，回复与手机号登录相同
	 */
	private void thirdLogin(SHARE_MEDIA platform, String url) {
		SocialLoginUtils.doOauthLogin(UMServiceFactory.getUMSocialService("com.umeng.login"), this, platform,
				url, loginHandler);
	}

	/**
	 * 保存登录（或注册）得到的账号和会话，并登录聊天
	 */
	static void saveLogin(Activity activity, LoginInfo.Data data) {
		// Every field comes from the reply; the chat account name and password are stored before
		// the chat login is started on the last line.
		RrpApplication application = (RrpApplication) activity.getApplication();
		application.setUuid(data.uuid);
		application.setUsername(data.username);
		application.setTel(data.tel);
		application.setImgUrl(data.imgurl);
		application.setPraiseCount(data.praisecount);
		application.setKopValue(data.kopvalue);
		application.setSessionId(data.sessionid);
		application.setHxPassword(data.hxuser.hxpwd);
		application.setHxUsername(data.hxuser.hxname);
		new EasemobLoginHelper().loginEasemob(activity);
	}

	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// An unparseable reply stops silently; a result other than "0" shows the server's
				// message; any what other than 0 shows a generic failure.
				LoginInfo info = AppUtils.fromJson((String) msg.obj, LoginInfo.class);
				if (info == null) {
					break;
				}
				if (!"0".equals(info.result)) {
					AppUtils.showToast(LoginActivity.this, info.message);
					break;
				}
				saveLogin(LoginActivity.this, info.data);
				// 还没有手机号的第三方账号先绑定手机（登录2/3）
				final Intent next = new Intent(LoginActivity.this,
						AppUtils.isBlank(info.data.tel) ? ThirdPartyInfoActivity.class : MainActivity.class);
				// A non-blank edit-complete marker means the profile is done and navigation goes
				// straight on.
				if (AppUtils.isNotBlank(application.getEditComplete())) {
					goOn(next);
					break;
				}
				// 简要资料（职位、工作年限、技能标签）还没填：先填，对话框关掉后照常进入
				MainActivity.saveTagList.clear();
				// saveTagList is emptied first so it holds only tags typed in this dialog. The
				// dialog field is set before show() because tagEditorListener reads its tag list;
				// every way of closing the dialog leads to the same next screen.
				shortInfoDialog = new InfoEditDialog(LoginActivity.this, R.style.Dialog_personInfo, tagEditorListener);
				shortInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						goOn(next);
					}
				});
				shortInfoDialog.show();
				break;
			default:
				AppUtils.showToast(LoginActivity.this, "登录失败");
				break;
			}
		}
	};

	/**
	 * Finishing after starting the next screen keeps login out of the back stack.
	 */
	private void goOn(Intent next) {
		startActivity(next);
		finish();
	}

	private InfoEditDialog shortInfoDialog;

	/** 简要资料里输入完一个技能标签：加进标签列表和要提交的 MainActivity.saveTagList，再给一个新的输入框 */
	private TextView.OnEditorActionListener tagEditorListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the done action or the enter key (IME_NULL) adds a tag; returning false for
			// other actions leaves them to the default handling.
			if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_NULL) {
				return false;
			}
			TagListView tags = shortInfoDialog.tagListView;
			String title = tags.getEditView().getText().toString().trim();
			// A blank tag is refused but the event is consumed, so the input stays open.
			if (AppUtils.isBlank(title)) {
				AppUtils.showToast(LoginActivity.this, "请输入技能标签");
				return true;
			}
			Tag tag = new Tag();
			tag.setTitle(title);
			tag.setChecked(true);
			tags.addTag(tag);
			// The filled input box is removed and a fresh one is added with this same listener, so
			// each finished tag is followed by an empty box.
			tags.removeView(tags.getEditView());
			tags.addEditTag(this);
			MainActivity.saveTagList.add(tag);
			return true;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end, resume and pause calls are paired for the analytics library.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
