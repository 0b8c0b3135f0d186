/*
 * Second step of registration: takes a password and an optional invite code, then registers the
 * account using values stored by earlier steps. The phone number and session come from the
 * application object, and the nickname and photo path come from config. On a "0" result it saves
 * the login data and uploads the head photo. Both upload outcomes call complete(), which deletes
 * the local photo and opens MainActivity. regist() must have set intentpath and requestcode before
 * complete() reads them. Both back controls and the Back key return to RegistCheckcodeActivity.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ImageUtils;
import com.jaldatec.rrp.utils.ProgressDialogUtil;
import com.jaldatec.rrp.utils.UploadErrorListener;
import com.jaldatec.rrp.utils.UploadOkListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页，输入密码和邀请码
 */
public class RegistPasswordActivity extends Activity {
	//密码
	@ViewInject(R.id.regist_et_psw)
	private EditText regist_et_psw;
	//邀请码
	@ViewInject(R.id.regist_et_invite)
	private EditText regist_et_invite;
	
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	
	@ViewInject(R.id.tv_left_text)
	private TextView tv_left_text;
	
	/**
	 * Trimmed password text, filled in by regist() before it is checked.
	 */
	private String psw;
	
	/**
	 * Trimmed invite code, which may be empty; complete() picks between a plain toast and a
	 * blocking dialog by whether it is empty.
	 */
	private String requestcode;

