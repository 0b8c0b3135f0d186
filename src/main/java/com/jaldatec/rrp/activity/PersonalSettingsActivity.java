/*
 * Settings screen for the phone-visibility switch, QQ/WeChat/Weibo binding, chat sound and
 * vibration notices, the about page, password change and logout. onCreate injects views, reads the
 * chat options and the saved isopen flag, and picks the quit row's label. onResume redraws the
 * phone switch from the bound number and isopen. onClick handles every row. Each switch keeps its
 * state only as which of two images is visible. Bind rows start an OAuth login that reports back
 * through bindHandler, which reads bindTag to know which provider it is answering for.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.feed.MineFragment;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.HeadImageConfig;
import com.jaldatec.rrp.utils.NotificationSettings;
import com.jaldatec.rrp.utils.ProgressDialogUtil;
import com.jaldatec.rrp.utils.SocialLoginUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 设置 界面，包含退出、关于、声音开关和通知开关
 */
public class PersonalSettingsActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Close/open image pair for phone visibility: one of them is shown at a time, and onClick
	 * reads which one is hidden to decide the current state.
	 */
	@ViewInject(R.id.rl_setting_close_phone)
	ImageView iv_setting_close_phone;
	@ViewInject(R.id.rl_setting_open_phone)
	ImageView iv_setting_open_phone;
	@ViewInject(R.id.tv_setting_open_phone)
	TextView tv_setting_open_phone;

	/**
	 * Bind icons; bindHandler swaps their backgrounds to the bound drawables after a successful
	 * bind.
	 */
	@ViewInject(R.id.rl_bindqq)
	ImageView iv_qq;
	@ViewInject(R.id.rl_bindweixin)
	ImageView iv_weixin;
	@ViewInject(R.id.rl_bindsina)
	ImageView iv_sina;
	@ViewInject(R.id.tv_setting_bind_phone)
	View tv_setting_bind_phone;
	private View title_bar;
	private TextView tv_quit;
	LocalDataManager dao;
	private View ll_switch_sound;
	private ImageView iv_switch_open_sound;
	private ImageView iv_switch_close_sound;
	private View ll_switch_vibrate;
	private ImageView iv_switch_open_vibrate;
	private ImageView iv_switch_close_vibrate;
	/**
	 * One Intent reused for every navigation here; each use calls setClass first so the target is
	 * reset, but extras put on it earlier stay on the object.
	 */
	Intent intent = new Intent();
	/**
	 * Read in onCreate; the sound and vibrate toggles change this object and hand it back to
	 * EMChatManager.
	 */
	private EMChatOptions chatOptions;
	private TextView tv_left_text;

	/**
	 * Shows a toast for message 0; other message codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(PersonalSettingsActivity.this, "清除成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Phone-visibility flag, "0" for closed and any other non-blank value for open; loaded in
	 * onCreate, overwritten on each toggle, read in onResume.
	 */
	private String isopen;

	/**
	 * The annotation wires the bind, password, about, quit and phone rows; the back views and the
	 * sound and vibrate rows are registered by hand in onCreate, so all of them end up in this one
	 * switch.
	 */
	@OnClick({ R.id.ll_setting_bind_phone, R.id.ll_alterpassword,
			R.id.ll_aboutrrp, R.id.tv_quit, R.id.rl_bindqq,
			R.id.rl_bindweixin, R.id.rl_bindsina })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_left_text:
			finish();
			break;
		// Without a bound number the row opens BindPhoneActivity; with one it flips the visibility
		// switch.
		case R.id.ll_setting_bind_phone:// 这里应该是同一个view，要进行判断
			String tel = RrpApplication.getInstance().getTel();
			if (AppUtils.isBlank(tel)) {
				intent.setClass(this, BindPhoneActivity.class);
				startActivity(intent);
			} else {

				// 首先判断当前是开着或者是关着
				String open;
				// A hidden close image means the switch is on, so the click turns it off: open
				// shown and close GONE gives close VISIBLE, open GONE and open = "0".
				if (iv_setting_close_phone.getVisibility() == View.GONE) {
					// 如果是开着的
					iv_setting_close_phone.setVisibility(View.VISIBLE);
					iv_setting_open_phone.setVisibility(View.GONE);
					open = "0";// 不同意关注
				} else {
					iv_setting_close_phone.setVisibility(View.GONE);
					iv_setting_open_phone.setVisibility(View.VISIBLE);
					open = "1";// 同意被关注
				}
				// Stored before the request goes out, so onResume redraws the new state whatever
				// the server replies.
				isopen = open;
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("sessionid", RrpApplication.getInstance().getSessionId());
				map.put("uuid", RrpApplication.getInstance().getUuid());
				map.put("isopen", open);
				// Sent with a null handler, so this class does nothing with the reply.
				new ApiRequest(this,
						"http://api.jobapp.example/index.php/Home/Profile/setOpen",
						map, null, 3000);
			}

			break;
		case R.id.rl_bindqq:
			// The bind flags start null and only bindHandler sets them to "1", so a bind is
			// attempted unless one already succeeded while this screen was open.
			if ("1".equals(bindqq)) {
				AppUtils.showToast(this, "已绑定qq");
			} else {
				// Records which provider is in flight so bindHandler updates the right icon and
				// flag.
				bindTag = "qq";
				SocialLoginUtils.doOauthLogin(mController, this, SHARE_MEDIA.QQ,
						"http://api.jobapp.example/index.php/Home/User/bindqq", bindHandler);
			}
			break;
		case R.id.rl_bindweixin:
			if ("1".equals(bindwx)) {
				AppUtils.showToast(this, "已绑定微信");
			} else {
				bindTag = "weixin";
				SocialLoginUtils.doOauthLogin(mController, this,
						SHARE_MEDIA.WEIXIN, "http://api.jobapp.example/index.php/Home/User/bindwx", bindHandler);
			}
			break;
		case R.id.rl_bindsina:
			if ("1".equals(bindwb)) {
				AppUtils.showToast(this, "已绑定新浪微博");
			} else {
				bindTag = "sina";
				SocialLoginUtils.doOauthLogin(mController, this,
						SHARE_MEDIA.SINA, "http://api.jobapp.example/index.php/Home/User/bindwb", bindHandler);
			}
			break;
		case R.id.ll_alterpassword:
			intent.setClass(this, AlterPasswordActivity.class);
			startActivity(intent);
			break;


		case R.id.ll_switch_sound:
			// Same visibility-as-state rule as the phone switch; the new value goes to both the
			// chat SDK options and NotificationSettings so the two stay in step.
			if (iv_switch_close_sound.getVisibility() == View.GONE) {
				iv_switch_close_sound.setVisibility(View.VISIBLE);
				iv_switch_open_sound.setVisibility(View.GONE);
				chatOptions.setNoticeBySound(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				NotificationSettings.getInstance(PersonalSettingsActivity.this)
						.setSoundEnabled(false);

			} else {
				iv_switch_close_sound.setVisibility(View.GONE);
				iv_switch_open_sound.setVisibility(View.VISIBLE);
				chatOptions.setNoticeBySound(true);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				NotificationSettings.getInstance(PersonalSettingsActivity.this)
						.setSoundEnabled(true);
			}
			break;
		case R.id.ll_switch_vibrate:
			if (iv_switch_close_vibrate.getVisibility() == View.GONE) {
				iv_switch_close_vibrate.setVisibility(View.VISIBLE);
				iv_switch_open_vibrate.setVisibility(View.GONE);
				chatOptions.setNoticedByVibrate(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				NotificationSettings.getInstance(PersonalSettingsActivity.this)
						.setVibrateEnabled(false);

			} else {
				iv_switch_close_vibrate.setVisibility(View.GONE);
				iv_switch_open_vibrate.setVisibility(View.VISIBLE);
				chatOptions.setNoticedByVibrate(true);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				NotificationSettings.getInstance(PersonalSettingsActivity.this)
						.setVibrateEnabled(true);
			}
			break;
		case R.id.ll_aboutrrp:
			intent.setClass(this, PersonalSettingActivity.class);
			intent.putExtra("tag", "about");
			startActivity(intent);
			break;
		case R.id.tv_quit:
			// The label chosen in onCreate decides the branch: "退出" asks to confirm logout, any
			// other text just opens the login screen.
			if (tv_quit.getText().toString().equals("退出")) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("退出");
				b.setMessage("确定退出当前账号吗？");
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MineFragment.firstLoad = true;
						dao = LocalDataManager.getInstance(PersonalSettingsActivity.this);
						// Personal info is deleted by the stored phone number, so this must run
						// before setTel("") clears it below.
						dao.deletePersonalInfoByTel(((RrpApplication) getApplication()).getTel());
						dao.clearHopeWork();
						// 删除头像缓存头像
						new File(HeadImageConfig.headImagePath).delete();
						((RrpApplication) getApplication()).setTel("");
						((RrpApplication) getApplication()).setUuid("0");
						((RrpApplication) getApplication()).setPwd("");
						((RrpApplication) getApplication()).setSessionId("");

						// After the stored fields are reset, the application logs out, the head
						// image is dropped from both bitmap caches, and this screen closes before
						// the login screen starts.
						RrpApplication.getInstance().logout();
						BitmapUtils bitmapUtils = new BitmapUtils(PersonalSettingsActivity.this);
						bitmapUtils.clearDiskCache(HeadImageConfig.headImagePath);
						bitmapUtils.clearCache(HeadImageConfig.headImagePath);
						finish();
						intent.setClass(PersonalSettingsActivity.this, LoginActivity.class);
						startActivity(intent);

					}
				});
				b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				// Not cancelable, so only the two buttons close the dialog.
				b.setCancelable(false);
				b.show();

			} else {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_detail_setting);
		// Fills the @ViewInject fields and binds @OnClick, so it must run right after
		// setContentView and before any injected field is used.
		ViewUtils.inject(this);
		title_bar = findViewById(R.id.title_bar);
		TextView tv_center = (TextView) title_bar
				.findViewById(R.id.tv_center);
		tv_center.setText("设置");

		View tv_right = title_bar
				.findViewById(R.id.tv_right);
		tv_right.setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_left).setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.tv_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("我");
		tv_left_text.setOnClickListener(this);
		tv_quit = (TextView) findViewById(R.id.tv_quit);
		// The label set from checkLoginAndRedirect's result later drives the tv_quit branch in
		// onClick.
		if (AppUtils.checkLoginAndRedirect(this)) {
			tv_quit.setText("登录");
		} else {
			tv_quit.setText("退出");
		}

		ll_switch_sound = findViewById(R.id.ll_switch_sound);
		ll_switch_sound.setOnClickListener(this);
		iv_switch_close_sound = (ImageView) findViewById(R.id.iv_switch_close_sound);
		iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);

		ll_switch_vibrate = findViewById(R.id.ll_switch_vibrate);
		ll_switch_vibrate.setOnClickListener(this);
		iv_switch_close_vibrate = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
		iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
		// The switch images start from the SDK's saved chat options, with one image of each pair
		// visible.
		chatOptions = EMChatManager.getInstance().getChatOptions();
		if (chatOptions.getNoticedBySound()) {
			iv_switch_open_sound.setVisibility(View.VISIBLE);
			iv_switch_close_sound.setVisibility(View.GONE);
		} else {
			iv_switch_open_sound.setVisibility(View.GONE);
			iv_switch_close_sound.setVisibility(View.VISIBLE);
		}
		if (chatOptions.getNoticedByVibrate()) {
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.GONE);
		} else {
			iv_switch_open_vibrate.setVisibility(View.GONE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
		}
		// Social service used by the three bind branches; it must exist before any bind row is
		// clicked.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// The first isopen value comes from locally stored personal info for the current uuid.
		isopen = LocalDataManager.getInstance(this).getPersonalInfo(RrpApplication.getInstance().getUuid()).get("isopen");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalSettingsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String tel = RrpApplication.getInstance().getTel();
		// With no phone bound, both switch images are hidden and the bind prompt is shown instead.
		if (AppUtils.isBlank(tel)) {
			tv_setting_open_phone.setText("绑定手机号");
			iv_setting_close_phone.setVisibility(View.GONE);
			iv_setting_open_phone.setVisibility(View.GONE);
			tv_setting_bind_phone.setVisibility(View.VISIBLE);
		} else {
			tv_setting_bind_phone.setVisibility(View.GONE);
			// isopen 为 "0" 时显示关闭状态
			if (AppUtils.isNotBlank(isopen)) {
				if (isopen.equals("0")) {
					iv_setting_close_phone.setVisibility(View.VISIBLE);
					iv_setting_open_phone.setVisibility(View.GONE);
				} else {
					iv_setting_close_phone.setVisibility(View.GONE);
					iv_setting_open_phone.setVisibility(View.VISIBLE);
				}
			}
		}
		MobclickAgent.onPageStart("PersonalSettingsActivity");
		MobclickAgent.onResume(this);
	}

	private UMSocialService mController;
	String bindqq, bindwx, bindwb;

	/**
	 * Handles a bind outcome: any message first dismisses the progress dialog. Only what 0 is
	 * parsed. Result "0" counts as success, and bindTag then picks the icon and flag to set.
	 * Otherwise the server's message is shown. A blank body does nothing, and a JSON error is only
	 * printed.
	 */
	private Handler bindHandler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogUtil.dismissProgress();
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				if (AppUtils.isNotBlank(result)) {
					try {
						JSONObject jsonObject = new JSONObject(
								result);
						if ("0".equals(jsonObject.getString("result"))) {
							AppUtils.showToast(
									PersonalSettingsActivity.this, "绑定成功");
							if ("qq".equals(bindTag)) {
								iv_qq.setBackgroundResource(R.drawable.weblogin_qq_bind);
								bindqq = "1";
							}
							if ("weixin".equals(bindTag)) {
								iv_weixin
										.setBackgroundResource(R.drawable.weblogin_wechat_bind);
								bindwx = "1";
							}
							if ("sina".equals(bindTag)) {
								iv_sina.setBackgroundResource(R.drawable.weblogin_weibo_bind);
								bindwb = "1";
							}

						} else {
							AppUtils.showToast(
									PersonalSettingsActivity.this,
									jsonObject.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};
	/**
	 * Empty until a bind row is clicked; then holds "qq", "weixin" or "sina".
	 */
	String bindTag = "";
}
