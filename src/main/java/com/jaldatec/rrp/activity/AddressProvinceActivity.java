/*
 * First step of the region picker: lists every province and, on a tap, opens AddressCityActivity
 * for that index with request code 1. When the city screen returns result code 2, the combined
 * name is passed on to this screen's caller with result code 3 under "addressName". In either case
 * this screen then closes, so the caller does not land back on the province list.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.utils.AddressData;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @description 选择省
 */
public class AddressProvinceActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lv_province;
	private ArrayAdapter<String> adapter;
	private Intent intent;
	private View title_bar;
	private TextView tv_left;
	private String cityName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other outcome, such as backing out of the city list, still finishes this screen; no
		// result is set in that case, so the caller gets the default cancelled result.
		if (requestCode == 1 && resultCode == 2) {
			cityName = data.getStringExtra("cityname");
			Intent intent = new Intent();
			intent.putExtra("addressName", cityName);
			setResult(3, intent);
		}
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_province);
		lv_province = (ListView) findViewById(R.id.lv_provinces);
		title_bar = findViewById(R.id.title_bar);
		((TextView) title_bar.findViewById(R.id.tv_center)).setText("地区选择");
		tv_left = (TextView) title_bar.findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, R.layout.item_textview);
		for (int i = 0; i < AddressData.provinces.length; i++) {
			adapter.add(AddressData.provinces[i]);
		}
		lv_province.setAdapter(adapter);
		lv_province.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent();
		intent.setClass(this, AddressCityActivity.class);
		// The list position is an index into AddressData.provinces, and AddressCityActivity uses
		// it as its province index.
		intent.putExtra("position", position);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddressProvinceActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddressProvinceActivity");
		MobclickAgent.onResume(this);
	}
}
