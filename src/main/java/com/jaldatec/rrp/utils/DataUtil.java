/*
 * Turns cached JSON config into option lists and lookup tables, writes flat string maps as JSON,
 * and builds third-party login requests. loadBaseInfoOptions fills the static nameToIdMap and
 * optionsMap from the "baseInfo" config. loadDistricts reads address items through
 * loadAddressItems, collects the districts of one city, and also fills provinceList and cityMap
 * along the way. The static collections are shared across the process and are filled only by these
 * loaders, so readers must run after them.
 */
package com.jaldatec.rrp.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.AddressBasicBean;
import com.jaldatec.rrp.bean.AddressBasicBean.AddressItem;
import com.jaldatec.rrp.bean.BaseInfoBean;
import com.jaldatec.rrp.bean.BaseInfoBean.Age;
import com.jaldatec.rrp.bean.BaseInfoBean.Education;
import com.jaldatec.rrp.bean.BaseInfoBean.JobType;
import com.jaldatec.rrp.bean.BaseInfoBean.PayType;
import com.jaldatec.rrp.bean.BaseInfoBean.Payment;
import com.jaldatec.rrp.bean.BaseInfoBean.Paymentday;
import com.jaldatec.rrp.bean.BaseInfoBean.Paymenthour;
import com.jaldatec.rrp.bean.BaseInfoBean.Paymentmouth;
import com.jaldatec.rrp.bean.BaseInfoBean.Sex;
import com.jaldatec.rrp.bean.BaseInfoBean.Welfare;
import com.jaldatec.rrp.bean.BaseInfoBean.Workyear;
import com.jaldatec.rrp.service.ApiRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONStringer;

public class DataUtil {

	/**
	 * Maps a display name to its id across every base-info category. Categories load in the order
	 * paytype, jobtype, age, sex, workexp, education, welfares, then hourly, daily and monthly
	 * pay. A name present in two categories keeps the id of the one loaded last.
	 */
	public static HashMap<String, String> nameToIdMap = new HashMap<String, String>();

	/**
	 * Maps a category key to its display names, in config order.
	 */
	public static HashMap<String, ArrayList<String>> optionsMap = new HashMap<String, ArrayList<String>>();

	/**
	 * Maps a province name to its city names.
	 */
	public static Map<String, LinkedList<String>> cityMap = new HashMap<String, LinkedList<String>>();

	/**
	 * Holds province names (level "1" items), appended in address-list order.
	 */
	public static LinkedList<String> provinceList = new LinkedList<String>();

