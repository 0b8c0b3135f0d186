/*
 * Registration screen for a phone number and password. It prefills the number from the device line
 * number when that number passes the mobile regex. When the entered number equals the device
 * number, next() registers directly and completeHandler handles the reply. Otherwise it asks for
 * confirmation and calls checkregist, whose reply goes to handler. Result "4" offers login, "5"
 * calls bindcode with the same handler, and "0" stores the check code and opens
 * RegistCheckcodeActivity. The finish button is made unclickable while a request runs, and each
 * handler makes it clickable again.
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
import com.jaldatec.rrp.bean.LoginInfo;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.service.UpLoadImgService;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.EasemobLoginHelper;
import com.jaldatec.rrp.utils.PhoneNormalizer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *      注册，输入手机号和密码
 */
public class RegistPhoneActivity extends Activity {
	/**
	 * Bound to the regist_tv_ok view and relabelled "完成" in onCreate; next() toggles its
	 * clickability to block a second tap during a request.
	 */
	@ViewInject(R.id.regist_tv_ok)
	TextView regist_tv_next;
	/**
	 * 手机号
	 */
	@ViewInject(R.id.regist_et_tel)
	private EditText regist_et_tel;
	/**
     * 密码
     */
	@ViewInject(R.id.regist_et_psw)
	private EditText regist_et_psw;
	
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	
	@ViewInject(R.id.tv_left_text)
	private TextView tv_left_text;
	
	/**
	 * Set in onCreate and used both to accept the prefilled device number and to validate the
	 * entered one.
	 */
	private String telRegex;
	
	/**
	 * Device line number after normalization. When it equals the entered number, SMS verification
	 * is skipped.
	 */
	private String phone;
	
	/**
	 * When the intent extra equals "fillinfo", the back arrow is hidden, but the text back label
	 * stays visible.
	 */
	private String fillInfo;
	
	/**
	 * Kept as a field because the dialog listeners and the handler read it after next() returns.
	 */
	String tel;
	
