/*
 * Application object that holds the signed-in user's session, location and profile values, and
 * sets up Baidu location and EMChat when the process starts. Most values follow one pattern: a
 * getter fills its field from AppUtils config while the field is null, and a setter writes both
 * the field and the config, so values survive restarts. AppLocationListener and the two EMChat
 * listeners receive this instance and read or write its fields. EMChat setup, appContext and
 * sInstance happen only when the current process name resolves to an installed package.
 */
package com.jaldatec.rrp.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.jaldatec.rrp.bean.User;
import com.jaldatec.rrp.storage.DemoDatabaseHelper;
import com.jaldatec.rrp.data.UserDao;
import com.jaldatec.rrp.receiver.VoiceCallReceiver;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.NotificationSettings;
import com.umeng.socialize.sso.UMQQSsoHandler;

import java.util.Map;

public class RrpApplication extends Application {
	/**
	 * Set in onCreate only inside the process-name check. getLoginUsername, getUserMap and logout
	 * use it, and it stays null when that check fails.
	 */
	public static Context appContext;
	public LocationClient locationClient;
	public AppLocationListener locationListener;

	/**
	 * The fields below act as caches of AppUtils config entries; null means the entry has not been
	 * read yet.
	 */
	private boolean isLogin;
	private String lon;
	private String lat;
	private String uuid;
	private String sessionId;
	private String deviceId;
	private String username;
	private String integral;
	/**
	 * 电话
	 */
	private String tel;
	/**
	 * 密码
	 */
	private String pwd;
	/**
	 * 校验码
	 */
	private String checkCode;
	public static String EMPTY_STRING = "";
	/**
	 * This starts null, so the first getKopValue reads the stored "kopvalue".
	 */
	private String kopValue;
	// 头像图片
	private String imgUrl;
	// 编辑是否完成
	private String editComplete;
	// 省市
	private String personAddress;
	// 市
	private String personAddressDetail;
	//上次解析出来的城市  为了防止 这次解析出来的城市是null或者"" 的情况
	private String personAddressBefore;
	// 路
	private String personAddressInfo;
	// 环信用户名
	private String hxUsername;
	// 环信密码
	private String hxPassword;
	// 通知中好友的用户名
	String chatUserName;
	// 赞数量
	private String praiseCount;
	
	private UMQQSsoHandler qqSsoHandler;
	
	/**
	 * Assigned under the same condition as appContext, so getInstance returns null in a process
	 * where onCreate skipped EMChat setup. MessageNotifyListener uses it directly.
	 */
	static RrpApplication sInstance;

	private Map<String, User> userMap;

	public static RrpApplication getInstance() {
		return sInstance;
	}

	public UMQQSsoHandler getQqSsoHandler() {
		return qqSsoHandler;
	}

	public void setQqSsoHandler(UMQQSsoHandler qqSsoHandler) {
		this.qqSsoHandler = qqSsoHandler;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
		AppUtils.putConfigString(getApplicationContext(), "praisecount",
				praiseCount);
	}

	public void setUserMap(Map<String, User> userMap) {
		this.userMap = userMap;
	}

	/**
	 * Re-reads the stored flag on every call, so the field never serves as a cache.
	 */
	public boolean isLogin() {
		isLogin = AppUtils
				.getConfigBoolean(getApplicationContext(), "isLogin");
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
		AppUtils.putConfigBoolean(getApplicationContext(), "isLogin", isLogin);
	}

	public String getLon() {
		// If the config read yields null, the field stays null and the next call reads the config
		// again. The other lazy getters behave the same way.
		if (lon == null) {
			lon = AppUtils.getConfigString(getApplicationContext(), "lon");
		}
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
		AppUtils.putConfigString(getApplicationContext(), "lon", lon);
	}

	/**
	 * Named apart from Context.getDeviceId(), which returns the virtual device id since API 34.
	 */
	public String getAppDeviceId() {
		if (deviceId == null) {
			deviceId = AppUtils
					.getConfigString(getApplicationContext(), "deviceid");
		}
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		AppUtils.putConfigString(getApplicationContext(), "deviceid", deviceId);
	}

	public String getLat() {
		if (lat == null) {
			lat = AppUtils.getConfigString(getApplicationContext(), "lat");
		}
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
		AppUtils.putConfigString(getApplicationContext(), "lat", lat);
	}

	public String getUuid() {
		if (uuid == null) {
			uuid = AppUtils.getConfigString(getApplicationContext(), "uuid");
		}
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
		AppUtils.putConfigString(getApplicationContext(), "uuid", uuid);
	}

	public String getSessionId() {
		if (sessionId == null) {
			sessionId = AppUtils.getConfigString(getApplicationContext(),
					"sessionid");
		}
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
		AppUtils.putConfigString(getApplicationContext(), "sessionid",
				sessionId);
	}

