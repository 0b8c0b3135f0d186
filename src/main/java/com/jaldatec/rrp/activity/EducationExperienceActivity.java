/*
 * Lists the current user's education records from the local database, with a right-hand button
 * that opens AddWorkOrEducationExpActivity in "education" mode. The list is reloaded in every
 * onResume, so entries added on the other screen or removed from the database show up when the
 * user returns. EducationexpAdapter and the delete listeners share this activity's list and dao
 * fields, which is why both are package-visible.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class EducationExperienceActivity extends Activity implements View.OnClickListener {
	private TextView tv_left_text;
	private ListView lv_educationexp;
	private EducationexpAdapter adapter;
	/**
	 * Assigned in onCreate, before the first onResume call to initData needs it.
	 */
	LocalDataManager dao;
	/**
	 * EducationexpAdapter reads this field on every call, so replacing the list in initData takes
	 * effect without a new adapter.
	 */
	ArrayList<HashMap<String, String>> educationexps = new ArrayList<HashMap<String, String>>();

	/**
	 * Replaces the whole list with a fresh database query for the current uuid, so deletions made
	 * locally since the last load show correctly.
	 */
	private void initData() {
		educationexps = dao.getEducations(((RrpApplication) EducationExperienceActivity.this.getApplication())
				.getUuid());
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		findViewById(R.id.iv_left_img).setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.tv_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("");
		tv_left_text.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("教育经历");
		TextView tv_right_text = (TextView) findViewById(R.id.tv_right_text);
		tv_right_text.setBackgroundResource(R.drawable.talentedit_sure_btn);
		tv_right_text.setOnClickListener(this);
		lv_educationexp = (ListView) findViewById(R.id.lv_educationexpList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_img:
			finish();
			break;
		case R.id.tv_left_text:
			finish();
			break;
		case R.id.tv_right_text:
			// No result is requested; the new entry appears through the reload in onResume.
			Intent intent = new Intent(this, AddWorkOrEducationExpActivity.class);
			intent.putExtra("exp", "education");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educationexp);
		initView();
		// Must be set before the adapter is attached, since onResume follows onCreate and queries
		// through dao.
		dao = LocalDataManager.getInstance(this);
		adapter = new EducationexpAdapter(this);
		lv_educationexp.setAdapter(adapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EducationExperienceActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		MobclickAgent.onPageStart("EducationExperienceActivity");
		MobclickAgent.onResume(this);
	}

}
