/*
 * Lets a signed-in user set a new password. xUtils injection binds the two password fields and
 * title views in onCreate, and the click handler sends the confirm button to sure(). sure()
 * validates the entries, shows a progress dialog and posts the session id, uuid, phone number and
 * an MD5 hash of the new password through ApiRequest with this handler. The handler closes the
 * dialog and acts on the reply, opening the login screen on success. Analytics page tracking is
 * paired across onResume and onPause.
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
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @describe 修改密码
 */
public class AlterPasswordActivity extends Activity {

	@ViewInject(R.id.reset_et_psw)
	private EditText reset_et_psw;//新密码
	@ViewInject(R.id.reset_et_psw_agin)
	private EditText reset_et_psw_agin;//再次输入新密码

	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_left_text)
	private TextView tv_left_text;

	@OnClick({R.id.btn_sure, R.id.tv_left_back, R.id.tv_left_text})
	public void click(View v) {
		switch (v.getId()) {
			case R.id.btn_sure://确定
				sure();
				break;
			case R.id.tv_left_back:
				finish();
				break;
			case R.id.tv_left_text:
				finish();
				break;
		}
	}

	/**
	 * The dialog is dismissed before the switch, so any message, even one with an unmatched what,
	 * clears it; -1 and 1 only show a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.dismissProgress();
			switch (msg.what) {
			case -1:
				AppUtils.showToast(AlterPasswordActivity.this, "网络状态不佳，或未连接服务器");
				break;
			case 0:
				// A null bean means the body could not be parsed as a LoginBean.
				LoginBean reply = AppUtils.fromJson((String) msg.obj, LoginBean.class);
				if (reply == null) {
					AppUtils.showToast(AlterPasswordActivity.this, "数据格式有误");
					break;
				}
				// Only a result of "0" counts as success; any other value, null included, shows
				// the server's own message.
				if (!"0".equals(reply.result)) {
					AppUtils.showToast(AlterPasswordActivity.this, reply.message);
					break;
				}
				AppUtils.showToast(AlterPasswordActivity.this, "密码修改成功!");
				Intent mIntent = new Intent();
				// The stored phone number goes to the login screen under the "tel" extra.
				mIntent.putExtra("tel", ((RrpApplication) getApplication()).getTel());
				mIntent.setClass(AlterPasswordActivity.this,LoginActivity.class);
				startActivity(mIntent);
				// Finishing after starting the login screen removes this screen from the back
				// stack, and the transition override then applies the back animation.
				finish();
				overridePendingTransition(R.anim.back_in, R.anim.back_out);
				break;
			case 1:
				AppUtils.showToast(AlterPasswordActivity.this, "密码重置失败!");
				break;
			}
		}
	};

	/**
	 * 点击了确定按钮
	 */
	private void sure(){
		//没有网络
		if(AppUtils.isNoNetwork(this)){
			AppUtils.showToast(this, "网络未连接，请检查您的网络");
			return;
		}
		// Trimming drops leading and trailing spaces, so " 123456 " becomes "123456".
		String newPsd = reset_et_psw.getText().toString().trim();
		String confPsd = reset_et_psw_agin.getText().toString().trim();
		if(AppUtils.isBlank(newPsd)){
			AppUtils.showToast(this, "请输入密码");
			return;
		}
		if(AppUtils.isBlank(confPsd)){
			AppUtils.showToast(this, "请再次输入密码");
			return;
		}
		// Only the length is checked: "12345" is rejected and "abcdef" passes.
		if(newPsd.length()<6||confPsd.length()<6){
			AppUtils.showToast(this, "请输入6位数字");
			return;
		}
		if(!confPsd.equals(newPsd)){
			AppUtils.showToast(this, "两次输入密码不一致");
			return;
		}
		// The dialog appears only after every check passes, so the early returns never leave it
		// open.
		ProgressDialogUtil.showProgress(AlterPasswordActivity.this, "亲，正在修改密码...", R.drawable.icon_loading);
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("sessionid", ((RrpApplication)getApplication()).getSessionId());
		params.put("uuid", ((RrpApplication)getApplication()).getUuid());
		params.put("tel", ((RrpApplication)getApplication()).getTel());
		// Only the MD5 hash of the new password is sent.
		params.put("newpwd", AppUtils.md5(newPsd));
		new ApiRequest(AlterPasswordActivity.this, "http://app.service.example/index.php/Home/User/resetpwd", params,handler, 0);	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);
		// Injection must follow setContentView so the annotated views resolve before the title is
		// set.
		ViewUtils.inject(this);
		tv_center.setText("修改密码");
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("设置");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd pairs with the onPageStart call in onResume.
		MobclickAgent.onPageEnd("AlterPasswordActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AlterPasswordActivity");
		MobclickAgent.onResume(this);
	}
}
