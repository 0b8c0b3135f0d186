/*
 * Checks the SMS code during sign-up, either for a normal registration or, when the intent's
 * "thirdFlag" extra is true, to bind a phone number to a third-party login. A 60-second countdown
 * runs from opening, driven by a Timer that posts the seconds left to handler. A resend request to
 * the bindcode endpoint stores the returned code in RrpApplication. next() compares the typed code
 * with that stored code. On a match, normal sign-up moves to RegistPasswordActivity, while the
 * third-party path posts account and device details to the url chosen in onCreate. A successful
 * reply is copied into RrpApplication, then the Easemob login, MainActivity and the image upload
 * service are started.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.FindPasswordBean;
import com.jaldatec.rrp.bean.LoginInfo;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.service.UpLoadImgService;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.EasemobLoginHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegistCheckcodeActivity extends Activity {
	@ViewInject(R.id.regist_et_verifyCode)
	private EditText regist_et_verifyCode;
	@ViewInject(R.id.regist_tv_count)
	TextView regist_tv_count;
	@ViewInject(R.id.regist_tv_obtain)
	TextView regist_tv_obtain;
	Timer timer;
	RrpApplication application;
	@ViewInject(R.id.regist_tv_prompt)
	private TextView regist_tv_prompt;
	/**
	 * This is the countdown handler, and it runs on the main thread; msg.what is the number of
	 * seconds left. At 0 it cancels the Timer held in the timer field and shows the resend button.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				regist_tv_count.setText(msg.what+"秒以后\n重新获取");
			}else{
				timer.cancel();
				regist_tv_count.setVisibility(View.GONE);
				regist_tv_obtain.setVisibility(View.VISIBLE);
				regist_tv_obtain.setText("重新获取");
			}
		};
	};
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_left_text)
	private TextView tv_left_text;
	/**
	 * 点击事件
	 */
	@OnClick({R.id.tv_left_text,R.id.tv_left,R.id.regist_tv_next,R.id.regist_tv_obtain})
	public void click(View v){
		Intent intent;
		switch (v.getId()) {
		// tv_left only closes this screen, while tv_left_text and the back key reopen
		// RegistPhoneActivity.
		case R.id.tv_left:
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_out);
			break;
		case R.id.tv_left_text:
			intent = new Intent();
			intent.setClass(RegistCheckcodeActivity.this, RegistPhoneActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_out);
			break;
		case R.id.regist_tv_next:
			next();
			break;
		case R.id.regist_tv_obtain:
			obtainVerifyCode();
			break;

		default:
			break;
		}
	}
	/**
	 * Read once in onCreate. It picks the title, the url, and whether next() ends locally or calls
	 * the server.
	 */
	private boolean thirdFlag;//区分普通登陆或者三方登陆
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsw_second);
		ViewUtils.inject(this);
		application = ((RrpApplication)getApplication());
		ActivityCollector.getInstance().addActivity(this);
		thirdFlag = getIntent().getBooleanExtra("thirdFlag", false);
		regist_tv_obtain.setVisibility(View.GONE);
		regist_tv_count.setVisibility(View.VISIBLE);
		// In normal mode url is still set, but next() returns before it would use it.
		if (thirdFlag) {
			tv_center.setText("登录(3/3)");
			url = "http://api.backend.example/index.php/Home/User/bindtel";
		}else{
			tv_center.setText("验证手机号");
			url = "http://api.backend.example/index.php/Home/User/register";
		}
		tv_left.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		regist_tv_prompt.setText("验证短信已发送至   "+application.getTel());
		startTimer();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			Intent intent = new Intent();
			intent.setClass(RegistCheckcodeActivity.this, RegistPhoneActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_out);
		}	
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 点击下一步
	 */
	private void next() {
		// An empty value means no code has been stored in RrpApplication yet.
		String checkCode = application.getCheckCode();
		if (TextUtils.isEmpty(checkCode)) {
			AppUtils.showToast(this, "请获取验证码");
			return;
		}
		String code = regist_et_verifyCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			AppUtils.showToast(this, "验证码不能为空");
			return;
		}
		if (!code.equals(checkCode)) {
			AppUtils.showToast(this, "验证码不正确");
			return;
		}
		// 注册：下一步设置密码和邀请码
		if (!thirdFlag) {
			startActivity(new Intent(this, RegistPasswordActivity.class));
			finish();
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", application.getSessionId());
		params.put("uuid", application.getUuid());
		params.put("tel", application.getTel());
		params.put("username", application.getUsername());
		// The password held in RrpApplication is sent as its MD5 hash, and devicetype is always
		// the fixed string "1".
		params.put("pwd", AppUtils.md5(application.getPwd()));
		params.put("deviceid", application.getAppDeviceId());
		params.put("devicetype", "1");
		params.put("unittype", AppUtils.getDeviceModel(getApplicationContext()));
		params.put("sysversion", AppUtils.getOsVersion(getApplicationContext()));
		params.put("softversion", AppUtils.getAppVersionName(getApplicationContext()));
		new ApiRequest(RegistCheckcodeActivity.this, url, params, completeHandler, 0);
	}
	//完成注册接口请求,登录成功后要保存信息
	private Handler completeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = (String) msg.obj;
			switch (msg.what) {
			case 0:
				LoginInfo loginInfo = AppUtils.fromJson(data, LoginInfo.class);
				// A null bean, meaning an unparsable reply, is dropped with no message and the
				// user stays on this screen.
				if (loginInfo != null) {
					AppUtils.showToast(RegistCheckcodeActivity.this, loginInfo.message);
					// The account fields from data, including the nested hxuser, are saved into
					// RrpApplication first. After that the chat login, the main screen and the
					// upload service are started, in that order.
					application.setUuid(loginInfo.data.uuid);// 登陆成功后uuid
					application.setUsername(loginInfo.data.username);
					application.setTel(loginInfo.data.tel);
					application.setImgUrl(loginInfo.data.imgurl);
					application.setPraiseCount(loginInfo.data.praisecount);
					application.setKopValue(loginInfo.data.kopvalue);
					application.setSessionId(loginInfo.data.sessionid);
					application.setHxPassword(loginInfo.data.hxuser.hxpwd);
					application.setHxUsername(loginInfo.data.hxuser.hxname);
					new EasemobLoginHelper().loginEasemob(RegistCheckcodeActivity.this);
					startActivity(new Intent(RegistCheckcodeActivity.this, MainActivity.class));
					finish();
					startService(new Intent(RegistCheckcodeActivity.this,UpLoadImgService.class));// 上传本地图片的service
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void obtainVerifyCode() {
		if (AppUtils.isNoNetwork(this)) {
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
			return;
		}else{
			// The countdown starts before the request, so resend stays hidden for 60 seconds
			// whatever the reply.
			regist_tv_obtain.setVisibility(View.GONE);
			regist_tv_count.setVisibility(View.VISIBLE);
			startTimer();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tel", application.getTel());
			params.put("uuid", application.getUuid());
			params.put("sessionid", application.getSessionId());
			new ApiRequest(RegistCheckcodeActivity.this, "http://api.backend.example/index.php/Home/User/bindcode", params, serviceHandler, 0);
		}
	}
	private Handler serviceHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = (String) msg.obj;
			switch (msg.what) {
			case 0:
				FindPasswordBean findpasswordbean = AppUtils.fromJson(data, FindPasswordBean.class);
				// No toast is shown here. An unparsable reply leaves any previously stored code in
				// place.
				if (findpasswordbean != null) {
					application.setCheckCode(findpasswordbean.data);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 设置倒计时
	 */
	private void startTimer() {
		// Each call makes a new Timer and overwrites the field that handler cancels at zero. The
		// first tick sends 60 at once, and the 61st sends 0 about 60 seconds later.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int countdown = 60;
			@Override
			public void run() {
				Message message = new Message();
				message.what = countdown--;
				handler.sendMessage(message);
			}
		}, 0, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegistInfoActivity"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistInfoActivity");
		MobclickAgent.onResume(this);
	}
	
}
