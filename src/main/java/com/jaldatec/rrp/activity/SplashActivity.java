/*
 * Shows the splash view fading in, then checks the saved session with the server and routes to the
 * main or login screen. onCreate starts location, sets up the device id and attaches a one-second
 * fade. When the fade ends, login posts the session id, uuid and device id, and the handler reads
 * the reply, updates RrpApplication and starts the next activity. Each path through login or the
 * handler ends in finish, so the splash screen closes after routing.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.baidu.location.LocationClient;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.LoginBean;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.UUID;

public class SplashActivity extends Activity implements AnimationListener {

	private AlphaAnimation alphaAnimation;
	private View view;
	RrpApplication application;
	/** 定位 **/
	private LocationClient mLocationClient;
	private String deviceid;// 设备ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		application = (RrpApplication) getApplication();
		view = findViewById(R.id.rl_splash);
		mLocationClient = application.locationClient;
		mLocationClient.start();
		MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式，这样将不会再自动统计Activity
		MobclickAgent.updateOnlineConfig(this);
		init();
		// Fades from 30% to full opacity over 1000 ms; onAnimationEnd calls login, so the session
		// check starts only after the fade.
		alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setAnimationListener(this);
		view.setAnimation(alphaAnimation);
	}

	private void init() {
		deviceid = ((RrpApplication) getApplication()).getAppDeviceId();
		// Reuses the stored device id; a blank one is replaced by a random UUID, which setDeviceId
		// then stores in the application.
		if (AppUtils.isBlank(deviceid)) {
			deviceid = UUID.randomUUID().toString();
		}

		application.setDeviceId(deviceid);
	}

	private void login() {
		// Without a network there is no session check: the user goes straight to login and the
		// splash closes.
		if (AppUtils.isNoNetwork(this)) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", application.getSessionId());
		map.put("uuid", application.getUuid());
		map.put("deviceid", deviceid);
		// The last argument 0 matches the case in handler that parses the reply as a LoginBean.
		new ApiRequest(SplashActivity.this, "http://app.example/index.php/Home/User/checksession", map, handler, 0);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			Intent intent = new Intent();
			String json = (String) msg.obj;
			switch (msg.what) {
			case 0:

				LoginBean bean = AppUtils.fromJson(json, LoginBean.class);
				if (bean != null) {
					// On result "0" the profile fields from data are copied into the application;
					// any other result only adopts a non-blank session id and uuid from the reply.
					if (bean.result.equals("0")) {
						application.setKopValue(bean.data.kopvalue);
						application.setImgUrl(bean.data.imgurl);
						application.setUsername(bean.data.username);
						application.setTel(bean.data.tel);
						application.setIntegral(bean.data.integral);
						String uuid = application.getUuid();
						// The hxuser credentials are stored only when the uuid is non-blank and
						// not "0".
						if (AppUtils.isNotBlank(uuid) && !uuid.equals("0")) {
							application.setHxUsername(bean.data.hxuser.hxname);
							application.setHxPassword(bean.data.hxuser.hxpwd);
						}

					} else {
						if (AppUtils.isNotBlank(bean.data.sessionid)) {
							application.setSessionId(bean.data.sessionid);
						}
						if (AppUtils.isNotBlank(bean.data.uuid)) {
							application.setUuid(bean.data.uuid);
						}

					}

					// MainActivity opens only when checkLoginAndRedirect returns false; when it
					// returns true no activity is started here.
					if (!AppUtils.checkLoginAndRedirect(SplashActivity.this)) {
						intent.setClass(SplashActivity.this, MainActivity.class);
						startActivity(intent);
					}
				} else {
					// 解析失败时转去登录页面
					intent.setClass(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
				}

				break;
			case 1:// 转去登录页面
				intent.setClass(SplashActivity.this, LoginActivity.class);
				startActivity(intent);

				break;

			default:
				break;
			}
			// Reached for every message code, unknown ones included, so the splash closes after
			// each reply.
			finish();
		}

	};

	@Override
	public void onAnimationEnd(Animation animation) {
		login();

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashActivity");
		MobclickAgent.onPause(this);

	}
}