	RrpApplication application;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_phone);
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);
		Intent intent=getIntent();
		application = (RrpApplication)getApplication();
		fillInfo=intent.getStringExtra("fillinfo");
		if(!TextUtils.isEmpty(fillInfo)&&fillInfo.equals("fillinfo")){
			tv_left.setVisibility(View.GONE);
		}else{
			tv_left.setVisibility(View.VISIBLE);
		}
		tv_center.setText("注册(2/2)");
		regist_tv_next.setText("完成");
		tv_right.setVisibility(View.INVISIBLE);
		
		// Example: "13812345678" matches (1, then 3, then nine digits, 11 digits in all);
		// "12812345678" fails on the second digit.
		telRegex = "^[1][34578]\\d{9}$";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3,4,5,7,8中的一个，"\d{9}"代表后面是可以是0～9的数字，
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		//获取手机号码
		phone = tm.getLine1Number();
		//自动加载本手机号码
		phone = PhoneNormalizer.normalizePhone(phone);
		// Only a number that fully matches the regex is filled in; otherwise the field is left for
		// the user.
		if (phone.matches(telRegex)) {
			regist_et_tel.setText(phone);
		}
	}

	/**
	 * 检查手机号码
     */
	private void next(){
		if (AppUtils.isNoNetwork(this)) {
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
		}else {
			// 获取窗口小部件的文本值
			tel = regist_et_tel.getText().toString().trim();
			String pwd = regist_et_psw.getText().toString().trim();
			// 检查手机号码和密码是否为空
			if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(pwd)) {
				AppUtils.showToast(this, "用户名密码不能为空");
				return;
			}
			// 自定义匹配手机号码的正则表达式
			if (!tel.matches(telRegex)) {
				AppUtils.showToast(this, "您输入的手机号码无效");
				return;
			}
			if (pwd.length() < 6) {
				AppUtils.showToast(this, "请输入6位数字密码");
				return;
			}
			
			//将信息保存到application里面
			application.setTel(tel);
			application.setPwd(pwd);
			//本机号码与输入一致时直接注册，否则先获取验证码
			if(AppUtils.isNotBlank(phone)&& phone.equals(tel)){
				//调用注册接口（防止误点击两次）
				regist_tv_next.setClickable(false);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sessionid", application.getSessionId());
				params.put("uuid", application.getUuid());
				params.put("tel", tel);
				params.put("username", application.getUsername());
				// Only the MD5 hash of the trimmed password is sent.
				params.put("pwd", AppUtils.md5(application.getPwd()));
				params.put("deviceid", application.getAppDeviceId());
				params.put("devicetype", "1");
				params.put("unittype", AppUtils.getDeviceModel(getApplicationContext()));
				params.put("sysversion", AppUtils.getOsVersion(getApplicationContext()));
				params.put("softversion", AppUtils.getAppVersionName(getApplicationContext()));
				// completeHandler acts only on message code 0, the last argument given here.
				new ApiRequest(this, "http://api.example/index.php/Home/User/register", params, completeHandler, 0);
			}else{
				 new AlertDialog.Builder(this)  
             	.setIcon(R.drawable.icon_loading_dialog)
             	.setTitle("获取验证码") 
             	.setMessage("你需要验证手机号，点击“确定”即可获取验证码。") 
             	.setNegativeButton("取消", null)  
             	.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
     			@Override  
     			public void onClick(DialogInterface dialog, int which) {
     					regist_tv_next.setClickable(false);
	     				//调用获取短信验证码接口
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("tel", tel);
						params.put("sessionid", application.getSessionId());
						params.put("uuid", application.getUuid());
						new ApiRequest(RegistPhoneActivity.this, "http://api.example/index.php/Home/User/checkregist", params, handler, 0);
     				}
             	}).show(); 
			}
		}
	}

	/**@OnClick : 添加点击事件
     * @param :{@link View}参数识别
     * */
	@OnClick({R.id.regist_tv_ok,R.id.tv_left_text,R.id.tv_left})
	public void click(View v) {
		switch (v.getId()) {
		//下一步
		case R.id.regist_tv_ok:
			next();
			break;
			//返回上一步
		case R.id.tv_left:
			Intent intent=new Intent();
			intent.setClass(this, RegistFirstActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.tv_left_text:
			Intent intent2=new Intent();
			intent2.setClass(this, RegistFirstActivity.class);
			startActivity(intent2);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		}

	}
	/**
	 * Shared by the checkregist and bindcode replies, so a bindcode reply runs through the same
	 * result switch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String content = (String) msg.obj;
			regist_tv_next.setClickable(true);
			switch (msg.what) {
				case 0:
					if (AppUtils.isBlank(content)) {
						AppUtils.showToast(RegistPhoneActivity.this, "数据格式有误！");
					} else {
						JSONObject json = null;
						String result = null;
						String message = null;
						// If parsing fails, result stays null and none of the branches below run.
						try {
							json = new JSONObject(content);
							result = json.getString("result");
							message = json.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						AppUtils.showToast(RegistPhoneActivity.this, message);
						if (AppUtils.isNotBlank(result)) {
							//出现手机号已经注册
							if (result.equals("4")) {
								new AlertDialog.Builder(RegistPhoneActivity.this)
										.setIcon(R.drawable.icon_loading_dialog)
										.setTitle("直接登录")
										.setMessage("该手机号已注册,是否直接登录？")
										.setNegativeButton("取消", null)
										.setPositiveButton("登录", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent=new Intent();
												intent.putExtra("tel",tel);
												intent.setClass(RegistPhoneActivity.this, LoginActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();
							} else if(result.equals("5")){
									//调用绑定手机号接口
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("tel", tel);
									params.put("sessionid", application.getSessionId());
									params.put("uuid", application.getUuid());
									new ApiRequest(RegistPhoneActivity.this,
											"http://api.example/index.php/Home/User/bindcode", params, handler, 0);
							} else if (result.equals("0")) {
								String data = null;
								try {
									data = json.getString("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (AppUtils.isBlank(data)) {
									AppUtils.showToast(RegistPhoneActivity.this, "获取验证码错误");
								} else {
									application.setCheckCode(data);
									Intent intent = new Intent();
									intent.setClass(RegistPhoneActivity.this, RegistCheckcodeActivity.class);
									startActivity(intent);
									finish();
									overridePendingTransition(R.anim.fade, R.anim.hold);
								}
							}
						}
					}
					break;
			}
		}
	};

	//获取注册信息
	private Handler completeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String body = (String) msg.obj;
			regist_tv_next.setClickable(true);
			switch (msg.what) {
				case 0:
					// If the body cannot be parsed into LoginInfo, nothing happens beyond making
					// the button clickable again.
					LoginInfo loginInfo = AppUtils.fromJson(body, LoginInfo.class);
					if (loginInfo != null) {
						AppUtils.showToast(RegistPhoneActivity.this, loginInfo.message);
						// A non-"0" result stops after showing the server message, and nothing is
						// stored.
						if (!"0".equals(loginInfo.result)) {
							break;
						}
						// Replaces the session and user fields in the application with the
						// server's values, including the messaging credentials the login below
						// needs.
						application.setUuid(loginInfo.data.uuid);
						application.setUsername(loginInfo.data.username);
						application.setTel(loginInfo.data.tel);
						application.setImgUrl(loginInfo.data.imgurl);
						application.setPraiseCount(loginInfo.data.praisecount);
						application.setKopValue(loginInfo.data.kopvalue);
						application.setSessionId(loginInfo.data.sessionid);
						application.setHxPassword(loginInfo.data.hxuser.hxpwd);
						application.setHxUsername(loginInfo.data.hxuser.hxname);
						// Starts the messaging login, then opens MainActivity, closes this screen
						// and starts the image upload service.
						new EasemobLoginHelper().loginEasemob(RegistPhoneActivity.this);
						startActivity(new Intent(RegistPhoneActivity.this, MainActivity.class));
						finish();
					    startService(new Intent(RegistPhoneActivity.this, UpLoadImgService.class));
					}
					break;
			}
		};
	};
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back returns to RegistFirstActivity, as the two back controls in click() do.
        if (keyCode == KeyEvent.KEYCODE_BACK &&  
                event.getAction() == KeyEvent.ACTION_DOWN) {  
        	
        	Intent intent=new Intent();
			intent.setClass(this, RegistFirstActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }  
        return super.onKeyDown(keyCode, event); 
    }
	
	/* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	// Pairs with onPageStart in onResume; both use the same page name.
    	MobclickAgent.onPageEnd("RegistCodeActivity");
    	MobclickAgent.onPause(this);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("RegistCodeActivity");
    	MobclickAgent.onResume(this);
    }

}
