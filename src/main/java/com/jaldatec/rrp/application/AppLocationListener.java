/*
 * Turns a Baidu location fix into the app's stored coordinates and address fields, then asks
 * UpLoadLocationService to upload the coordinates. A fix is used only when the location is
 * non-null and a non-blank session id exists; otherwise the callback does nothing. After one
 * accepted fix the shared location client in RrpApplication is stopped.
 */
package com.jaldatec.rrp.application;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jaldatec.rrp.service.UpLoadLocationService;
import com.jaldatec.rrp.utils.AppUtils;

public class AppLocationListener implements BDLocationListener {

	private final RrpApplication application;

	public AppLocationListener(RrpApplication rrpApplication) {
		application = rrpApplication;
	}

	/**
	 * Returns before writing any state when either coordinate prints as 4.9E-324, which is the
	 * text of Double.MIN_VALUE. In that case the stored address and coordinates stay as they were
	 * and the client is not stopped.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		/**
		 * 请注意，此处一定要保证地址数据可用
		 */
		if (location != null
				&& AppUtils.isNotBlank(application.getSessionId())) {
			StringBuilder sb = new StringBuilder();

			sb.append(location.getStreet()).append(",,");
			sb.append(location.getProvince()).append(",,");
			sb.append(location.getFloor()).append(",,,");

			sb.append(location.getDistrict()).append(",,,");

			sb.append(location.getCityCode());

			// The street name is what the upload service receives as "city".
			String street = location.getStreet();
			String province = location.getProvince();
			String city = location.getCity();

			// Drops one trailing 市 or 省 character, so a five-character name ending in 市 becomes
			// its first four. The blank check keeps null away from endsWith.
			if(AppUtils.isNotBlank(province)){
				if (province.endsWith("市") || province.endsWith("省")) {
					province = province.substring(0, province.length() - 1);
				}
			}
			if(AppUtils.isNotBlank(city)){
				if (city.endsWith("市") || city.endsWith("省")) {
					city = city.substring(0, city.length() - 1);
				}
			}
			String lgn = String.valueOf(location.getLongitude());
			String lat = String.valueOf(location.getLatitude());

			if (lgn.equals("4.9E-324") || lat.equals("4.9E-324")) {
				return;
			}
			
			// Province and city are rewritten only when the stored previous city is blank or
			// differs from the raw, untrimmed getCity() value. That raw value is saved for the
			// next comparison.
			if(AppUtils.isBlank(application.getPersonAddressBefore()) || !application.getPersonAddressBefore().equals(location.getCity())){
				application.setPersonAddress(province);
				application.setPersonAddressDetail(city);
				application.setPersonAddressBefore(location.getCity());
			}

			// String.valueOf turns a null district into the text null before the street is
			// appended.
			application.setPersonAddressInfo(new StringBuilder(String.valueOf(location.getDistrict())).append(street).toString());
			application.setLon(lgn);
			application.setLat(lat);
			Intent intent = new Intent();
			intent.setClass(application.getApplicationContext(),
					UpLoadLocationService.class);
			intent.putExtra("lon", lgn);
			intent.putExtra("lat", lat);
			intent.putExtra("city", street);
			// lon and lat are persisted through the setters before the service starts. The stop()
			// call below ends the 5000 ms periodic requests set up in RrpApplication.onCreate.
			application.startService(intent);
			// 控制只获取一次
			application.locationClient.stop();
		}
	}
}
