/*
 * Edits one profile field, named by the key extra and prefilled from the content extra, and saves
 * it through a remote request. Saving strips all whitespace and refuses empty input, while back,
 * the left text and the left arrow only trim, and they close when the text is empty. Any non-empty
 * path goes through submit, which closes without a request when nothing changed; otherwise the
 * handler stores the confirmed value locally and returns it to the caller.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//个人信息编辑
public class PersonalDetailEditActivity extends Activity implements
		View.OnClickListener {

	private View title_bar;
	private TextView tv_center;
	TextView tv_right;
	private TextView tv_left;
	private TextView tv_left_text;
	private EditText et_content;

	Intent intent;
	String content;
	/**
	 * The value passed in at start, compared against content in submit to skip unchanged saves.
	 */
	private String tempContent = "";
	String key;
	LocalDataManager dao;

	/**
	 * what 0 carries a JSON response string; only result "0" saves locally and finishes, and other
	 * results just re-enable saving. what 1 shows a failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);

					String result = jsonObject.getString("result");
					if (result.equals("0")) {
						dao.savePersonalField(key,content,((RrpApplication)getApplication()).getUuid());
						Bundle bundle = new Bundle();
						bundle.putString("content", content);
						intent.putExtra("descBundle", bundle);
						// The caller receives the new text under content inside the descBundle
						// extra, with result code 0x04.
						setResult(0x04, intent);
						finish();
						overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1:
				Toast.makeText(PersonalDetailEditActivity.this, "更新失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Re-enabled after every response so the user can save again; submit disabled it to
			// block repeat requests while one is pending.
			tv_right.setClickable(true);
		}
	};

	@Override
	public void onBackPressed() {
			content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				finish();
			} else {
				submit();
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存按钮
		case R.id.tv_titlebar_right:
			content = et_content.getText().toString().trim();
			// 替换所有空格 回车 制表符 换行（\\s）一起去掉
			content = content.replaceAll("\\s+", "");
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "输入不能为空", Toast.LENGTH_SHORT).show();
				InputMethodManager im_back = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im_back.hideSoftInputFromWindow(tv_right.getWindowToken(), 0);
				break;
			} else {
				submit();
			}

			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(tv_right.getWindowToken(), 0);

			break;
		case R.id.tv_titlebar_left_txt:
			content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)){
				finish();
			}  else {
				submit();
			}
			InputMethodManager im3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im3.hideSoftInputFromWindow(tv_left.getWindowToken(), 0);

			break;
		case R.id.tv_titlebar_left_arrow:
			content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)){
				finish();
			}  else {
				submit();
			}
			InputMethodManager im2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im2.hideSoftInputFromWindow(tv_left.getWindowToken(), 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_personaldetailedit);
		title_bar = findViewById(R.id.lay_topbar);
		tv_center = (TextView) title_bar.findViewById(R.id.tv_titlebar_center);
		tv_right = (TextView) title_bar.findViewById(R.id.tv_titlebar_right);
		tv_right.setText("保存");
		tv_right.setOnClickListener(this);
		tv_left_text = (TextView) title_bar.findViewById(R.id.tv_titlebar_left_txt);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("  ");
		tv_left_text.setOnClickListener(this);
		tv_left = (TextView) findViewById(R.id.tv_titlebar_left_arrow);
		tv_left.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_personaledit_name);
		intent = getIntent();

		// Both extras are required: key is dereferenced below and content's length sets the
		// cursor.
		this.key = intent.getStringExtra("key");
		this.content = intent.getStringExtra("content");
		this.tempContent = this.content;
		// Only the userdesc field gets the 300-character limit and its own title.
		if (this.key.equals("userdesc")) {
			InputFilter[] filters = { new InputFilter.LengthFilter(300) };
			et_content.setFilters(filters);
			tv_center.setText("自我描述");
		}

		et_content.setText(content);
		et_content.setSelection(content.length());
		dao = LocalDataManager.getInstance(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalDetailEditActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalDetailEditActivity");
		MobclickAgent.onResume(this);
	}

	public void submit() {
		// Compared against the text as last read, so back paths that only trim can still close
		// without a request.
		if (tempContent.equals(content)) {
			finish();
		} else {

			final String urls = "http://app.service.example/index.php/Home/Profile/updateDesc";
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("sessionid", RrpApplication.getInstance().getSessionId());
			data.put("uuid", RrpApplication.getInstance().getUuid());
			// The field name itself is the form parameter, so the server receives key and value
			// next to the session id and uuid.
			data.put(this.key, content);
			new ApiRequest(this, urls, data, handler, 10000);
			tv_right.setClickable(false);
		}
	}
}
