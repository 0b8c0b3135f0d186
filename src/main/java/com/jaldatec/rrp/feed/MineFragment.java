/*
 * Runs the profile tab: the user's name, avatar, points and level, entries to personal pages,
 * resume import and sharing, or login and register buttons when nobody is signed in. onResume
 * picks the layout. On the first load, initData either requests the profile from the server or,
 * when offline, reads it from LocalDataManager and passes it to applyProfile, which fills the
 * views. PersonalDetailsHandler receives the request's reply and PhotoDownloadCallback the avatar
 * download; both hold this fragment. rootView, nameView, username and the feedback agent are
 * static, so they are shared beyond any one instance.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.ImportResumeActivity;
import com.jaldatec.rrp.activity.IssueJobActivity;
import com.jaldatec.rrp.activity.IssueWorkwillActivity;
import com.jaldatec.rrp.activity.LoginActivity;
import com.jaldatec.rrp.activity.PersonalFavorite;
import com.jaldatec.rrp.activity.PersonalSettingsActivity;
import com.jaldatec.rrp.activity.RecommentDetailActivity;
import com.jaldatec.rrp.activity.RegistFirstActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.HeadImageConfig;
import com.jaldatec.rrp.utils.ShareUtils;
import com.jaldatec.rrp.view.BaseFragment;
import com.jaldatec.rrp.view.RebounceScrollView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.HashMap;

public class MineFragment extends BaseFragment implements OnClickListener {

	/**
	 * Static, yet onCreateView rebuilds it on each call, so it always holds the most recently
	 * built tree.
	 */
	private static View rootView;
	private RebounceScrollView scrollView;
	private LinearLayout loginLayout;
	/**
	 * Public and static, so code outside can set the name text. It points at the view in the last
	 * built tree.
	 */
	public static TextView nameView;
	private TextView integralView;
	ImageView avatarView;
	ImageView levelIcon;
	private File avatarFile;
	LocalDataManager userDao;
	private TextView kopvalueView;
	/**
	 * The last loaded name. When firstLoad is false, onResume shows it again instead of asking the
	 * server.
	 */
	public static String username = "";
	private TextView feedbackButton;
	/**
	 * Created and synced once per process in onCreateView. onClick relies on it being set before
	 * any click.
	 */
	private static FeedbackAgent feedbackAgent = null;
	private HttpUtils httpUtils;
	Bitmap avatarBitmap;
	private TextView loginButton;
	private TextView registerButton;
	private View titleBar;

	/**
	 * Only while this is true does onResume call initData. Otherwise it redraws from username, the
	 * avatar file and local data.
	 */
	public static boolean firstLoad = true;
	String userId;
	private RrpApplication app;
	private View favoritesEntry;
	private View issueEntry;

	/**
	 * Receives the profile request's reply. It is created with the instance, before initView runs.
	 */
	private Handler handler = new PersonalDetailsHandler(this);

	/**
	 * 用获取到的数据填充信息
	 * 
	 * @param profile 个人信息
	 */
	void applyProfile(HashMap<String, String> profile) {
		// A blank name falls back to a placeholder. It is kept in the static username, so later
		// resumes show it without a request.
		username = profile.get("username");
		if (AppUtils.isBlank(username)) {
			username = "还没起名";
		}
		nameView.setText(username);
		String integral = profile.get("integral");
		integralView.setText(integral);
		String headImgUrl = profile.get("imgurl");
		// With no image URL, a previously downloaded avatar file is shown if one exists. With a
		// URL, a background frame is set and the image is downloaded again.
		if(AppUtils.isBlank(headImgUrl)){
			if (avatarFile.exists()) {
				Bitmap bitmap = BitmapFactory
						.decodeFile(HeadImageConfig.headImagePath);
				avatarView.setImageBitmap(bitmap);
			}
		}else{
			avatarView.setBackgroundResource(R.drawable.bg_head_image_1);
		}
		if (AppUtils.isNotBlank(headImgUrl)) {
			downloadAvatar(headImgUrl);
		}
		String kopvalue = profile.get("kopvalue");
		kopvalueView.setText(kopvalue);
		if(AppUtils.isNotBlank(kopvalue)){
			// kopvalue is parsed as a float: below 9 shows level2, and 9 or more shows level3, so
			// "8.5" gives level2 and "9" gives level3. A blank value leaves the icon unchanged.
			if (Float.parseFloat(kopvalue)<9) {
				levelIcon.setBackgroundResource(R.drawable.level2);
			}else{
				levelIcon.setBackgroundResource(R.drawable.level3);
			}
		}
	}

	/**
	 * 下载头像
	 */
	public void downloadAvatar(String url) {
		// The old file is deleted first, so the download lands at HeadImageConfig.headImagePath,
		// the path every avatar reader here decodes.
		avatarFile.delete();
		httpUtils = new HttpUtils();
		httpUtils.download(url, HeadImageConfig.headImagePath, true, true,
				new PhotoDownloadCallback(this));
	}

	@Override
	public void initData() {
		// Offline, the stored profile for userId is applied at once. Online, a request is sent
		// only for a uuid that is neither blank nor "0", with the user's own uuid as touuid, so
		// the user fetches their own details.
		if (AppUtils.isNoNetwork(getActivity())) {
			applyProfile(userDao.getPersonalInfo(userId));
		} else {
			String uuid = RrpApplication.getInstance().getUuid();
			if (!(AppUtils.isBlank(uuid) || uuid.equals("0"))) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sessionid", app.getSessionId());
				params.put("uuid", uuid);
				params.put("touuid", uuid);
				String baseUrl = "http://app.example/index.php";
				String path = "/Home/Profile/perDetails";
				new ApiRequest(getActivity(), baseUrl + path, params, handler,
						30000);
			}
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_mine, null);
		// app and userId are set here, and onResume reads app, so initView must run before the
		// first resume.
		app = (RrpApplication) getActivity().getApplication();
		userId = app.getUuid();
		userDao = LocalDataManager.getInstance(getActivity());
		titleBar = rootView.findViewById(R.id.title_bar);
		TextView titleView = (TextView) titleBar.findViewById(R.id.tv_title);
		titleView.setText("我");
		titleBar.findViewById(R.id.button_share).setVisibility(View.INVISIBLE);
		feedbackButton = (TextView) titleBar.findViewById(R.id.tv_feedback);
		feedbackButton.setOnClickListener(this);

		rootView.findViewById(R.id.item_recomment_mine).setOnClickListener(this);
		rootView.findViewById(R.id.ll_accountcenter).setOnClickListener(this);
		rootView.findViewById(R.id.ll_setting).setOnClickListener(this);
		rootView.findViewById(R.id.ll_share).setOnClickListener(this);
		levelIcon = (ImageView) rootView
				.findViewById(R.id.my_level_icon);
		nameView = (TextView) rootView
				.findViewById(R.id.item_recomment_size_count);
		integralView = (TextView) rootView
				.findViewById(R.id.ll_accountcenter_text);
		avatarView = (ImageView) rootView
				.findViewById(R.id.item_recomment_photo);
		avatarFile = new File(HeadImageConfig.headImagePath);
		// Shows a cached avatar before any network reply arrives.
		if (avatarFile.exists()) {
			Bitmap bitmap = BitmapFactory
					.decodeFile(HeadImageConfig.headImagePath);
			avatarView.setImageBitmap(bitmap);
		}
		kopvalueView = (TextView) rootView
				.findViewById(R.id.ll_accountcenter_integral);

		scrollView = (RebounceScrollView) rootView.findViewById(R.id.parent);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.ll_loggedout);
		loginButton = (TextView) rootView.findViewById(R.id.btn_login);
		registerButton = (TextView) rootView.findViewById(R.id.btn_register);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		favoritesEntry = rootView.findViewById(R.id.ll_favorite);
		favoritesEntry.setOnClickListener(this);
		issueEntry = rootView.findViewById(R.id.ll_myworkwill);
		issueEntry.setOnClickListener(this);
		rootView.findViewById(R.id.ll_myissuejob).setOnClickListener(this);
		rootView.findViewById(R.id.ll_import_zhilian).setOnClickListener(this);
		rootView.findViewById(R.id.ll_import_liepin).setOnClickListener(this);
		rootView.findViewById(R.id.ll_import_51job).setOnClickListener(this);
		avatarView.setOnClickListener(new AvatarClickListener(this));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the page cases; the login and register cases build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_login:
			// 点击登录按钮
			Intent loginIntent = new Intent();
			loginIntent.setClass(getActivity(), LoginActivity.class);
			startActivity(loginIntent);
			getActivity().overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
			break;
		case R.id.btn_register:
			// 点击注册按钮
			Intent registerIntent = new Intent();
			registerIntent.setClass(getActivity(), RegistFirstActivity.class);
			registerIntent.putExtra("fillinfo", "fillinfo");
			startActivity(registerIntent);
			getActivity().overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
			break;
		case R.id.tv_feedback:
			// 跳转到意见反馈的页面
			feedbackAgent.startFeedbackActivity();
			break;
		case R.id.item_recomment_mine:
			// 点击跳转到个人主页
			intent.setClass(getActivity(), RecommentDetailActivity.class);
			intent.putExtra("touuid", userId);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
			break;
		case R.id.ll_setting:
			// 进入用户个人信息的页面
			intent.setClass(getActivity(), PersonalSettingsActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
			break;
		case R.id.ll_favorite:
			intent.setClass(getActivity(), PersonalFavorite.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
			break;
		case R.id.ll_myworkwill:
			intent.setClass(getActivity(), IssueWorkwillActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.zoomin,
					R.anim.zoomout);
			break;
		case R.id.ll_myissuejob:
			intent.setClass(getActivity(), IssueJobActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_import_zhilian:
		// The three import rows share this case. The tapped view's tag string is forwarded
		// unchanged under "tag".
		case R.id.ll_import_liepin:
		case R.id.ll_import_51job:
			// 导入简历：tag 为来源网站
			intent.setClass(getActivity(), ImportResumeActivity.class);
			intent.putExtra("tag", (String) v.getTag());
			startActivity(intent);
			break;
		case R.id.ll_share:
			// 显示分享窗口
			ShareUtils.showShareMenu(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs on every call, replacing the static rootView and every view field.
		rootView = initView(inflater);
		// Because the field is static, the feedback agent is built and synced only once per
		// process.
		if (feedbackAgent == null) {
			feedbackAgent = new FeedbackAgent(getActivity());
			feedbackAgent.sync();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity");
	}

	@Override
	public void onResume() {
		String kopvalue = app.getKopValue();
		userId = app.getUuid();
		// Signed in means a uuid that is neither blank nor "0", the same test MessageListFragment
		// applies.
		boolean signedIn = !(AppUtils.isBlank(userId) || userId.equals("0"));
		loginLayout.setVisibility(signedIn ? View.GONE : View.VISIBLE);
		scrollView.setVisibility(signedIn ? View.VISIBLE : View.GONE);
		// This checks only that the uuid is non-blank, so "0" also enters. initData still skips
		// the server request for "0" when online.
		if (AppUtils.isNotBlank(userId)) {
			if (firstLoad) {
				initData();
			} else {
				nameView.setText(username);
				String url = HeadImageConfig.headImagePath;
				File avatarFile = new File(url);
				if (avatarFile.exists()) {
					Bitmap bitmap = BitmapFactory
							.decodeFile(HeadImageConfig.headImagePath);
					avatarView.setImageBitmap(bitmap);
				}
				if (AppUtils.isNotBlank(userId)) {
					if(AppUtils.isNotBlank(kopvalue)){
						kopvalueView.setText(kopvalue);
					}
				}
				// Points are read from local storage on every resume after the first load.
				integralView
						.setText(userDao.getPersonalInfo(userId).get("integral"));
			}
		}
		// super.onResume runs after the views are updated here.
		super.onResume();
		MobclickAgent.onPageStart("MainActivity");
	}
}
