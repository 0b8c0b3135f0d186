/*
 * Opens BaiduMapActivity when a location message's row is tapped, passing the latitude, the
 * longitude and the address text as extras.
 */
package com.jaldatec.rrp.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.util.LatLng;
import com.jaldatec.rrp.activity.BaiduMapActivity;

/**
 * 点击地图查看
 *
 */
class LocationClickListener implements View.OnClickListener {

	/**
	 * Read only at click time, and it must be non-null by then.
	 */
	LatLng location;
	String address;
	final ChatMessageAdapter chatAdapter;

	public LocationClickListener(ChatMessageAdapter chatAdapter, LatLng location, String address) {
		this.chatAdapter = chatAdapter;
		this.location = location;
		this.address = address;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(chatAdapter.context, BaiduMapActivity.class);
		intent.putExtra("latitude", location.latitude);
		intent.putExtra("longitude", location.longitude);
		intent.putExtra("address", address);

		// The intent is built with the adapter's context but started from its activity.
		chatAdapter.activity.startActivity(intent);
	}
}
