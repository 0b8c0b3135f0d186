/*
 * Shows talent search results for the keyword passed as "value", with four filter tabs in an
 * ExpandTabView above a list that refreshes on pull-down and loads more on pull-up. Requests go
 * through expandTabView.getServiceData, and replies come back to this activity's handler, which
 * replaces or appends to talents depending on GlobalFlags.replaceResults. offset counts loaded
 * pages: pull-down resets it to 0 and each successful reply adds one. onCreate runs initView first
 * because initData, pullRefresh and the handler use the list and adapter it creates.
 */
package com.jaldatec.rrp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.TalentAdapter;
import com.jaldatec.rrp.bean.TalentMarket;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.GlobalFlags;
import com.jaldatec.rrp.view.expandtabview.ExpandTabView;
import com.jaldatec.rrp.view.expandtabview.MViewLeft;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchTalentsActivity extends Activity {

	@ViewInject(R.id.expandtab_viewon_left) ExpandTabView expandTabView;
	@ViewInject(R.id.tv_left) private TextView tv_left;
	@ViewInject(R.id.tv_center)private TextView tv_center;

	/** 内置适配器 */
	TalentAdapter adapter;
	private ListView listView;
	PullToRefreshListView pullToRefreshListView;
	/**PullRefresh获取数据偏移量 */
	int offset;
	/**
	 * Backing list shared with TalentAdapter; the handler edits it in place and then calls
	 * notifyDataSetChanged.
	 */
	ArrayList<TalentMarket.Talent> talents = new ArrayList<TalentMarket.Talent>();
	public static boolean flag;
	private MViewLeft viewLeft;
	private ArrayList<View> mViewArray = new ArrayList<View>();

	/**
	 * Every reply first ends the refresh animation. A null parse leaves the list unchanged. Result
	 * "0" either replaces the list (offset reset to 0) or appends to it, then offset goes up by
	 * one: after a replace it is 1, so the next pull-up asks for page 1. The page is also cached
	 * through saveTalents. Result "1" empties the list, and what 2 reports no network.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			pullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 0: // 有数据返回
				TalentMarket talentMarket = AppUtils.fromJson(result,
						TalentMarket.class);
				if (talentMarket == null) {
					adapter.notifyDataSetChanged();
					break;
				}
				if ("0".equals(talentMarket.result)) {
					if (GlobalFlags.replaceResults) {
						talents.clear();
						talents.addAll(0, talentMarket.data.list);
						offset = 0;
					} else {
						talents.addAll(talentMarket.data.list);
					}
					offset++;
					LocalDataManager.getInstance(getApplicationContext()).saveTalents(talentMarket.data.list);
				}
				if ("1".equals(talentMarket.result)) {
					talents.clear();
				}
				adapter.notifyDataSetChanged();
				break;
			case 2:
				AppUtils.showToast(SearchTalentsActivity.this, "网络未连接，请检查您的网络");
				break;
			default:
				break;
			}
		}
	};

	/** 初始化标题及筛选栏 */
	private void initData() {
		String value = getIntent().getStringExtra("value");
		// The title is the searched keyword, which is also handed to setValue with the handler and
		// the "talent" tag.
		tv_center.setText(value);
		ArrayList<String> listString = new ArrayList<String>();
		listString.add("北京");
		listString.add("工作经验");
		listString.add("学历");
		listString.add("年龄");
		// One MViewLeft per tab label, in listString order, so setValue receives matching labels
		// and views.
		for(String s : listString){
			viewLeft = new MViewLeft(this, expandTabView, s);
			mViewArray.add(viewLeft);
		}
		expandTabView.setValue(listString, mViewArray, value, handler, "talent");
	}

	/** 模板初始化 */
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_1);
		listView = pullToRefreshListView.getRefreshableView();
		// BOTH enables pull-down and pull-up; the labels below are set on the end (pull-up)
		// loading layout only, as getLoadingLayoutProxy(false, true) selects it.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中");
		adapter = new TalentAdapter(SearchTalentsActivity.this, talents);
		listView.setAdapter(adapter);
	}

	/** PullRefresh滑动操作及网络请求 */
	private void pullRefresh() {
		// Any change in scroll state closes an open filter tab.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (expandTabView != null) 
					expandTabView.onPressBack();
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (AppUtils.isNoNetwork(SearchTalentsActivity.this)) 
					AppUtils.showToast(SearchTalentsActivity.this,"网络未连接，请检查您的网络");
				else {
                       // The talents index is the position minus one, so list row 1 opens
                       // talents[0]; the detail screen gets the talent's uuid under "touuid" with
                       // FLAG "TALENT".
                       TalentMarket.Talent talent = talents.get(position - 1);
                       LogUtils.i("条目被点击了");
                       Intent intent = new Intent();
                       intent.putExtra("FLAG", "TALENT");
                       intent.putExtra("touuid", talent.uuid);
                       intent.setClass(SearchTalentsActivity.this,RecommentDetailActivity.class);
                       startActivity(intent);
				}
			}
		});

		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the page at the current offset and clears replaceResults, which the
				// handler reads to append rather than replace.
				expandTabView.getServiceData("http://app.jobs.example/index.php/Home/Search/talentList", offset, SearchTalentsActivity.this);
                GlobalFlags.replaceResults = false;
				
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts paging from page 0.
				offset = 0;
				expandTabView.getServiceData("http://app.jobs.example/index.php/Home/Search/talentList", offset,SearchTalentsActivity.this);
				
				
			}
		  });
	}

	@OnClick(R.id.tv_left)
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			if (expandTabView != null)
				expandTabView.onPressBack(); // 关闭二次联动控件
			finish();
			break;
		default:
			break;
		}
	}

	/** OnBackPressed监听，进行页面跳转 */
	@Override
	public void onBackPressed() {
		// Closes any open tab and drops the tab views before finishing.
		super.onBackPressed();
		mViewArray.clear();
		expandTabView.onPressBack();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_select);
		ViewUtils.inject(this);
		initView();
		initData();
		pullRefresh();
		// Initial load at offset 0, once the listeners and handler are in place.
		expandTabView.getServiceData("http://app.jobs.example/index.php/Home/Search/talentList", offset,this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchTalentsActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchTalentsActivity");
		MobclickAgent.onResume(this);
	}

}