	/**
	 * Writes each entry as a JSON string member, so {a=1} gives {"a":"1"}. Member order follows
	 * the map's iteration order, which a HashMap does not fix.
	 */
	public static String mapToJson(Map<String, String> paramsMap) {
		JSONStringer jsonStringer = null;
		try {
			jsonStringer = new JSONStringer();
			jsonStringer.object();
			for (Entry<String, String> param : paramsMap.entrySet()) {
				jsonStringer.key(param.getKey());
				jsonStringer.value(param.getValue());
			}
			jsonStringer.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStringer.toString();
	}

	/**
	 * Returns null when the config is blank or its result is not "0". Otherwise it returns the
	 * shared optionsMap object itself, so any later call updates that same object.
	 */
	public static HashMap<String, ArrayList<String>> loadBaseInfoOptions(
			Context context) {
		String baseInfo = AppUtils.getConfigString(context, "baseInfo");
		if (!AppUtils.isBlank(baseInfo)) {
			BaseInfoBean bb = AppUtils.fromJson(baseInfo, BaseInfoBean.class);
			// Every category list and the payment object must be present, because each one is
			// iterated without a null check.
			if (bb.result.equals("0")) {
				ArrayList<JobType> jobTypes = bb.data.jobtype;
				ArrayList<Age> ages = bb.data.age;
				Payment payment = bb.data.payment;
				ArrayList<Paymenthour> paymentHours = payment.paymenthour;
				ArrayList<Paymentday> paymentDays = payment.paymentday;
				ArrayList<Paymentmouth> paymentMonths = payment.paymentmouth;
				ArrayList<Sex> sexs = bb.data.sex;
				ArrayList<Workyear> workexps = bb.data.workyear;
				ArrayList<Education> educations = bb.data.education;
				ArrayList<Welfare> welfares = bb.data.welfares;
				ArrayList<PayType> payTypes = bb.data.paytype;

				ArrayList<String> paymentTypesSX = new ArrayList<String>();
				for (PayType pt : payTypes) {
					paymentTypesSX.add(pt.name);
					nameToIdMap.put(pt.name, pt.id);
				}
				ArrayList<String> jobtypeSX = new ArrayList<String>();
				for (int i = 0; i < jobTypes.size(); i++) {
					jobtypeSX.add(jobTypes.get(i).name);
					nameToIdMap.put(jobTypes.get(i).name, jobTypes.get(i).id);
				}
				ArrayList<String> ageSX = new ArrayList<String>();
				for (int i = 0; i < ages.size(); i++) {
					ageSX.add(ages.get(i).name);
					nameToIdMap.put(ages.get(i).name, ages.get(i).id);
				}
				ArrayList<String> sexSX = new ArrayList<String>();
				for (int i = 0; i < sexs.size(); i++) {
					sexSX.add(sexs.get(i).name);
					nameToIdMap.put(sexs.get(i).name, sexs.get(i).id);
				}
				ArrayList<String> workexpSX = new ArrayList<String>();
				for (int i = 0; i < workexps.size(); i++) {
					workexpSX.add(workexps.get(i).name);
					nameToIdMap.put(workexps.get(i).name, workexps.get(i).id);
				}
				ArrayList<String> educationSX = new ArrayList<String>();
				for (int i = 0; i < educations.size(); i++) {
					educationSX.add(educations.get(i).name);
					nameToIdMap.put(educations.get(i).name, educations.get(i).id);
				}

				ArrayList<String> welfareSX = new ArrayList<String>();
				for (int i = 0; i < welfares.size(); i++) {
					welfareSX.add(welfares.get(i).name);
					nameToIdMap.put(welfares.get(i).name, welfares.get(i).id);
				}
				ArrayList<String> paymentHourSX = new ArrayList<String>();
				for (int i = 0; i < paymentHours.size(); i++) {
					paymentHourSX.add(paymentHours.get(i).name);
					nameToIdMap.put(paymentHours.get(i).name,
							paymentHours.get(i).id);
				}
				ArrayList<String> paymentDaySX = new ArrayList<String>();
				for (int i = 0; i < paymentDays.size(); i++) {
					paymentDaySX.add(paymentDays.get(i).name);
					nameToIdMap.put(paymentDays.get(i).name,
							paymentDays.get(i).id);
				}
				ArrayList<String> paymentMonthSX = new ArrayList<String>();
				for (int i = 0; i < paymentMonths.size(); i++) {
					paymentMonthSX.add(paymentMonths.get(i).name);
					nameToIdMap.put(paymentMonths.get(i).name,
							paymentMonths.get(i).id);
				}

				optionsMap.put("jobtype", jobtypeSX);
				optionsMap.put("age", ageSX);
				optionsMap.put("sex", sexSX);
				optionsMap.put("workexp", workexpSX);
				optionsMap.put("education", educationSX);
				optionsMap.put("welfares", welfareSX);
				optionsMap.put("paytype", paymentTypesSX);
				// The pay-rate lists are keyed by the Chinese labels for hourly, daily and monthly
				// pay, not by field names.
				optionsMap.put("时薪", paymentHourSX);
				optionsMap.put("日薪", paymentDaySX);
				optionsMap.put("月薪", paymentMonthSX);
				return optionsMap;
			}
		}
		return null;
	}

	/**
	 * Address items form a tree through parentid: level "1" items are provinces, their children
	 * are cities, and the cities' children are districts. A city contributes its districts when
	 * its areaname is a substring of the argument, so an argument "Xcity" matches area "X".
	 * Returns an empty list when there is no address data. city must not be null once any city is
	 * reached.
	 */
	public static LinkedList<String> loadDistricts(Context context, String city) {
		LinkedList<String> districtList = new LinkedList<String>();
		ArrayList<AddressItem> addressItems = loadAddressItems(context);
		if (addressItems != null && addressItems.size() > 0) {
			for (int i = 0; i < addressItems.size(); i++) {
				if (addressItems.get(i).level.equals("1")) {
					provinceList.add(addressItems.get(i).areaname);
					LinkedList<String> cityList = new LinkedList<String>();
					// Each province rescans the whole list for its children, so the work grows
					// with the square of the item count.
					for (int j = 0; j < addressItems.size(); j++) {
						if (addressItems.get(i).id
								.equals(addressItems.get(j).parentid)) {
							cityList.add(addressItems.get(j).areaname);

							// More than one city can pass the substring test, and the districts of
							// every match go into the same list.
							if (city.contains(addressItems.get(j).areaname)) {
								for (int n = 0; n < addressItems.size(); n++) {
									if (addressItems.get(j).id
											.equals(addressItems.get(n).parentid)) {
										districtList
												.add(addressItems.get(n).areaname);
									}
								}
							}
						}
					}
					// Replaces any earlier city list stored under the same province name.
					cityMap.put(addressItems.get(i).areaname, cityList);
				}
			}
			return districtList;
		}
		return districtList;
	}

	/**
	 * info must hold every key read for the chosen platform, because a missing key makes
	 * toString() throw. Any other platform sends only the session, uuid and device fields.
	 */
	public static void sendThirdPartyLogin(final Context context,
			Map<String, Object> info, final Handler handler, SHARE_MEDIA platform, String url) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();

		paramsMap.put("sessionid", RrpApplication.getInstance().getSessionId());
		paramsMap.put("uuid", RrpApplication.getInstance().getUuid());

		StringBuffer sb = new StringBuffer();  
		for (Entry<String, Object> entry : info.entrySet()) {
			// access tokens are kept out of the log
			if ("access_token".equals(entry.getKey())) {
				continue;
			}
			// Pairs are joined with no separator between them; only a newline and tab sit between
			// each key and its value.
			sb.append(entry.getKey() + "\n\t" + entry.getValue());
		}
		Log.e("张三+查看第三方登录返回信息", sb.toString());
		
		if (platform == SHARE_MEDIA.QQ) {// QQ登录
			paramsMap.put("qq_uid", info.get("uid").toString());
			paramsMap.put("qq_name", info.get("screen_name").toString());
			paramsMap.put("sex", "1");
			paramsMap.put("imgurl", info.get("profile_image_url").toString());
			paramsMap.put("openid", info.get("openid").toString());
			paramsMap.put("imgurl", info.get("profile_image_url").toString());
			paramsMap.put("access_token",
					info.get("access_token").toString());
			// Only the exact string "false" maps to "0"; any other value, such as "true", maps to
			// "1".
			String verified = info.get("verified").toString()
					.equals("false") ? "0" : "1";
			paramsMap.put("verified", verified);
		} else if (platform == SHARE_MEDIA.SINA) {// 新浪微博登录
			paramsMap.put("wb_uid", info.get("uid").toString());
			paramsMap.put("favourites_count", info
					.get("favourites_count").toString());
			paramsMap.put("description", info
					.get("description").toString());
			paramsMap.put("wb_name", info.get("screen_name").toString());
			paramsMap.put("friends_count", info
					.get("friends_count").toString());
			paramsMap.put("imgurl", info.get("profile_image_url")
					.toString());
			paramsMap.put("access_token",
					info.get("access_token").toString());
			String verified = info.get("verified").toString()
					.equals("false") ? "0" : "1";
			paramsMap.put("verified", verified);
		} else if (platform == SHARE_MEDIA.WEIXIN) {// 微信登录
			// WeChat fills the name and image fields from nickname and headimgurl instead of
			// screen_name and profile_image_url.
			paramsMap.put("unionid", info.get("unionid").toString());
			paramsMap.put("province", info.get("province").toString());
			paramsMap.put("openid", info.get("openid").toString());
			paramsMap.put("language", info.get("language").toString());
			paramsMap.put("wx_name", info.get("nickname").toString());
			paramsMap.put("imgurl", info.get("headimgurl").toString());
			paramsMap.put("sex", "1");
			paramsMap.put("country", info.get("country").toString());
			paramsMap.put("city", info.get("city").toString());
		}

		// Device fields are added for every platform, after the platform fields.
		paramsMap.put("deviceid", RrpApplication.getInstance().getAppDeviceId());
		paramsMap.put("devicetype", "1");
		paramsMap.put("unittype", AppUtils.getDeviceModel(context));
		paramsMap.put("sysversion", AppUtils.getOsVersion(context));
		paramsMap.put("softversion", AppUtils.getAppVersionName(context));
		// The ApiRequest instance is not stored, so handler is the only link back to the caller.
		new ApiRequest(context, url, paramsMap,
				handler, 0);
	}

	/**
	 * Returns the list from the "addressInfo" config, or null when that config is blank or its
	 * result is not "0".
	 */
	public static ArrayList<AddressItem> loadAddressItems(Context context) {
		String addressInfo = AppUtils.getConfigString(context, "addressInfo");
		if (!AppUtils.isBlank(addressInfo)) {
			AddressBasicBean asb = AppUtils.fromJson(addressInfo,
					AddressBasicBean.class);
			if (asb.result.equals("0")) {
				return asb.data.list;
			}
		}
		return null;
	}

}
