/*
 * Shows a pageable list of job search results filtered through four ExpandTabView tabs.
 * ExpandTabView issues each fetch to the jobList endpoint with the current page offset. Replies
 * come back on handler, which replaces or extends employerlist depending on
 * GlobalFlags.replaceResults and then refreshes the adapter. Pulling down reloads from offset 0,
 * pulling up requests the next page, and tapping a row opens JobDetailActivity with the job id,
 * user name, kaopu value and the row's thumbnail.
 */
package com.jaldatec.rrp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.EmployerAdapter;
import com.jaldatec.rrp.bean.EmployerMarket;
import com.jaldatec.rrp.bean.EmployerMarket.Employer;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.GlobalFlags;
import com.jaldatec.rrp.view.expandtabview.ExpandTabView;
import com.jaldatec.rrp.view.expandtabview.MViewLeft;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchEmployersActivity extends Activity {
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	@ViewInject(R.id.expandtabview)
	ExpandTabView expandTabView;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	EmployerAdapter adapter;
	// 分页偏移量
	int offset;

	/**
	 * Backs adapter; handler changes this list in place and then calls notifyDataSetChanged.
	 */
	ArrayList<Employer> employerlist = new ArrayList<Employer>();

	/**
	 * ViewUtils.inject must run before initData, which uses the injected tv_center and
	 * expandTabView, and pullRefresh needs the listView that initView assigns. The first fetch
	 * uses offset 0, its default value.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employer);
		ViewUtils.inject(this);
		initView();
		initData();
		pullRefresh();
		expandTabView.getServiceData("http://api.jobmatch.example/index.php/Home/Search/jobList", offset, this);
	}

	private MViewLeft viewLeft;

	private ArrayList<View> mViewArray = new ArrayList<View>();

	// 初始化搜索菜单
	private void initData() {
		// The value extra is both the screen title and an argument to setValue, together with
		// handler and the employ type string.
		String value = getIntent().getStringExtra("value");
		tv_center.setText(value);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("朝阳");
		mTextArray.add("工作性质");
		mTextArray.add("薪资");
		mTextArray.add("福利");
		// One MViewLeft per tab title, in the same order as mTextArray, since setValue receives
		// both lists side by side.
		for (String title : mTextArray) {
			viewLeft = new MViewLeft(this, expandTabView, title);
			mViewArray.add(viewLeft);
		}

		expandTabView.setValue(mTextArray, mViewArray, value, handler, "employ");

	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulllist);
		listView = pullToRefreshListView.getRefreshableView();
		// Mode.BOTH enables both pull-down and pull-up; the labels set below apply only to the end
		// (pull-up) loading layout.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新"); // 刚上拉时，显示的提示
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新"); // 释放后显示的提示
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中"); // 刷新时
		adapter = new EmployerAdapter(this, employerlist);
		listView.setAdapter(adapter);
	}

	private void pullRefresh() {

		// 列表item
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state collapses an open filter tab.
				if (expandTabView != null) {
					expandTabView.onPressBack();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (AppUtils.isNoNetwork(SearchEmployersActivity.this)) {
					AppUtils.showToast(SearchEmployersActivity.this,
							"网络未连接，请检查您的网络");
				} else {
					ImageView pidImg = (ImageView) view
							.findViewById(R.id.employer_picture);
					// The thumbnail is passed on as a Bitmap extra, so the row image must hold a
					// BitmapDrawable when tapped or the cast throws.
					Bitmap productImg = ((BitmapDrawable) pidImg.getDrawable())
							.getBitmap();
					// List positions are one greater than employerlist indices, so position 1
					// opens the first employer.
					Employer employer = employerlist.get(position - 1);
					Intent i = new Intent();
					// 包装数据
					Bundle b = new Bundle();
					b.putString("jobid", employer.jobid);
					b.putString("username", employer.username);
					b.putString("kaopu", employer.kopvalue);
					b.putParcelable("productImg", productImg);// 封面图
					i.putExtra("bundle", b);
					i.setClass(SearchEmployersActivity.this,
							JobDetailActivity.class);
					startActivity(i);
				}
			}
		});

		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts from the first page.
						offset = 0;
						expandTabView.getServiceData("http://api.jobmatch.example/index.php/Home/Search/jobList", offset, SearchEmployersActivity.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up fetches with the current offset, which is the count of pages
						// loaded so far, and clears replaceResults so the handler appends rather
						// than replaces.
						expandTabView.getServiceData("http://api.jobmatch.example/index.php/Home/Search/jobList", offset,SearchEmployersActivity.this);
						GlobalFlags.replaceResults=false;
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String json = (String) msg.obj;
			// Every message ends the refresh indicator first, whatever its outcome.
			pullToRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				EmployerMarket employerMarket = AppUtils.fromJson(json,
						EmployerMarket.class);
				// A null parse result shows a load-failure toast and leaves the list as it is.
				if (employerMarket == null) {
					AppUtils.showToast(getApplicationContext(),
							"加载失败，请稍后重试");
				} else {

					if ("0".equals(employerMarket.result)) {
						// With replaceResults set, the list is cleared and offset reset before
						// this page is counted. A fresh first page leaves offset at 1, so the next
						// pull-up asks for page 1. Each appended page then raises offset by one.
						if(GlobalFlags.replaceResults){
							employerlist.clear();
							offset=0;
						}
						offset+=1;
						employerlist.addAll(employerMarket.data.list);

					}
					// A result of 1 empties the list.
					if ("1".equals(employerMarket.result)) {
						employerlist.clear();
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				break;

			case 2:// 无法连接

				AppUtils.showToast(SearchEmployersActivity.this, "网络未连接，请检查您的网络");
				break;
			}

		};
	};

	/**
	 * Bound by xUtils to tv_left; collapses the filter tab, then finishes with the top-exit
	 * animation.
	 */
	@OnClick({ R.id.tv_left })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
			if (expandTabView != null) {
				expandTabView.onPressBack();
			}
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.custom_top_exit);
			break;

		}
	}

	/**
	 * Collapses any open filter tab when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		expandTabView.onPressBack();
	}

	/**
	 * Umeng tracking uses the page name SearchEmployersActivity for both page start and page end.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchEmployersActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchEmployersActivity");
		MobclickAgent.onResume(this);

	}
}
