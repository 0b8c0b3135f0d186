/*
 * Lets a signed-in user bind a phone number: it checks the entered number and password, asks the
 * server whether the number is already registered, and then either binds it directly or requests a
 * verification code. Control runs from click to next, which posts a registration check whose reply
 * lands in handler. handler then posts either a direct bind, answered in telHandler, or a code
 * request, answered in codeHandler. The session id and uuid read in onCreate, and the tel and psw
 * captured by next, are shared fields that these handlers reuse after the network reply arrives.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.ThirdPartyQQInfo;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.PhoneNormalizer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有绑定手机 需要快速注册绑定
 */
public class BindPhoneActivity extends Activity {
	/**
	 * Assigned in onCreate, which runs before any click can reach next, so matches never sees it
	 * unset.
	 */
	private String telRegex;
	private String type;
	/**
	 * sessionid and uuid come from the application in onCreate. tel and psw hold the last trimmed
	 * input from next, and the handlers read them when a reply arrives.
	 */
	String sessionid,uuid,tel,psw;
	// 接受 第三方qq信息
	@SuppressWarnings("unused")
	private ThirdPartyQQInfo qqInfo;
	private Intent intent;
	@ViewInject(R.id.bind_et_tel)
	private EditText regist_et_tel;
	@ViewInject(R.id.bind_et_psw)
	private EditText regist_et_psw;
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	
	/**
	 * 对按钮事件处理
	 * @param v
	 */
	@OnClick(value = { R.id.bind_btn_next,R.id.tv_left})
	public void click(View v){
		switch (v.getId()) {
		case R.id.bind_btn_next:
			next();
			break;
		case R.id.tv_left:
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * 填写完电话密码后 按下一步
	 */
	private void next() {
		// Offline input is not read or checked at all, and only the toast is shown.
		if(AppUtils.isNoNetwork(this)){//判断有无网络
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
		}else {
			
			tel = regist_et_tel.getText().toString().trim();
			psw = regist_et_psw.getText().toString().trim();
			// Checks run in order and stop at the first failure. For example, "13812345678" with
			// password "123456" passes all three, while a password of five characters is rejected.
			if(TextUtils.isEmpty(tel)){//1、判断输入手机号是否空
				AppUtils.showToast(this, "电话号码不能为空");
			}else if(!tel.matches(telRegex)){
				AppUtils.showToast(this, "您输入的手机号码无效");
			}else if(psw.length()<6) {//2、判断输入密码长度
				AppUtils.showToast(this, "请输入6位数字密码");
			}else {
				
				//判断是否已经注册   4：已注册，确认后绑定手机  5：获取绑定验证码
				HashMap<String, String> map = new HashMap<>();
				map.put("sessionid", sessionid);
				map.put("uuid", uuid);
				map.put("tel", tel);
				// The reply reaches handler as a Message: what 0 carries the JSON text in obj, and
				// 1 means the request failed.
				new ApiRequest(BindPhoneActivity.this, "http://api.example/index.php/Home/User/checkregist", map, handler, 10000);
				
			}
		}
		
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://请求成功
				LogUtils.i("获取验证码请求成功");
				String jsonResult = (String) msg.obj;
				LogUtils.i("jsonResult:"+jsonResult);
				
				try {
					JSONObject json = new JSONObject(jsonResult);
					String result = json.getString("result");
					// Binding to an already registered number merges profiles, so the user must
					// confirm in a dialog. Cancel only closes it.
					if ("4".equals(result)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(BindPhoneActivity.this);
						builder.setTitle("注意");
						builder.setMessage("你的手机号已经注册了人人聘。点击“下一步”将把手机号绑定到当前账号，并合并你的个人资料。");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// If the device reports its own number and it equals tel after
								// normalising, ownership is taken as shown and the bind runs
								// without a code. Otherwise a code is requested. The length check
								// keeps an empty device number from ever counting as a match.
								TelephonyManager telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
								String line1Number = telephonyManager.getLine1Number();
								String ownTel = PhoneNormalizer.normalizePhone(line1Number);
								if (ownTel.length()>0&&ownTel.equals(tel)) {//如果是本机号
									//绑定接口
									HashMap<String, String> map = new HashMap<>();
									map.put("sessionid", sessionid);
									map.put("uuid", uuid);
									map.put("tel", tel);
									new ApiRequest(BindPhoneActivity.this, 
											"http://api.example/index.php/Home/User/bindtel", map, telHandler, 10000);
									
								}else {//不是本机号
									//绑定获取验证码接口
									HashMap<String, String> map = new HashMap<>();
									map.put("sessionid", sessionid);
									map.put("uuid", uuid);
									map.put("tel", tel);
									new ApiRequest(BindPhoneActivity.this, 
											"http://api.example/index.php/Home/User/bindcode", map, codeHandler, 10000);
								}
							}
						});
						AlertDialog dialog  = builder.create();
						dialog.show();
					}
					// This is a separate if, but result holds a single value, so at most one
					// branch runs. Any other value does nothing.
					if ("5".equals(result)) {
						//绑定获取验证码接口
						HashMap<String, String> map = new HashMap<>();
						map.put("sessionid", sessionid);
						map.put("uuid", uuid);
						map.put("tel", tel);
						new ApiRequest(BindPhoneActivity.this, 
								"http://api.example/index.php/Home/User/bindcode", map, codeHandler, 10000);
					}
					
				} catch (JSONException e) {
					// A malformed reply or a missing "result" key is only printed, and the user
					// gets no message.
					e.printStackTrace();
				}
				break;
			case 1://请求失败
				AppUtils.showToast(BindPhoneActivity.this, "未成功连接服务器");
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 获取验证码
	 */
	Handler codeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://请求成功
				String result = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(result);
					String flag = json.getString("result");
					// Both flags lead on. The code from "data", together with tel and psw, is
					// stored on the application for BindPhoneCheckCodeActivity. finish then takes
					// this screen off the back stack.
					if ("0".equals(flag)||"4".equals(flag)) {//成功
						String rs_verificationStr = json.getString("data");
						((RrpApplication) getApplication())
								.setCheckCode(rs_verificationStr);
						((RrpApplication) getApplication())
								.setTel(tel);
						((RrpApplication) getApplication())
								.setPwd(psw);
						AppUtils.showToast(BindPhoneActivity.this, "获取验证码成功");
						Intent intent=new Intent(BindPhoneActivity.this,BindPhoneCheckCodeActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1://请求失败
				AppUtils.showToast(BindPhoneActivity.this, "获取验证码失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 本机号 直接绑定
	 */
	Handler telHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0://请求成功
				String result = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(result);
					String flag = json.getString("result");
					// On success, tel and psw are saved but no check code is, because this path
					// skips verification. Any flag other than "0" shows the failure toast.
					if ("0".equals(flag)) {//成功
						((RrpApplication) getApplication())
						.setTel(tel);
						((RrpApplication) getApplication())
								.setPwd(psw);
						AppUtils.showToast(BindPhoneActivity.this, "绑定成功");
						finish();
					}else{
						AppUtils.showToast(BindPhoneActivity.this, "绑定失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1://请求失败
				AppUtils.showToast(BindPhoneActivity.this, "绑定失败");
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onBackPressed() {
		// Behaves the same as the title-bar back button handled in click.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);
		sessionid = RrpApplication.getInstance().getSessionId();
		uuid = RrpApplication.getInstance().getUuid();
		tv_center.setText("绑定手机");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(" 返回");
		tv_right.setVisibility(View.INVISIBLE);
		// Needs exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For
		// example, 13800000000 matches and 12800000000 does not.
		telRegex = "^[1][34578]\\d{9}$";
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume, so each visit is counted as a pair.
		MobclickAgent.onPageEnd("BindPhoneActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindPhoneActivity");
		MobclickAgent.onResume(this);
	}
}
