/*
 * Lists the job-seeking intentions the signed-in user has published, with a button to add another.
 * initView builds one JobAdapter over the jobinits list, once, in onCreate. Each onResume sends
 * the session id and uuid to the jobIntList endpoint. When the reply's result is "0", the handler
 * passes the reply's data text to parserJobinit, which refills jobinits in place before the
 * adapter is told to redraw. Both back controls lead to MainActivity and finish this screen.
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
import com.jaldatec.rrp.adapter.JobAdapter;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Jobinit;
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
 * 我发布的求职意向
 * 
 */
public class IssueWorkwillActivity extends Activity implements View.OnClickListener {
	private TextView tv_left_text, tv_center;
	private View tv_right;
	private ListView lv_issue_workwill;
	private ArrayList<Jobinit> jobinits = new ArrayList<Jobinit>();
	JobAdapter adapter;
	/**
	 * Every message's obj is cast to String before the switch, but only what 0 is acted on. A
	 * missing result key or malformed JSON ends in the JSONException catch, and the rows stay as
	 * they were.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result;
			JSONObject jsonObject;
			String strJson = (String) msg.obj;
			switch (msg.what) {
			case 0:
				try {
					jsonObject = new JSONObject(strJson);
					result = jsonObject.getString("result");
					if (result.equals("0")) {
						String dataString = jsonObject.getString("data");
						// Only the value under "data" is handed on, so parserJobinit works on an
						// object holding a "list" array, not on the whole reply.
						parserJobinit(dataString);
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
		new ApiRequest(IssueWorkwillActivity.this, "https://app.recruit.example/index.php/Home/Job/jobIntList", map,
				handler, 3000);

	}

	private void initView() {
		findViewById(R.id.iv_left).setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.tv_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("我");
		tv_left_text.setOnClickListener(this);
		tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("我发布的工作意向");
		tv_right = findViewById(R.id.view_right);
		tv_right.setBackgroundResource(R.drawable.addjob);
		tv_right.setOnClickListener(this);
		lv_issue_workwill = (ListView) findViewById(R.id.lv_issue_workwill);
		// The adapter is built before any data arrives, so the list starts empty. It is given
		// jobinits, and the parser refills that same list rather than replacing it, so
		// notifyDataSetChanged is all the handler needs.
		adapter = new JobAdapter(jobinits, this, true, R.layout.item_issue_job_pubjob);
		lv_issue_workwill.setAdapter(adapter);

	}

	final void parserJobinit(String json) {
		try {
			// The list is cleared before parsing. A data object whose list has two entries yields
			// exactly two rows, and a failure partway keeps only the entries added before it.
			jobinits.clear();
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jobArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jobArray.length(); i++) {
				String jobJson = jobArray.get(i).toString();
				System.out.println(jobJson);
				Jobinit job = AppUtils.fromJson(jobJson, Jobinit.class);
				jobinits.add(job);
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
		case R.id.view_right:
			intent = new Intent(this, IssueNewJobActivity.class);
			// Opens the same IssueNewJobActivity as the job-posting screen, but with nameKey set
			// to the applyJ_job string.
			intent.putExtra("nameKey", getResources().getString(R.string.applyJ_job));
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_workwill);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name given to onPageEnd matches the one given to onPageStart in onResume, so
		// the two calls pair up.
		MobclickAgent.onPageEnd("IssueWorkwillActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume means the list is reloaded after coming back from
		// IssueNewJobActivity.
		initData();
		MobclickAgent.onPageStart("IssueWorkwillActivity");
		MobclickAgent.onResume(this);
	}

}