	public String getUsername() {
		if (username == null) {
			username = AppUtils
					.getConfigString(getApplicationContext(), "username");
		}
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
		AppUtils.putConfigString(getApplicationContext(), "username", username);
	}

	public void setIntegral(String integral) {
		this.integral = integral;
		AppUtils.putConfigString(getApplicationContext(), "integral", integral);
	}

	public String getTel() {
		if (tel == null) {
			tel = AppUtils.getConfigString(getApplicationContext(), "tel");
		}
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
		AppUtils.putConfigString(getApplicationContext(), "tel", tel);
	}

	/**
	 * 编辑是否完成
	 */
	public String getEditComplete() {
		if (editComplete == null) {
			editComplete = AppUtils.getConfigString(getApplicationContext(),
					"editcomplete");
		}
		return editComplete;
	}

	public void setEditComplete(String editComplete) {
		this.editComplete = editComplete;
		AppUtils.putConfigString(getApplicationContext(), "editcomplete",
				editComplete);
	}
	
	public String getPwd() {
		if (pwd == null) {
			pwd = AppUtils.getConfigString(getApplicationContext(), "pwd");
		}
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
		AppUtils.putConfigString(getApplicationContext(), "pwd", pwd);
	}

	public String getCheckCode() {
		// The getter and setter share the key chechcode, so changing it in one place alone would
		// lose the stored code.
		if (checkCode == null) {
			checkCode = AppUtils.getConfigString(getApplicationContext(),
					"chechcode");
		}
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
		AppUtils.putConfigString(getApplicationContext(), "chechcode", checkCode);
	}

	/**
	 * 返回整数部分
	 */
	public String getKopValue() {
		if (kopValue == null) {
			kopValue = AppUtils.getConfigString(getApplicationContext(),
					"kopvalue");
		}
		// Keeps only the part before the first dot and caches it in the field, but not in config:
		// a stored 12.50 is returned as 12. A value without a dot comes back unchanged.
		if (AppUtils.isNotBlank(kopValue)
				&& kopValue.contains(".")) {
			kopValue = kopValue.split("\\.")[0];
		}
		return kopValue;
	}

	public void setKopValue(String kopValue) {
		this.kopValue = kopValue;
		AppUtils.putConfigString(getApplicationContext(), "kopvalue", kopValue);
	}

	public String getPersonAddress() {
		if (personAddress == null) {
			personAddress = AppUtils.getConfigString(getApplicationContext(),
					"personAddress");
		}
		return personAddress;
	}

	public void setPersonAddress(String personAddress) {
		this.personAddress = personAddress;
		// The field keeps the value as given, but a blank value is saved to config as 北京. After a
		// restart, getPersonAddress therefore returns 北京 instead of the blank value.
		if(AppUtils.isBlank(personAddress)){
			personAddress = "北京";
		}
		AppUtils.putConfigString(getApplicationContext(), "personAddress",
				personAddress);
	}

	public String getPersonAddressBefore() {
		// The getter and setter both use the key personAddressBefor, and AppLocationListener
		// compares against this value.
		if (personAddressBefore == null) {
			personAddressBefore = AppUtils.getConfigString(getApplicationContext(),
					"personAddressBefor");
		}
		return personAddressBefore;
	}

	public void setPersonAddressBefore(String personAddressBefore) {
		this.personAddressBefore = personAddressBefore;
		AppUtils.putConfigString(getApplicationContext(), "personAddressBefor",
				personAddressBefore);
	}
	
	public String getPersonAddressDetail() {
		if (personAddressDetail == null) {
			personAddressDetail = AppUtils.getConfigString(
					getApplicationContext(), "personAddressDetail");
		}
		return personAddressDetail;
	}

	public void setPersonAddressDetail(String personAddressDetail) {
		this.personAddressDetail = personAddressDetail;
		// Works like setPersonAddress: the field keeps a blank value while config receives 北京.
		if(AppUtils.isBlank(personAddressDetail)){
			personAddressDetail = "北京";
		}
		AppUtils.putConfigString(getApplicationContext(),
				"personAddressDetail", personAddressDetail);
	}

	public String getPersonAddressInfo() {
		if (personAddressInfo == null) {
			personAddressInfo = AppUtils.getConfigString(
					getApplicationContext(), "personAddressInfo");
		}
		return personAddressInfo;
	}

	public void setPersonAddressInfo(String personAddressInfo) {
		this.personAddressInfo = personAddressInfo;
		AppUtils.putConfigString(getApplicationContext(), "personAddressInfo",
				personAddressInfo);
	}

	public String getHxUsername() {
		if (hxUsername == null) {
			hxUsername = AppUtils.getConfigString(getApplicationContext(),
					"hxUsername");
		}
		return hxUsername;
	}

	public void setHxUsername(String hxUsername) {
		this.hxUsername = hxUsername;
		AppUtils.putConfigString(getApplicationContext(), "hxUsername",
				hxUsername);
	}

