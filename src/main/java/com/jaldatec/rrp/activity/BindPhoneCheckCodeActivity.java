/*
 * Drives the phone-binding step: on entry it says a verification SMS went to the number held in
 * the application object and starts a 60-second countdown, after which a re-request button
 * appears. A typed code is compared with the code the code-request handler saved globally, and
 * only a match sends session, uuid, phone and password to the bind endpoint. A successful bind
 * response copies the returned account fields into the application object and closes the screen.
 * Leaving by the back label or back key first clears the stored phone and password.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.LoginInfo;
import com.jaldatec.rrp.bean.ThirdPartyQQInfo;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ImageUtils;
import com.jaldatec.rrp.utils.UploadErrorListener;
import com.jaldatec.rrp.utils.UploadOkListener;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneCheckCodeActivity extends Activity{
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	@ViewInject(R.id.tv_left_text)
	private TextView tv_left_text;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.regist_et_verifyCode)
	private EditText regist_et_verifyCode;
	@ViewInject(R.id.regist_tv_next)
	private TextView regist_tv_next;
	@ViewInject(R.id.regist_tv_prompt)
	private TextView regist_tv_prompt;
	@ViewInject(R.id.regist_tv_obtain)
	TextView regist_tv_obtain;
	@ViewInject(R.id.regist_tv_count)
	TextView regist_tv_count;
	
	/**
	 * Path read from config; complete() deletes the file at this path, and uploadQQInfo() passes
	 * it to upLoadHeadPhoto().
	 */
	String intentpath;
	ThirdPartyQQInfo qqInfo;
	/**
	 * Holds the latest countdown timer; countdownHandler cancels whatever timer this field refers
	 * to when the count reaches zero.
	 */
	Timer timer;
	RrpApplication application;
	private Intent intent;
	private String sessionid;
	private String uuid;
	private String tel;
	private String pwd;
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_check_code);
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(BindPhoneCheckCodeActivity.this);
		intentpath = AppUtils.getConfigString(this, "intentpath");
		application = (RrpApplication)getApplication();
		
		tv_center.setText("绑定手机");
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText(" 返回");
		tv_right.setVisibility(View.INVISIBLE);
		regist_tv_next.setText("完成");
		regist_tv_obtain.setVisibility(View.GONE);
		regist_tv_count.setVisibility(View.VISIBLE);
		regist_tv_prompt.setText("验证短信已发往"+((RrpApplication)getApplication()).getTel()+"，请稍等");
		// The countdown starts at once with the obtain button hidden, so a new code can only be
		// requested after it reaches zero.
		startTimer();
		// These values are read once here and reused by both next() and obtainVerifyCode().
		sessionid = application.getSessionId();
		uuid = application.getUuid();
		tel = application.getTel();
		pwd = application.getPwd();
	}
	
	/**
	 * Checks run in order: a stored code must exist, the input must be non-blank, and it must
	 * equal the stored code exactly, with no trimming, so "1234 " fails against "1234"; each
	 * failure shows a toast and returns before any request.
	 */
	private void next() {
		//判断验证码
		if(AppUtils.isBlank(application.getCheckCode())){
			AppUtils.showToast(this, "请获取验证码");
			return;
		}
		
		String myCheckCode = regist_et_verifyCode.getText().toString();
		if(AppUtils.isBlank(myCheckCode)){
			AppUtils.showToast(this, "验证码不能为空");
			return;
		}
		if(!myCheckCode.equals(application.getCheckCode())){
			AppUtils.showToast(this, "验证码不正确");
			return;
		}
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionid", sessionid);
		paramsMap.put("uuid", uuid);
		paramsMap.put("tel", tel);
		paramsMap.put("pwd", pwd);
		
		// The response is delivered to telHandler, whose case 0 reads msg.obj as the response
		// string.
		new ApiRequest(this, "http://api.example/index.php/Home/User/bindtel", paramsMap, telHandler, 10000);
	}

	/**
	 * The offline check comes first so no countdown starts without a network; after it the button
	 * is swapped for the countdown, and the code request's result goes to handler.
	 */
	private void obtainVerifyCode() {
		
		//判断是否有网络
		if(AppUtils.isNoNetwork(this)){// 无网络
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
			return;
		}
		
		regist_tv_obtain.setVisibility(View.GONE);
		regist_tv_count.setVisibility(View.VISIBLE);
		
		// Each call creates a new Timer and overwrites the timer field.
		startTimer();

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionid", sessionid);
		paramsMap.put("uuid", uuid);
		paramsMap.put("tel", tel);
		
		new ApiRequest(this, "http://api.example/index.php/Home/User/bindcode", paramsMap, handler, 10000);

	}

	
	/**
	 * Created during construction on the main thread, so the Timer thread's ticks update views on
	 * that thread; msg.what carries the seconds left.
	 */
	Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The task sends 60, 59, ... 1, each shown as a label; the message with 0 arrives
			// about 60 seconds after the first and takes the else branch.
			if(msg.what>0){
				regist_tv_count.setText(String.valueOf(msg.what) + "秒以后\n重新获取");
			}else{
				// Without cancelling, ticks would continue with negative values and this branch
				// would run again every second.
				timer.cancel();
				
				// 倒计时结束，显示重新获取按钮
				regist_tv_count.setVisibility(View.GONE);
				regist_tv_obtain.setVisibility(View.VISIBLE);
				regist_tv_obtain.setText("重新获取"); 
			}
		}
	};
	
	/**
	 * Only what 0 is handled, and only a parsed result of "0" has any effect; any other outcome
	 * leaves the screen open with no message. On success it expects both data and data.hxuser to
	 * be present.
	 */
	private Handler telHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
			case 0:	
				String result = (String)msg.obj;
				LoginInfo baseInfo = AppUtils.fromJson(result, LoginInfo.class);
				if(baseInfo != null && "0".equals(baseInfo.result)){
					AppUtils.showToast(BindPhoneCheckCodeActivity.this, "绑定手机号成功");
					
					application.setUuid(baseInfo.data.uuid);
					application.setSessionId(baseInfo.data.sessionid);
					application.setTel(baseInfo.data.tel);
					application.setKopValue(baseInfo.data.kopvalue);
					application.setImgUrl(baseInfo.data.imgurl);
					application.setUsername(baseInfo.data.username);
					application.setHxPassword(baseInfo.data.hxuser.hxpwd);
					application.setHxUsername(baseInfo.data.hxuser.hxname);
					finish();
				}
				break;

			default:
				break;
			}
			
		};
	};
	
	/**
	 * On what 0 the JSON "result" must be "0", and then the "data" string is stored as the check
	 * code that next() compares against; what 1 shows the failure toast, and a JSONException is
	 * only printed.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject((String)msg.obj);
					String resultCode = jsonObject.getString("result");
					if ("0".equals(resultCode)) {
						String checkCode = jsonObject.getString("data");
						//将验证码保存到全局
						application.setCheckCode(checkCode);
						AppUtils.showToast(BindPhoneCheckCodeActivity.this, "获取验证码成功");
					} else {
						AppUtils.showToast(BindPhoneCheckCodeActivity.this, "获取验证码失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				AppUtils.showToast(BindPhoneCheckCodeActivity.this, "获取验证码失败");
				break;
			default:
				break;
			}
		}
	};



	@OnClick({R.id.tv_left,R.id.regist_tv_next,R.id.regist_tv_obtain})
	public void click(View view){
		switch (view.getId()) {
		// Clears the stored phone and password before closing, the same as the back key in
		// onKeyDown.
		case R.id.tv_left:
			
			((RrpApplication)getApplication()).setTel("");
			((RrpApplication)getApplication()).setPwd("");
			
			BindPhoneCheckCodeActivity.this.finish();
			break;
		case R.id.regist_tv_next:
			LogUtils.i("我要完成");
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
	 * Each task has its own counter starting at 60; msg.what takes the current value before it is
	 * decremented, and the schedule uses delay 0 with a 1000 ms period, so the first tick shows 60
	 * immediately.
	 */
	private void startTimer() {
	
		timer = new Timer();
		TimerTask task = new TimerTask() {
			int i=60;
			@Override
			public void run() {
				Message msg = new Message();
				msg.what=i--;
				countdownHandler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 1000);
		
	}
	/**
	 * Deletes the file at intentpath, opens MainActivity and finishes this screen.
	 */
	final void complete(){
		
		File file = new File(intentpath);
		file.delete();
		
		//跳转到首页
		Intent intent = new Intent();
		intent.setClass(BindPhoneCheckCodeActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * Both the success and the error listener call complete(), so navigation happens whatever the
	 * upload outcome.
	 */
	final void upLoadHeadPhoto(String path) {
		
		ImageUtils.uploadImage(BindPhoneCheckCodeActivity.this, new File(path), new UploadOkListener() {
			
			@Override
			public void upLoadOk(JSONObject json) {
				complete();
			}
		}, new UploadErrorListener() {
			
			@Override
			public void upLoadErr(JSONObject json) {
				complete();
			}
		});
	}
	/**
	 * Posts the qqInfo profile fields plus the stored phone through xUtils HttpUtils; onFailure
	 * does nothing. Result "0" stores the returned uuid in the application object and config,
	 * uploads the photo at intentpath when the profile image URL is empty, then opens
	 * MainActivity; "1" shows a failure toast and any other result is ignored.
	 */
	private void uploadQQInfo() {
		HttpUtils httpUtils = new HttpUtils(); 
		RequestParams params = new RequestParams();
		params.addBodyParameter("opt_type", "qqregister");
		params.addBodyParameter("uid", qqInfo.getUid());
		params.addBodyParameter("gender", qqInfo.getGender());
		params.addBodyParameter("screen_name", qqInfo.getScreen_name());
		params.addBodyParameter("openid", qqInfo.getOpenid());
		params.addBodyParameter("profile_image_url", qqInfo.getProfile_image_url());
		params.addBodyParameter("identity", qqInfo.getIdentity());
		params.addBodyParameter("access_token", qqInfo.getAccess_token());
		params.addBodyParameter("verified", qqInfo.getVerified());
		params.addBodyParameter("tel", application.getTel());
		
		LogUtils.i("我要开始请求了");
		
		httpUtils.send(HttpMethod.POST, "http://api.example/app/third/qqregister.do", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("QQ注册请求成功");
				String jsonResult = responseInfo.result;
				LogUtils.i("jsonResult:"+jsonResult);
				JSONObject jsonObject;
				
					try {
						jsonObject = new JSONObject(jsonResult);
						String result = jsonObject.getString("result");
						String data = jsonObject.getString("data");
						if("0".equals(result)){//绑定成功
							JSONObject object = new JSONObject(data);
							String uuid = object.getString("uuid");
							
							((RrpApplication)getApplication()).setUuid(uuid);
							AppUtils.putConfigString(BindPhoneCheckCodeActivity.this, "uuid", uuid);
							
							if (TextUtils.isEmpty(qqInfo.getProfile_image_url())) {
								//如果头像为空，先上传头像
								upLoadHeadPhoto(intentpath);
							}
							
							AppUtils.showToast(BindPhoneCheckCodeActivity.this, "绑定手机号成功");
							
							//跳转到首页
							Intent intent = new Intent();
							intent.setClass(BindPhoneCheckCodeActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
						if ("1".equals(result)) {
							AppUtils.showToast(BindPhoneCheckCodeActivity.this, "绑定手机号失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears phone and password and finishes, then still passes the event to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			
			((RrpApplication)getApplication()).setTel("");
			((RrpApplication)getApplication()).setPwd("");
			
			BindPhoneCheckCodeActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end, paired with onPageStart in onResume.
		MobclickAgent.onPageEnd("BindPhoneCheckCodeActivity");
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BindPhoneCheckCodeActivity");
	    MobclickAgent.onResume(this);
	}
	
	
}