	/**
	 * Local path of the head photo, read from the "intentpath" config key in regist();
	 * upLoadHeadPhoto() and complete() both use it.
	 */
	private String intentpath;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_password);
		// Must follow setContentView so the @ViewInject fields and the @OnClick method bind to
		// views of the inflated layout.
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);
		tv_center.setText("注册");
		tv_left.setVisibility(View.VISIBLE);   
		tv_right.setVisibility(View.GONE);  
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("返回");
	}

	/**
	 * 完成
     */
	private void regist(){
		// Without a network only a toast is shown, and no field is read or checked.
		if (AppUtils.isNoNetwork(this)) {
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
		}else {
			psw = regist_et_psw.getText().toString().trim();
			if(TextUtils.isEmpty(psw)){
				AppUtils.showToast(this, "请输入密码");
				return;
			}else if(psw.length() < 6){
				AppUtils.showToast(this, "请输入6位数字");
				return;
			}else{
				requestcode = regist_et_invite.getText().toString().trim();
				intentpath = AppUtils.getConfigString(this,
						"intentpath");
				String userName =
						AppUtils.getConfigString(this, "nickname");
				//读取身份和性别
				String identity = AppUtils.getConfigString(this,
						"identity");
				String sex = AppUtils.getConfigString(this,
						"sex");
				// Shown before the asynchronous request starts; both callbacks below dismiss it
				// first.
				ProgressDialogUtil.showProgress(this, "亲，正在注册...", R.drawable.icon_loading_dialog);
				LogUtils.i( intentpath);
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("sessionid",((RrpApplication) getApplication()).getSessionId());
				params.addBodyParameter("tel", ((RrpApplication) getApplication()).getTel());
				// The server receives an MD5 hash of the trimmed password, never the plain text.
				params.addBodyParameter("pwd", AppUtils.md5(psw));
				params.addBodyParameter("requestcode", requestcode);
				params.addBodyParameter("username", userName);
				params.addBodyParameter("deviceid",((RrpApplication) getApplication()).getAppDeviceId());
				params.addBodyParameter("devicetype", "1");
				params.addBodyParameter("unittype", "unittype");
				params.addBodyParameter("sysversion", "sysversion");
				params.addBodyParameter("softversion", "softversion");
				
				//这个前缀可以放在配置文件里
				http.send(HttpMethod.POST,
						"http://api.example/index.php/Home/User/register",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								ProgressDialogUtil.dismissProgress();
								LogUtils.i("注册请求失败");
								AppUtils.showToast(RegistPasswordActivity.this, "未成功连接服务器");

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								ProgressDialogUtil.dismissProgress();
								LogUtils.i("注册请求成功");
								String jsonResult = responseInfo.result;
								LogUtils.i("jsonResult:" + jsonResult);
									try {
										JSONObject jsonObject = new JSONObject(jsonResult);
										// getString throws JSONException if "result", "data" or
										// "message" is missing. The catch then only prints the
										// trace, and the dialog is already dismissed.
										String result= jsonObject.getString("result");
										String data =jsonObject.getString("data");
										String message=jsonObject.getString("message");
									
										// Only "0" proceeds: the whole body is parsed again as
										// LoginInfo to save the login, then the photo upload leads
										// to complete(). "1" shows the server message, and any
										// other value does nothing.
										if("0".equals(result)){
											LoginActivity.saveLogin(RegistPasswordActivity.this, AppUtils.fromJson(jsonResult, LoginInfo.class).data);
											upLoadHeadPhoto(intentpath);// 上传头像后进入首页
										}else if("1".equals(result)){
											AppUtils.showToast(RegistPasswordActivity.this, message);
									      }

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
			}
		}
	   
	}
	
	/**上传头像
	 * @param bitmapPath
	 *            :上传头像图片的地址
	 */
	private void upLoadHeadPhoto(String bitmapPath) {
		File file = new File(bitmapPath);
		ImageUtils.uploadImage(this, file, new UploadOkListener() {

			@Override
			public void upLoadOk(JSONObject json) {

				// Both listeners call complete(), so registration finishes and navigation happens
				// whether the upload succeeds or fails.
				complete();// 上传完毕(成功，失败)后关闭窗口
			}
		}, new UploadErrorListener() {

			@Override
			public void upLoadErr(JSONObject json) {

				complete();// 上传完毕(成功，失败)后关闭窗口
			}
		});
	}
	

   /**@OnClick : 添加点击事件
    * @param :{@link View}参数识别
    * */
	@OnClick({R.id.regist_tv_finish,R.id.tv_left_text,R.id.tv_left})
	public void click(View v) {
		switch (v.getId()) {
		//完成
		case R.id.regist_tv_finish:
			regist();
			
			break;
		//返回验证码页面
		case R.id.tv_left:
			Intent intent2=new Intent();
			intent2.setClass(this, RegistCheckcodeActivity.class);
			startActivity(intent2);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			
			break;
		case R.id.tv_left_text:
			Intent intent3=new Intent();
			intent3.setClass(this, RegistCheckcodeActivity.class);
			startActivity(intent3);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			
			break;
		}

	}
	/**
	 * 注册结束
	 */
	final void complete(){
		//删除个人照的本地保存图片
		File headFile=new File(intentpath);
		// Deletes the photo file uploaded above, since its local copy is no longer needed.
		headFile.delete();
		// With no invite code a toast is shown and MainActivity opens at once. With a code, the
		// non-cancelable dialog holds navigation until its button is pressed.
		if(TextUtils.isEmpty(requestcode)){
			AppUtils.showToast(this, "恭喜您，注册成功！");
			Intent intent=new Intent();
			intent.setClass(RegistPasswordActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		if (!TextUtils.isEmpty(requestcode)) {
			new AlertDialog.Builder(this)
					.setTitle("恭喜您，注册成功！")
					.setMessage("邀请码正确！您可以在人才市场上看到一部分人的联系电话。")
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							Intent intent=new Intent();
							intent.setClass(RegistPasswordActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.fade, R.anim.hold);
						}
					})
					.setCancelable(false)
					.show();
		}

	}


    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Only the ACTION_DOWN of Back leads to the check-code step; the event still goes to super
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK &&  
                event.getAction() == KeyEvent.ACTION_DOWN) {  
        	
        	Intent intent=new Intent();
			intent.setClass(this, RegistCheckcodeActivity.class);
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
   	// Ends analytics page tracking started in onResume; both calls must use the same page name to
   	// pair up.
   	MobclickAgent.onPageEnd("RegistInfoActivity");
   	MobclickAgent.onPause(this);
   }
   
   /* (non-Javadoc)
    * @see android.app.Activity#onResume()
    */
   @Override
   protected void onResume() {
   	super.onResume();
   	MobclickAgent.onPageStart("RegistInfoActivity");
   	MobclickAgent.onResume(this);
   }

}
