/*
 * Collects a phone number for binding a third-party login, checks it, and asks the server to send
 * a verification code. onCreate injects the views and registers the screen with ActivityCollector.
 * It then hides the back controls when the screen is opened with the fillinfo extra, and prefills
 * the device's own number when that number is valid. The next button runs next(), which saves the
 * number in the application and posts it with the session id and uuid through ApiRequest using
 * request code 0. The handler parses the reply and then either offers login or opens the
 * code-entry screen. The back controls and the back key both return to LoginActivity.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ThirdPartyInfoActivity extends Activity{
	@ViewInject(R.id.regist_et_tel)
	private EditText regist_et_tel;

	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	@ViewInject(R.id.tv_left_text)
	private TextView tv_left_text;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	@ViewInject(R.id.regist_tv_next)
	private TextView regist_tv_next;

	/**
	 * Set by next() before the request is sent; the dialog in the handler reads it again, so it
	 * always holds the last number submitted.
	 */
	String tel;
	/**
	 * Assigned in onCreate, so next() depends on onCreate having run; String.matches(null) would
	 * throw.
	 */
	private String telRegex;

	private String fillInfo;

	/**
	 * 得到验证码
	 */
	private void next() {
		// Network is checked first, so no input message appears while offline.
		if (AppUtils.isNoNetwork(this)) {
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
		} else {
			// Trimmed so that surrounding spaces do not make a valid number fail the pattern.
			tel = regist_et_tel.getText().toString().trim();
			if (TextUtils.isEmpty(tel)) {
				AppUtils.showToast(this, "手机号不能为空");
			} else if (!tel.matches(telRegex)) {
				AppUtils.showToast(this, "您输入的手机号码无效");
			} else{
				//保存传递信息
				((RrpApplication) getApplication()).setTel(tel);
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("tel", tel);
				map.put("sessionid", ((RrpApplication)getApplication()).getSessionId());
				map.put("uuid", ((RrpApplication)getApplication()).getUuid());
				// The final argument 0 is the msg.what value that handleMessage switches on.
				new ApiRequest(this, "http://api.example/index.php/Home/User/bindcode", map, handler, 0);
			}
		}

	}

	/**
	 * Both left controls behave the same way: open LoginActivity, finish this screen, and slide
	 * right.
	 */
	@OnClick({R.id.regist_tv_next,R.id.tv_left,R.id.tv_left_text})
	public void click(View view){
		switch (view.getId()) {
		case R.id.regist_tv_next:
			next();
			break;
		case R.id.tv_left:
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
			break;
		case R.id.tv_left_text:
			Intent in=new Intent();
			in.setClass(this, LoginActivity.class);
			startActivity(in);
			finish();
			overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// Must run before any injected view is touched below.
		ViewUtils.inject(this);

		ActivityCollector.getInstance().addActivity(this);
		
		//从资料填写页进入时隐藏返回按钮
		fillInfo = this.getIntent().getStringExtra("fillinfo");
		// isEmpty guards against a missing extra, so equals is never called on null.
		if(!TextUtils.isEmpty(fillInfo)&&fillInfo.equals("fillinfo")){
			tv_left.setVisibility(View.GONE);
			tv_left_text.setVisibility(View.GONE);
		}else{
			tv_left.setVisibility(View.VISIBLE);
			tv_left_text.setText("返回");
			tv_left_text.setVisibility(View.VISIBLE);
		}
		
		tv_center.setText("登录(2/3)");
		regist_tv_next.setText("获取验证码");
		tv_right.setVisibility(View.INVISIBLE);
		// Eleven digits, starting with 1 and then one of 3, 4, 5, 7 or 8; the same pattern is used
		// by the prefill check below and by next().
		telRegex = "^[1][34578]\\d{9}$";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		String number = PhoneNormalizer.normalizePhone(phoneNumber);
		// If the normalized device number does not match, the field is left empty for the user to
		// fill in.
		if(number.matches(telRegex)){
			regist_et_tel.setText(number);
		}
	}


	private Handler handler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			// The reply is treated as a JSON string.
			String val = (String)msg.obj;
			switch(msg.what){
			case 0://提交绑定用户的电话
				FindPasswordBean bean = AppUtils.fromJson(val,FindPasswordBean.class);
				// A null result from fromJson is treated as a malformed reply, and the screen
				// stays as it is.
				if(bean == null)
				{
					AppUtils.showToast(getApplicationContext(), "数据格式有误");
					return ;
				}
				
				AppUtils.showToast(ThirdPartyInfoActivity.this,bean.message);
				// Result "4" asks whether to log in, because the number is already registered.
				// Result "0" moves on. Any other result only shows the server message as a toast.
				if(bean.result.equals("4"))
				{
					//提示界面			
					new AlertDialog.Builder(ThirdPartyInfoActivity.this).setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name).setMessage("该手机号已注册,是否直接登录？")
					.setNegativeButton("否",null)
					.setPositiveButton("是",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent();
							// Passes the submitted number on to LoginActivity.
							intent.putExtra("tel", tel);
							intent.setClass(ThirdPartyInfoActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					}).show();
				}
				else if(bean.result.equals("0"))
				{
					((RrpApplication)getApplication()).setCheckCode(bean.data);

					//发送验证码成功跳转到获取验证码界面
					Intent intent = new Intent();
					// The check code is saved on the application just above, so
					// RegistCheckcodeActivity can read it along with this flag.
					intent.putExtra("thirdFlag", true);
					intent.setClass(ThirdPartyInfoActivity.this, RegistCheckcodeActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.anim_push_left_in,R.anim.anim_push_left_out);
				}
				break;
			}

		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down press of the back key redirects to LoginActivity, and super is still
		// called afterwards.
		if(keyCode== KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
		}
		return super.onKeyDown(keyCode,event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume.
		MobclickAgent.onPageEnd("RegistCodeActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegistCodeActivity");
		MobclickAgent.onResume(this);
	}
}
