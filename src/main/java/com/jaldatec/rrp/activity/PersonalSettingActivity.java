/*
 * Shows the about screen: the installed app version, a manual update check and a link to the usage
 * terms. onCreate turns off the update agent's automatic popup and registers an
 * UpdateStatusListener. A check started from the upgrade row therefore reports back only through
 * that listener, which then shows the dialog or a toast. Both back views just finish the activity.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class PersonalSettingActivity extends Activity implements
		OnClickListener {
	private Intent intent;
	private View title_bar;
	private TextView tv_center;

	private View lv_updateVersion;// 检测更新

	private TextView tv_updateVersion;// 当前版本号

	private View ll_usage;// 使用条款
	private TextView tv_left_text;
	private String versionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = this.getIntent();
		setContentView(R.layout.activity_personal_setting);

		title_bar = findViewById(R.id.header);
		tv_center = (TextView) title_bar.findViewById(R.id.tv_center);
		tv_center.setText("关于云招");
		title_bar.findViewById(R.id.view_back_normal).setOnClickListener(this);

		tv_left_text = (TextView) findViewById(R.id.tv_back_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("设置");
		tv_left_text.setOnClickListener(this);

		lv_updateVersion = findViewById(R.id.ll_upgrade);
		lv_updateVersion.setOnClickListener(this);
		tv_updateVersion = (TextView) findViewById(R.id.tv_version);

		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		try {
			// Looks up this app's own package. If the lookup fails, versionName stays "" and the
			// label shows empty parentheses.
			packInfo = packageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_updateVersion.setText("当前版本(" + versionName + ")");

		// 友盟自动检测更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// With the automatic popup off, this listener alone decides what the user sees after a
		// check.
		UmengUpdateAgent.setUpdateListener(new UpdateStatusListener(this));

		ll_usage = findViewById(R.id.ll_usage_strip);
		ll_usage.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalSettingActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalSettingActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back_normal:
			finish();
			break;
		case R.id.tv_back_text:
			finish();
			break;
		case R.id.ll_upgrade:
			// Starts an update check; its result arrives in UpdateStatusListener.onUpdateReturned.
			UmengUpdateAgent.forceUpdate(PersonalSettingActivity.this);
			break;

		case R.id.ll_usage_strip:
			Uri uri = Uri.parse("http://www.jobsite.example/mobile/agree.html");
			// ACTION_VIEW lets the system open the terms page in whatever app handles that URI.
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}
}
