/*
 * Shows the current user's work records from the local store in a list and reloads them on every
 * resume, so records added in AddWorkOrEducationExpActivity appear on return. The right button
 * opens that screen with "exp" set to "work"; both left buttons finish. WorkexpAdapter reads the
 * workexps field directly, so refreshing means replacing that list and notifying the adapter.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工作经历
 */
public class WorkExperienceActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.tv_left_text)
	TextView tv_left_text;

	@ViewInject(R.id.middle_text)
	TextView tv_center;

	@ViewInject(R.id.right_text)
	TextView tv_right;

	@ViewInject(R.id.lv_workexp)
	ListView lv_workexp;

	ArrayList<HashMap<String, String>> workexps = new ArrayList<HashMap<String, String>>();

	LocalDataManager dao;

	private WorkexpAdapter adapter;

	/**
	 * Runs from onResume, after onCreate has set dao and adapter; the adapter sees the new list
	 * because it reads activity.workexps on each call rather than holding its own copy.
	 */
	private void initData() {
		workexps.clear();
		workexps = dao.getWorkRecords(((RrpApplication) getApplication()).getUuid());
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		tv_center.setText("工作经历");
		tv_right.setBackgroundResource(R.drawable.add);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("  ");
		// tv_left_text gets a listener here and through @OnClick; both paths lead to onClick.
		tv_left_text.setOnClickListener(this);
	}

	@Override
	@OnClick({ R.id.left_text, R.id.tv_left_text, R.id.right_text })
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		case R.id.tv_left_text:
			finish();
			break;
		case R.id.right_text:
			intent = new Intent(WorkExperienceActivity.this, AddWorkOrEducationExpActivity.class);
			intent.putExtra("exp", "work");
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_experience);
		ViewUtils.inject(this);
		initView();
		// dao and adapter must exist before onResume, since initData uses both.
		dao = LocalDataManager.getInstance(this);
		adapter = new WorkexpAdapter(this);
		lv_workexp.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		MobclickAgent.onPageStart("WorkExperienceActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WorkExperienceActivity");
		MobclickAgent.onPause(this);
	}

}
