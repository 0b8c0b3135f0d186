/*
 * Last step of a password reset: it reads the new password twice and checks that both are filled
 * in, at least six characters long and equal. It then sends the password's MD5 hash to the reset
 * endpoint, along with the tel, sessionid and uuid held in RrpApplication. A progress dialog stays
 * up until the reply handler gets a message. A reply whose result is "0" opens LoginActivity with
 * the phone number in the "tel" extra. The left title views go to LoginActivity, while the back
 * key goes to RePswFirstActivity.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.LoginBean;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class RePswThirdActivity extends Activity{
	@ViewInject(R.id.reset_et_psw)
	private EditText reset_et_psw;
	@ViewInject(R.id.reset_et_psw_agin)
	private EditText reset_et_psw_agin;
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
	@OnClick({R.id.regist_tv_next,R.id.tv_left_text,R.id.tv_left})
	public void click(View v){
		Intent intent;
		switch (v.getId()) {
		case R.id.regist_tv_next:
			sure();
			break;
		case R.id.tv_left_text:
			intent = new Intent();
			intent.setClass(RePswThirdActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_out);
			break;
		case R.id.tv_left:
			intent = new Intent();
			intent.setClass(RePswThirdActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_out);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击确定
	 */
	private void sure() {
		if (AppUtils.isNoNetwork(this)) {
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
			return;
		}else{
			// Both inputs are trimmed, so surrounding spaces count toward neither the length check
			// nor the equality check.
			String psw = reset_et_psw.getText().toString().trim();
			String pswAgain = reset_et_psw_agin.getText().toString().trim();
			if (AppUtils.isBlank(psw)) {
				AppUtils.showToast(this, "请输入密码");
				return;
			}
			if (AppUtils.isBlank(pswAgain)) {
				AppUtils.showToast(this, "请再次输入密码");
				return;
			}
			// Only the length is checked here, not the kind of character: "abc123" passes, while
			// "12345" fails.
			if(psw.length()<6||pswAgain.length()<6){
				AppUtils.showToast(this, "请输入6位数字");
				return;
			}else if (!pswAgain.equals(psw)) {
				AppUtils.showToast(this, "两次输入密码不一致");
				return;
			}else{
				ProgressDialogUtil.showProgress(this, "亲，正在修改密码...", R.drawable.loading_animation);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sessionid", ((RrpApplication)getApplication()).getSessionId());
				params.put("uuid", ((RrpApplication)getApplication()).getUuid());
				params.put("tel", ((RrpApplication)getApplication()).getTel());
				// The password is sent as the hash from AppUtils.md5 rather than as typed.
				params.put("newpwd", AppUtils.md5(psw));
				new ApiRequest(RePswThirdActivity.this, "http://api.backend.example/index.php/Home/User/resetpwd", params, handler, 0);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsw_third);
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);
		tv_center.setText("忘记密码(3/3)");
		tv_left.setVisibility(View.VISIBLE);
		// The left text view is made visible here; tapping it, like tapping tv_left, leads to
		// LoginActivity.
		tv_left_text.setText("登录");
		tv_left_text.setVisibility(View.VISIBLE);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes to the first reset step, unlike the title views, which go to
		// LoginActivity.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			Intent intent = new Intent();
			intent.setClass(RePswThirdActivity.this, RePswFirstActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.back_in, R.anim.back_out);	
		}	
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 忘记密码接口2请求
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first, so it closes for every reply, including unparsable
			// replies and messages other than what 0.
			ProgressDialogUtil.dismissProgress();
			String data = (String) msg.obj;
			switch (msg.what) {
			case 0:
				LoginBean loginbean = AppUtils.fromJson(data, LoginBean.class);
				// Null means the reply could not be parsed, so the user gets a data-format toast
				// and stays on this screen.
				if (loginbean == null) {
					AppUtils.showToast(RePswThirdActivity.this, "数据格式有误");
					break;
				}
				AppUtils.showToast(RePswThirdActivity.this, loginbean.message);
				// The server message is shown for any result, but only "0" moves on. Any other
				// value leaves the user here to try again.
				if (loginbean.result.equals("0")) {
					AppUtils.showToast(RePswThirdActivity.this, "密码重置成功!");
					Intent intent = new Intent();
					// The phone number from RrpApplication is passed to LoginActivity as the "tel"
					// extra.
					intent.putExtra("tel", ((RrpApplication)getApplication()).getTel());
					intent.setClass(RePswThirdActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.back_in, R.anim.back_out);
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
		MobclickAgent.onPageEnd("ResetPasswordSecondActivity"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetPasswordSecondActivity");
		MobclickAgent.onResume(this);
	}
}
