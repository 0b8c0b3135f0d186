/*
 * Second step of the region picker: shows the cities of one province, chosen by the "position"
 * extra, and returns the picked province and city names as one string. A row tap sets result code
 * 2 with the "cityname" extra and closes the screen. The back button closes it without setting a
 * result.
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
 * @description 选择市
 */
public class AddressCityActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lv_city;
	private ArrayAdapter<String> adapter;
	private int cityPosition;
	private View title_bar;
	private TextView tv_left;
	private Intent intent;
	String city;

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
		setContentView(R.layout.activity_address_city);
		lv_city = (ListView) findViewById(R.id.lv_city);
		title_bar = findViewById(R.id.title_bar);
		TextView tv_center = (TextView) title_bar.findViewById(R.id.tv_center);
		tv_left = (TextView) title_bar.findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		intent = getIntent();
		// Defaults to 0, the first province, when the extra is missing. The same index picks both
		// the title and the city array, so it has to be a valid index into AddressData.provinces
		// and AddressData.cities alike.
		cityPosition = intent.getIntExtra("position", 0);
		tv_center.setText(AddressData.provinces[cityPosition]);
		adapter = new ArrayAdapter<String>(this, R.layout.item_textview);
		for (int i = 0; i < AddressData.cities[cityPosition].length; i++) {
			adapter.add(AddressData.cities[cityPosition][i]);
		}
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("cityname",
				AddressData.provinces[cityPosition]+ AddressData.cities[cityPosition][position]);
		// Result code 2 is the value AddressProvinceActivity checks before it passes the name on.
		setResult(2, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddressCityActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddressCityActivity");
		MobclickAgent.onResume(this);
	}

}
