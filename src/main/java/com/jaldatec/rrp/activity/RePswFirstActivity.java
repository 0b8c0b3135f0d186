/*
 * First step of a password reset: the user enters a mobile number, prefilled from the device's
 * line number when it passes the same pattern. next() validates the number, stores it on the
 * application and asks the backcode endpoint for a code. On a success result, the handler saves
 * the returned data as the check code and moves on to RePswSecondActivity. The left title button
 * and the back key both go to LoginActivity instead of just closing.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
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
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.PhoneNormalizer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RePswFirstActivity extends Activity {
	private String tel;
	private String telRegex;
	@ViewInject(R.id.regist_et_tel)
	private EditText regist_et_tel;

	@ViewInject(R.id.regist_tv_next)
	private TextView regist_tv_next;
	
	@ViewInject(R.id.tv_left)
	private TextView tv_left;

	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	@ViewInject(R.id.tv_center)
	private TextView tv_center;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_first);

		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);
		tv_center.setText("忘记密码(1/3)");
		tv_left.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.INVISIBLE);
		regist_tv_next.setText("获取验证码");
		// Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more; "13812345678" passes,
		// "12812345678" fails on its second digit.
		telRegex = "^[1][34578]\\d{9}$";
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This local shadows the tel field, which is set only in next().
		String tel = PhoneNormalizer.normalizePhone(phoneMgr.getLine1Number());
		if (tel.matches(telRegex)) {
			regist_et_tel.setText(tel);
		}
	}

	@OnClick({R.id.regist_tv_next, R.id.tv_left})
	public void click(View v) {
		switch (v.getId()) {
			case R.id.regist_tv_next:
				next();
				break;
			case R.id.tv_left:
				Intent i = new Intent();
				i.setClass(this, LoginActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens LoginActivity and finishes this screen, and the event still goes on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent i = new Intent();
			i.setClass(this, LoginActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetPasswordFirstActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetPasswordFirstActivity");
		MobclickAgent.onResume(this);
	}

	private void next() {
		// Checks run in order: network, then empty input, then pattern; the first failure shows a
		// toast and nothing is sent.
		if (AppUtils.isNoNetwork(this)) {
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
		} else {
			tel = regist_et_tel.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				AppUtils.showToast(this, "电话号码不能为空");
				return;
			}
			if (!tel.matches(telRegex)) {
				AppUtils.showToast(this, "您输入的手机号码无效");
				return;
			}
			((RrpApplication) getApplication()).setTel(tel);
			// By this point the number is already stored on the application, where it stays even
			// if the request fails.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tel", tel);
			params.put("sessionid",
					((RrpApplication) getApplication()).getSessionId());
			params.put("uuid", ((RrpApplication) getApplication()).getUuid());
			new ApiRequest(RePswFirstActivity.this, "http://api.jobapp.example/index.php/Home/User/backcode", params,
					handler, 0);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case 0:
				// Message 0 carries the response body; result "0" is success, and if parsing gives
				// null nothing is shown.
				FindPasswordBean bean = AppUtils.fromJson(result,
						FindPasswordBean.class);
				if (bean != null) {
					AppUtils.showToast(RePswFirstActivity.this, bean.message);
					if (bean.result.equals("0")) {
						((RrpApplication) getApplication()).setCheckCode(bean.data);
						Intent intent = new Intent();
						intent.setClass(RePswFirstActivity.this, RePswSecondActivity.class);

						startActivity(intent);

						finish();
						overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
					} else {
						AppUtils.showToast(RePswFirstActivity.this,
								bean.message);
					}
				}
				break;
			// Message 1 only shows a generic failure toast.
			case 1:
				AppUtils.showToast(RePswFirstActivity.this, "获取失败");
				break;
			}
		};
	};
}
