package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.jaldatec.rrp.utils.SocialLoginUtils;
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

	private RrpApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		application = (RrpApplication) getApplication();
		tv_center.setText("登录");
		tv_left.setVisibility(View.INVISIBLE);
		String tel = getIntent().getStringExtra("tel");
		if (AppUtils.isNotBlank(tel)) {
			login_et_tel.setText(tel);
		}
	}

	@OnClick({R.id.login_tv_login, R.id.login_tv_forget, R.id.login_tv_qq, R.id.login_tv_weixin, R.id.login_tv_sina})
	public void click(View v) {
		switch (v.getId()) {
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
		params.put("pwd", AppUtils.md5(pwd));
		params.put("deviceid", application.getAppDeviceId());
		params.put("devicetype", "1");
		params.put("unittype", AppUtils.getDeviceModel(getApplicationContext()));
		params.put("sysversion", AppUtils.getOsVersion(getApplicationContext()));
		params.put("softversion", AppUtils.getAppVersionName(getApplicationContext()));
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
				LoginInfo info = AppUtils.fromJson2((String) msg.obj, LoginInfo.class);
				if (info == null) {
					break;
				}
				if (!"0".equals(info.result)) {
					AppUtils.showToast(LoginActivity.this, info.message);
					break;
				}
				saveLogin(LoginActivity.this, info.data);
				// 还没有手机号的第三方账号先绑定手机（登录2/3）
				startActivity(new Intent(LoginActivity.this,
						AppUtils.isBlank(info.data.tel) ? ThirdPartyInfoActivity.class : MainActivity.class));
				finish();
				break;
			default:
				AppUtils.showToast(LoginActivity.this, "登录失败");
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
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
