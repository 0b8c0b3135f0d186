/*
 * Shows a pull-to-refresh feed list. onCreateView builds the layout through createFeedView, and
 * onResume starts the first load once the application's uuid is not "0". loadFeeds sends a request
 * whose reply reaches FeedHandler, which fills the shared feeds list and notifies the adapter.
 * FeedRefreshListener sets reqType to "1" on pull-down (replace the list) or "0" on pull-up
 * (append after minId) before calling loadFeeds. Size and keyboard callbacks swap the tab bar and
 * the input bars.
 */
package com.jaldatec.rrp.feed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.AddDynamicActivity;
import com.jaldatec.rrp.activity.FcircleFriendsActivity;
import com.jaldatec.rrp.adapter.FcircleFeedAdapter;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.FcircleFeeds;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.RelativeLayoutResize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class FeedFragment extends Fragment implements View.OnClickListener, RelativeLayoutResize.OnSizeChangedListenner {

	private RelativeLayout tabBar;
	/**
	 * The tab bar passed in here is hidden by onSizeChange while shown is true.
	 */
	public FeedFragment(RelativeLayout tabBar) {
		this.tabBar = tabBar;
	}
	/** As Android makes it again when it recreates the main screen; the tab bar is then found in onCreateView. */
	public FeedFragment() {
	}
	/**
	 * FeedHandler calls onRefreshComplete on this after every message, so the spinner stops on
	 * success, failure and offline alike.
	 */
	PullToRefreshListView refreshListView;
	private ListView listView;
	FcircleFeedAdapter adapter;

	private String refreshTime;

	/**
	 * Toggled by KeyboardStateListener and also handed to the adapter.
	 */
	View inputBar;

	/**
	 * Paging cursor: FeedHandler updates it from each reply's non-blank minid, and pull-up loads
	 * send it back; it starts empty.
	 */
	String minId = "";
	/**
	 * "1" makes FeedHandler replace the list with the reply, and any other value appends to it;
	 * FeedRefreshListener sets it before each load.
	 */
	String reqType = "1";

	/**
	 * The same list instance is given to the adapter, so FeedHandler edits it in place and then
	 * notifies the adapter.
	 */
	List<FcircleFeeds.Feed> feeds = new ArrayList<FcircleFeeds.Feed>();

	/**
	 * Static and overwritten by every onCreateView, so it holds only the most recently created
	 * view.
	 */
	public static View rootView;
	private View contentView;
	private TextView tabLabel1;
	private TextView tabLabel2;
	private TextView tabLabel3;
	private TextView tabLabel4;
	private TextView publishButton;

	void loadFeeds(String minid) {
		//判断网络是否连接
		if (AppUtils.isNoNetwork(getActivity())) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessageDelayed(msg, 1000);
		}else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sessionid", ((RrpApplication) getActivity().getApplication()).getSessionId());
			params.put("uuid", ((RrpApplication) getActivity().getApplication()).getUuid());
			// Each request asks for a page of 10 items.
			params.put("count", "10");
			params.put("minid", minid);
			params.put("reqtype", reqType);
			// The final 0 matches the message case that FeedHandler parses as a feed reply.
			new ApiRequest(getActivity(), "http://app.example/index.php/Home/Feed/newFeedList", params, handler, 0);
		}
	}

	/**
	 * Makes sure the automatic load in onResume happens only once per fragment instance.
	 */
	private boolean firstLoad = true;

	private Handler handler = new FeedHandler(this);

	public View createFeedView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.activity_fcircle, null);
		RelativeLayoutResize keyboardDetectorLayout = (RelativeLayoutResize) rootView.findViewById(R.id.keyboard_detector_layout);
		keyboardDetectorLayout.setOnSizeChangedListenner(this);
		this.inputBar = rootView.findViewById(R.id.layout_bottom);
		// Two separate callbacks: size changes swap the tab bar and the adapter's input layout,
		// and keyboard state changes toggle inputBar.
		keyboardDetectorLayout.setOnKeyboardStateChangedListener(new KeyboardStateListener(this));

		View backButton = rootView.findViewById(R.id.btn_back);
		backButton.setVisibility(View.INVISIBLE);

		TextView titleText = (TextView) rootView.findViewById(R.id.txt_title);
		titleText.setText("动态");

		publishButton = (TextView) rootView.findViewById(R.id.btn_complete);
		// Kept hidden until onResume sees a uuid other than "0"; only then is it shown and given
		// its click handler.
		publishButton.setVisibility(View.INVISIBLE);
		publishButton.setText("发布");

		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		listView = refreshListView.getRefreshableView();
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// Taken once per view creation and passed to the adapter.
		refreshTime = dateFormat.format(new Date());

		adapter = new FcircleFeedAdapter(getActivity(), feeds, inputBar, refreshTime);
		listView.setAdapter(adapter);

		refreshListView.setOnRefreshListener(new FeedRefreshListener(this));

		contentView = rootView.findViewById(R.id.ll_content);
		contentView.setOnClickListener(this);

		tabLabel1 = (TextView) rootView.findViewById(R.id.txt_label1);
		tabLabel2 = (TextView) rootView.findViewById(R.id.txt_label2);
		tabLabel3 = (TextView) rootView.findViewById(R.id.txt_label3);
		tabLabel4 = (TextView) rootView.findViewById(R.id.txt_label4);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case can only be reached after onResume has attached the click listener to the
		// button.
		case R.id.btn_complete:
			Intent intent = new Intent(getActivity(), AddDynamicActivity.class);
			intent.putExtra("exp", "work");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.ll_content:
			startActivity(new Intent(getActivity(), FcircleFriendsActivity.class));
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createFeedView(inflater);
		// With the no-argument constructor there is no tab bar yet, so it is looked up in the
		// activity's view tree.
		if (tabBar == null) {
			tabBar = (RelativeLayout) getActivity().findViewById(R.id.rl_main_tabs);
		}
		// A view can have only one parent, so it is detached from any earlier container before
		// being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The condition is checked on every resume until it passes; until then nothing loads and
		// the publish button stays hidden.
		if (firstLoad && !RrpApplication.getInstance().getUuid().equals("0")) {
			loadFeeds("");
			firstLoad = false;
			publishButton.setVisibility(View.VISIBLE);
			publishButton.setOnClickListener(this);
		}
	}

	@Override
	public void onSizeChange(boolean shown, int w, int h) {
		if (shown) {
			tabBar.setVisibility(View.GONE);
			adapter.inputLayout.setVisibility(View.VISIBLE);
		}else {
			tabBar.setVisibility(View.VISIBLE);
			adapter.inputLayout.setVisibility(View.GONE);
		}
	}
}
