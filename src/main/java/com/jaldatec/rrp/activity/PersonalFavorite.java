/*
 * Shows the users the current user follows, fetched page by page from a remote list endpoint.
 * initData posts the session, uuid and the minid cursor. The handler appends parsed records to
 * adapterList, updates minid from the response and refreshes FeedAdapter, which displays that same
 * list. Only pulling up from the end loads more, and a click opens the chosen user's detail screen
 * by uuid.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.FeedAdapter;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFavorite extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View title_bar;
	private TextView tv_left;


	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * Paging cursor: empty for the first request, then replaced by each successful response's
	 * minid, so the next request sends the server's last value.
	 */
	String minid = "";
	FeedAdapter adapter;
	/**
	 * Shared with FeedAdapter; records are only appended, so earlier pages stay in place.
	 */
	ArrayList<HashMap<String, String>> adapterList = new ArrayList<HashMap<String, String>>();
	/**
	 * Created with the activity, so responses are handled on the UI thread where the list views
	 * can be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ends the refresh indicator for every message, success or not, so the list is not
			// left in the loading state.
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				
				try {
					JSONObject jsonObject = new JSONObject(str);

					String result = jsonObject.getString("result");
					if ("0".equals(result)) {
						String value = jsonObject.getString("data");
						// A blank data field leaves minid and the list untouched; an empty list
						// still moves minid but skips the adapter refresh.
						if (AppUtils.isNotBlank(value)) {
							minid = new JSONObject(value).getString("minid");
							String contact = new JSONObject(value).getString("list");
							ArrayList<HashMap<String, String>>list = parserData(contact);
							if (list != null && list.size() > 0) {
								adapterList.addAll(list);
								adapter.notifyDataSetChanged();
							}
						}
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

	final void initData() {

		String url = "http://app.service.example/index.php/Home/Profile/favouriteList";
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("sessionid", RrpApplication.getInstance().getSessionId());
		data.put("uuid", RrpApplication.getInstance().getUuid());
		data.put("minid", minid);
		new ApiRequest(this, url, data, handler,
				10000);
	}

	/**
	 * Turns a JSON array into maps with the uuid, imgurl, username and feedmsg keys. Blank input
	 * gives an empty list, and a malformed entry stops the loop, so only the records built before
	 * it are returned.
	 */
	final ArrayList<HashMap<String, String>> parserData(String value) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (AppUtils.isNotBlank(value)) {
			try {
				JSONArray jsonArray = new JSONArray(value);
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, String> record = new HashMap<String, String>();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String uuid = jsonObject.getString("uuid");
					String imgurl = jsonObject.getString("imgurl");
					String username = jsonObject.getString("username");
					String feedmsg = jsonObject.getString("feedmsg");
					record.put("uuid", uuid);
					record.put("imgurl", imgurl);
					record.put("username", username);
					record.put("feedmsg", feedmsg);
					list.add(record);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left_arrow:
			
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_personal_favorite);
		ViewUtils.inject(this);
		title_bar = findViewById(R.id.lay_topbar);
		((TextView) title_bar.findViewById(R.id.tv_titlebar_center)).setText("我的关注");
		title_bar.findViewById(R.id.tv_titlebar_right).setVisibility(View.INVISIBLE);
		tv_left = (TextView) title_bar.findViewById(R.id.tv_titlebar_left_arrow);
		tv_left.setOnClickListener(this);
		tv_left.setText(" 我");
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.hlv_favorite);

		listView = pullToRefreshListView.getRefreshableView();
		// Only pull-from-end is enabled, matching the empty pull-down callback; pulling up fetches
		// the next page through initData.
		pullToRefreshListView.setMode(Mode.PULL_FROM_END);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中");
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						initData();
					}
				});
		adapter = new FeedAdapter(this, adapterList);
		listView.setAdapter(adapter);
		pullToRefreshListView.setOnItemClickListener(this);

		// First page load; minid is still empty here.
		initData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicked positions are one past the adapterList index, so position 1 opens the first
		// record.
		if (adapterList != null && adapterList.size() > 0) {
			String touuid = adapterList.get(position - 1).get("uuid");
			Intent intent = new Intent(PersonalFavorite.this,
					RecommentDetailActivity.class);
			intent.putExtra("touuid", touuid);
			startActivity(intent);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalFavorite");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalFavorite");
		MobclickAgent.onResume(this);
	}
}