	public String getHxPassword() {
		if (hxPassword == null) {
			hxPassword = AppUtils.getConfigString(getApplicationContext(),
					"hxPdw");
		}
		return hxPassword;
	}

	public void setHxPassword(String hxPassword) {
		this.hxPassword = hxPassword;
		AppUtils.putConfigString(getApplicationContext(), "hxPdw", hxPassword);
	}

	public String getImgUrl() {
		if (imgUrl == null) {
			imgUrl = AppUtils
					.getConfigString(getApplicationContext(), "imgurl");
		}
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
		AppUtils.putConfigString(getApplicationContext(), "imgurl", imgUrl);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// setScanSpan(5000) asks for a fix every 5000 ms, and setIsNeedAddress lets
		// AppLocationListener read street, district and city. The listener stops the client after
		// its first accepted fix.
		locationClient = new LocationClient(getApplicationContext());
		locationListener = new AppLocationListener(this);
		locationClient.registerLocationListener(locationListener);// 注册监听
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		// 设置需要地址信息
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);

		// findProcessName returns null for a process whose name is not an installed package name.
		// The EMChat block below therefore runs only in a process named after a package.
		int pid = android.os.Process.myPid();
		String processAppName = findProcessName(pid);

		if (processAppName != null && !processAppName.equals("")) {

			// initialize EMChat SDK
			appContext = this;
			sInstance = this;
			EMChat.getInstance().init(appContext);
			EMChat.getInstance().setDebugMode(false);
			Log.d("EMChat Demo", "initialize EMChat SDK");

			EMChatOptions options = EMChatManager.getInstance()
					.getChatOptions();
			options.setAcceptInvitationAlways(true);
			// set notification options, will use default if you don't set it
			options.setNotifyBySoundAndVibrate(NotificationSettings
					.getInstance(appContext).isNotifyBySoundAndVibrate());
			options.setNoticeBySound(NotificationSettings.getInstance(
					appContext).isNoticeBySound());
			options.setNoticedByVibrate(NotificationSettings.getInstance(
					appContext).isNoticedByVibrate());
			options.setUseSpeaker(NotificationSettings.getInstance(appContext)
					.isUseSpeaker());
			// 设置notification点击listener
			options.setOnNotificationClickListener(new ChatNotificationClickListener(this));

			// Both listeners receive this instance: MessageNotifyListener writes chatUserName and
			// ChatNotificationClickListener reads it.
			options.setNotifyText(new MessageNotifyListener(this));

			/**
			 * 注册接收语音通话广播接收者
			 */
			IntentFilter callFilter = new IntentFilter(EMChatManager
					.getInstance().getIncomingVoiceCallBroadcastAction());
			// VoiceCallReceiver gets broadcasts carrying the incoming-voice-call action that
			// EMChatManager reports.
			registerReceiver(new VoiceCallReceiver(), callFilter);
		}

	}

	public final String usernameKey = "username";
	private String cachedUsername = null;
	private String cachedPwd = null;

	/**
	 * Caches the username from the default SharedPreferences once it is non-null; a null result is
	 * read again on the next call. It needs appContext, so it depends on onCreate having set it.
	 */
	public String getLoginUsername() {
		if (cachedUsername == null) {
			cachedUsername = PreferenceManager.getDefaultSharedPreferences(
					appContext).getString(usernameKey, null);
		}

		return cachedUsername;
	}

	/**
	 * cachedPwd changes only when commit() reports success, so a failed write leaves the previous
	 * cached value in place.
	 */
	public void savePassword(String pwd) {
		if (PreferenceManager.getDefaultSharedPreferences(appContext).edit()
				.putString("pwd", pwd).commit()) {
			cachedPwd = pwd;
		}
	}

	/**
	 * Loads all users from UserDao lazily, and only once a login username exists. logout sets the
	 * map to null, so the next call reloads it.
	 */
	public Map<String, User> getUserMap() {
		if (getLoginUsername() != null && userMap == null) {
			userMap = new UserDao(appContext).loadAllUsers();
		}
		return userMap;
	}

	/**
	 * 退出
	 */
	public void logout() {
		// EMChat logs out first, then the database is closed, the saved password cleared and the
		// user map dropped. The cached login username is left as it is.
		EMChatManager.getInstance().logout();
		DemoDatabaseHelper.getInstance(appContext).closeDatabase();
		savePassword(null);
		setUserMap(null);
	}

	// 返回pid对应且能取到应用信息的进程名，找不到时返回null
	private String findProcessName(int pid) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = getPackageManager();
		// Scans running processes for the given pid. getApplicationInfo throws for a name that is
		// not an installed package, the empty catch skips that entry, and the method returns null
		// if no match resolves.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid != pid) {
				continue;
			}
			try {
				packageManager.getApplicationLabel(packageManager
						.getApplicationInfo(info.processName,
								PackageManager.GET_META_DATA));
				return info.processName;
			} catch (Exception e) {
			}
		}
		return null;
	}

}
