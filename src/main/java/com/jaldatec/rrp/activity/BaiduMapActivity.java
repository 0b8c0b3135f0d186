/*
 * Shows a location as text, either one passed in by the caller or the user's last known position
 * kept in the application object. Only in the second case does the right title button become a
 * send button that returns latitude, longitude and address, which is how ChatActivity gets a
 * location to send.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.AppUtils;

/**
 * 位置：有 extras latitude、longitude、address 时显示该位置；没有时显示自己最近定位到的位置，"发送"把它交回聊天页面。
 * 这里没有地图渲染，只显示地址与经纬度。
 */
public class BaiduMapActivity extends Activity implements View.OnClickListener {

	private double latitude, longitude;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		((TextView) findViewById(R.id.tv_center)).setText("位置信息");
		findViewById(R.id.tv_left).setOnClickListener(this);
		TextView send = (TextView) findViewById(R.id.tv_right);
		Intent intent = getIntent();
		// The presence of latitude alone picks the display mode; in this mode the send button is
		// left unwired, so the screen can only be closed.
		if (intent.hasExtra("latitude")) {
			latitude = intent.getDoubleExtra("latitude", 0);
			longitude = intent.getDoubleExtra("longitude", 0);
			address = intent.getStringExtra("address");
		} else {
			RrpApplication application = RrpApplication.getInstance();
			// Coordinates are kept as strings; if either is blank the screen closes with no
			// result, so the caller sees a canceled request.
			if (AppUtils.isBlank(application.getLat()) || AppUtils.isBlank(application.getLon())) {
				AppUtils.showToast(this, "无法获取到您的位置信息！");
				finish();
				return;
			}
			latitude = Double.parseDouble(application.getLat());
			longitude = Double.parseDouble(application.getLon());
			address = joinAddress(application.getPersonAddress(), application.getPersonAddressDetail(),
					application.getPersonAddressInfo());
			send.setText("发送");
			send.setOnClickListener(this);
		}
		((TextView) findViewById(R.id.tv_address)).setText(address);
		((TextView) findViewById(R.id.tv_location)).setText("纬度 " + latitude + "，经度 " + longitude);
	}

	// 省、市（与省相同时略去）、区和街道
	private static String joinAddress(String province, String city, String street) {
		// Pieces are joined without separators, e.g. Hubei, Wuhan, Road 1 gives HubeiWuhanRoad 1,
		// while Beijing, Beijing, Road 2 gives BeijingRoad 2 because a city equal to the province
		// is dropped.
		StringBuilder sb = new StringBuilder();
		if (AppUtils.isNotBlank(province)) sb.append(province);
		if (AppUtils.isNotBlank(city) && !city.equals(province)) sb.append(city);
		if (AppUtils.isNotBlank(street)) sb.append(street);
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_right) {
			setResult(RESULT_OK, new Intent().putExtra("latitude", latitude).putExtra("longitude", longitude)
					.putExtra("address", address));
		}
		finish();
	}
}
