/*
 * Shows the signed-in user's published job postings in a list, with a button to add another. Every
 * onResume calls initData. initData sends a request carrying the session id and uuid from
 * RrpApplication, then sets a new adapter over the pubjobs list. The handler gets the reply as a
 * JSON string in msg.obj under what 0. When result is "0", it refills pubjobs through parserData
 * and refreshes the adapter. The back arrow and the "我" label both return to MainActivity and
 * finish this screen.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.JobListAdapter;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Pubjob;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的工职
 * 
 */
public class IssueJobActivity extends Activity implements View.OnClickListener {
	private TextView tv_left_text, tv_center;
	private ListView lv_issue;
	private ArrayList<Pubjob> pubjobs = new ArrayList<Pubjob>();
	JobListAdapter adapter;
	/**
	 * Only messages with what 0 are handled. A reply whose result is not "0" leaves the current
	 * rows untouched. A reply with no result key or invalid JSON does the same, through the
	 * JSONException catch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String strJson = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(strJson);
					String result = jsonObject.getString("result");
					if (result.equals("0")) {
						parserData(strJson);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		String sessionId = RrpApplication.getInstance().getSessionId();
		map.put("sessionid", sessionId);
		map.put("uuid", RrpApplication.getInstance().getUuid());
		new ApiRequest(IssueJobActivity.this, "https://app.recruit.example/index.php/Home/Job/pubJobList", map,
				handler, 3000);
		// Because initData runs on each resume, a new adapter is set every time. Each one is given
		// the same pubjobs list, which parserData clears and refills in place, so
		// notifyDataSetChanged in the handler is the only refresh step.
		adapter = new JobListAdapter(IssueJobActivity.this, pubjobs, true);
		lv_issue.setAdapter(adapter);
	}

	private void initView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.tv_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("我");
		tv_left_text.setOnClickListener(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("我发布的招聘职位");
		lv_issue = (ListView) findViewById(R.id.lv_issue);
		View view_add = findViewById(R.id.view_right);
		view_add.setBackgroundResource(R.drawable.addjob);
		view_add.setOnClickListener(this);
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	final void parserData(String json) {
		try {
			// The list is cleared before parsing. A "list" of three objects ends with exactly
			// three Pubjob rows, and a parse failure partway keeps only the entries added before
			// it.
			pubjobs.clear();
			JSONObject jsonObject = new JSONObject(json);
			String result = jsonObject.getString("result");
			// When result is blank or not "0", nothing is added, so the list stays empty after the
			// clear above.
			if (AppUtils.isNotBlank(result) && result.equals("0")) {
				String dataString = jsonObject.getString("data");
				JSONObject dataObject = new JSONObject(dataString);
				JSONArray jobArray = dataObject.getJSONArray("list");
				for (int i = 0; i < jobArray.length(); i++) {
					// Each array entry is turned back into its JSON text, because
					// AppUtils.fromJson takes a string.
					String jobJson = jobArray.get(i).toString();
					Pubjob job = AppUtils.fromJson(jobJson, Pubjob.class);
					pubjobs.add(job);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_left:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tv_left_text:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// The add button opens IssueNewJobActivity with nameKey set to the recruitmentJ_job
		// string. IssueWorkwillActivity opens the same screen with applyJ_job instead.
		case R.id.view_right:
			intent = new Intent(this, IssueNewJobActivity.class);
			intent.putExtra("nameKey", getString(R.string.recruitmentJ_job));
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_job);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name given to onPageEnd matches the one given to onPageStart in onResume, so
		// the two calls pair up for this screen.
		MobclickAgent.onPageEnd("IssueJobActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means the list is fetched again after returning
		// from IssueNewJobActivity.
		initData();
		MobclickAgent.onPageStart("IssueJobActivity");
		MobclickAgent.onResume(this);
	}

}
