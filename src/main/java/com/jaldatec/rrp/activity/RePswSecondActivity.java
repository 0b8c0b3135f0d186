/*
 * Second step of a password reset: it shows a 60-second countdown on opening, lets the user ask
 * for a new SMS code once the countdown ends, and checks the typed code against the code stored in
 * RrpApplication before moving on to RePswThirdActivity. A Timer thread posts the seconds left to
 * countdownHandler, which updates the label on the main thread and swaps the count label for the
 * resend button at zero. The resend request sends tel, sessionid and uuid from RrpApplication. Its
 * reply handler stores the returned code back there for next() to compare. The left title views
 * and the back key all return to LoginActivity.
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
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RePswSecondActivity extends Activity{
	@ViewInject(R.id.regist_et_verifyCode)
	private EditText regist_et_verifyCode;
	@ViewInject(R.id.regist_tv_next)
	private TextView regist_tv_next;
	@ViewInject(R.id.regist_tv_count)
	TextView regist_tv_count;
	@ViewInject(R.id.regist_tv_obtain)
	TextView regist_tv_obtain;
	Timer timer;
	@ViewInject(R.id.regist_tv_prompt)
	private TextView regist_tv_prompt;
	/**
	 * Runs on the main thread so timer ticks can touch views, and msg.what is the number of
	 * seconds left. At 0 it cancels whichever Timer is currently in the timer field and shows the
	 * resend button.
	 */
	Handler countdownHandler = new Handler(){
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
	/**
	 * 点击事件
	 */
	@OnClick({R.id.tv_left_text,R.id.tv_left,R.id.regist_tv_next,R.id.regist_tv_obtain})
	public void click(View v){
		Intent intent;
		switch (v.getId()) {
		// Both left title views do the same thing: open LoginActivity and close this screen.
		case R.id.tv_left_text:
			intent = new Intent();
			intent.setClass(RePswSecondActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_out);
			break;
		case R.id.tv_left:
			intent = new Intent();
			intent.setClass(RePswSecondActivity.this, LoginActivity.class);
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
	 * 点击下一步
	 */
	private void next() {
		// The expected code is kept in RrpApplication, and the reply handler below fills it in; an
		// empty value means no code has been stored yet.
		if (TextUtils.isEmpty(((RrpApplication)getApplication()).getCheckCode())) {
			AppUtils.showToast(this, "请获取验证码");
			return;
		}
		String code = regist_et_verifyCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			AppUtils.showToast(this, "验证码不能为空");
			return;
		}
		// This is an exact string match with no trimming, so a typed trailing space makes it fail.
		if (!code.equals(((RrpApplication)getApplication()).getCheckCode())) {
			AppUtils.showToast(this, "验证码不正确");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(RePswSecondActivity.this, RePswThirdActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.next_in, R.anim.next_out);
	}
	/**
	 * 获取验证码
	 */
	private void obtainVerifyCode() {
		if (AppUtils.isNoNetwork(this)) {
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
			return;
		}else{
			// The countdown starts before the request is sent, so the resend button stays hidden
			// for 60 seconds whatever the reply turns out to be.
			regist_tv_obtain.setVisibility(View.GONE);
			regist_tv_count.setVisibility(View.VISIBLE);
			startTimer();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tel", ((RrpApplication)getApplication()).getTel());
			params.put("sessionid", ((RrpApplication)getApplication()).getSessionId());
			params.put("uuid", ((RrpApplication)getApplication()).getUuid());
			new ApiRequest(RePswSecondActivity.this,
					"http://api.backend.example/index.php/Home/User/backcode", params, handler, 0);
		}
	}
	private void startTimer() {
		// Each call makes a new Timer and overwrites the field that countdownHandler cancels at
		// zero. The task fires at once and then every 1000 ms: the first message carries 60 and
		// the 61st carries 0, so the button comes back after about 60 seconds.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int countdown = 60;
			@Override
			public void run() {
				Message message = new Message();
				// The post-decrement sends the current value and then lowers it, so the values run
				// 60, 59, down to 0.
				message.what = countdown--;
				countdownHandler.sendMessage(message);
			}
		}, 0, 1000);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsw_second);
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);
		// The screen opens already counting, so the resend button stays hidden until this first
		// countdown ends.
		regist_tv_obtain.setVisibility(View.GONE);
		regist_tv_count.setVisibility(View.VISIBLE);
		tv_center.setText("忘记密码(2/3)");
		regist_tv_next.setText("下一步");
		tv_left.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		regist_tv_prompt.setText("验证短信已发往"+((RrpApplication)getApplication()).getTel()+"，请稍等");
		startTimer();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to LoginActivity rather than to whatever screen is below in the stack.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			Intent intent = new Intent();
			intent.setClass(RePswSecondActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_out);	
		}	
		return super.onKeyDown(keyCode, event);
	}
	//忘记密码接口请求
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// obj is read as the reply text and parsed as JSON. Only messages with what 0 are
			// acted on.
			String data = (String) msg.obj;
			switch (msg.what) {
			case 0:
				FindPasswordBean findpasswordbean = AppUtils.fromJson(data, FindPasswordBean.class);
				// A null bean, meaning a reply that could not be parsed, is dropped with no
				// message. Otherwise the returned data becomes the code next() compares against,
				// and the server message is shown.
				if (findpasswordbean != null) {
					((RrpApplication)getApplication()).setCheckCode(findpasswordbean.data);
					AppUtils.showToast(RePswSecondActivity.this, findpasswordbean.message);
				}
				break;
			default:
				break;
			}
		}
	};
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
	
}
