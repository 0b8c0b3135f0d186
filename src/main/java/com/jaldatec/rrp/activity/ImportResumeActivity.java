/*
 * Lets the user import a resume from one of three job sites using that site's account and
 * password. The launching intent's "tag" extra chooses the title, the username hint and the "type"
 * value that is sent. submit checks both fields, shows a loading dialog and POSTs the form.
 * ImportResumeCallback dismisses the dialog and closes this screen when the import succeeds.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class ImportResumeActivity extends Activity implements View.OnClickListener{
	private View title_bar;
	private TextView tv_center;
	private TextView tv_left;
	private Intent intent;
	private String tag;
	private EditText et_username;
	private EditText et_password;
	/**
	 * Not private because ImportResumeCallback reads its window token to hide the keyboard.
	 */
	TextView tv_ensure;
	private String username;
	private String password;
	private HttpUtils http;
	private RequestParams params;
	/**
	 * Stays "" when the tag matches none of the three sites, and is still sent as "type".
	 */
	private String type = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_resume);
		
		title_bar = findViewById(R.id.title_nav);
		tv_center = (TextView) title_bar.findViewById(R.id.tv_center);
		tv_left = (TextView) title_bar.findViewById(R.id.tv_left);
		tv_left.setText(" 微简历");
		tv_left.setOnClickListener(this);
		
		intent = getIntent();
		tag = intent.getStringExtra("tag");
		tv_ensure = (TextView) findViewById(R.id.tv_ensure);
		tv_ensure.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		
		// The launcher must supply a "tag" extra; if it is absent, tag is null and equals throws.
		if(tag.equals("zhilian")){
			tv_center.setText("从智联导入简历");
			et_username.setHint("邮箱/用户名");
			type = "zhilian";
		}
		if(tag.equals("liepin")){
			tv_center.setText("从猎聘网导入简历");
			et_username.setHint("手机号/邮箱");
			type = "liepin";
		}
		if(tag.equals("51job")){
			tv_center.setText("从51job导入简历");
			et_username.setHint("手机号/用户名/Email");
			type = "51job";
		}
	}
	
	

	/**
	 * Both fields are trimmed before checking, so input of only spaces counts as empty and gets a
	 * toast, and no request is sent.
	 */
	private void submit() {
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(password)){
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Shown before the request starts; ImportResumeCallback dismisses it on both success and
		// failure.
		LoadingDialog.showLoading(this);
		http = new HttpUtils();
		params = new RequestParams();
		params.addBodyParameter("opt_type", "import");
		params.addBodyParameter("uuid", ((RrpApplication)getApplication()).getUuid());
		params.addBodyParameter("account", username);
		params.addBodyParameter("pwd", password);
		params.addBodyParameter("type", type);
		http.send(HttpRequest.HttpMethod.POST,"https://api.jobapp.example/app/resume/import.do", params , new ImportResumeCallback(this));
	}



	@Override
	public void onClick(View v) {
		// Only the back branch uses the manager, hiding the keyboard before finishing.
		InputMethodManager manager = ((InputMethodManager)this.getSystemService(Activity.INPUT_METHOD_SERVICE));
		switch(v.getId()){
			case R.id.tv_left:
				manager.hideSoftInputFromWindow(tv_left.getWindowToken(), 0);
				finish();
				break;
			case R.id.tv_ensure:
				submit();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImportResumeActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ImportResumeActivity");
		MobclickAgent.onResume(this);
	}
}
