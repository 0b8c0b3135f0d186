package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.cloudy.ChannelItem;
import com.jaldatec.rrp.view.cloudy.DragAdapterBigTextTalent;
import com.jaldatec.rrp.view.cloudy.DragGrid;

import java.util.ArrayList;

/**
 * 添加印象：输入的印象放进 userChannelList，回到 TalentEmployerDetailActivity 时由它合并显示
 */
public class ImpressActivity extends Activity implements View.OnClickListener {

	/** 本次添加的印象 */
	public static ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	private EditText et_impress;
	private DragAdapterBigTextTalent adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impress);
		userChannelList.clear();
		((TextView) findViewById(R.id.tv_center)).setText("添加印象");
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("完成");
		tv_right.setOnClickListener(this);
		findViewById(R.id.tv_left).setOnClickListener(this);
		findViewById(R.id.btn_add_impress).setOnClickListener(this);
		et_impress = (EditText) findViewById(R.id.et_impress);
		adapter = new DragAdapterBigTextTalent(this, userChannelList);
		((DragGrid) findViewById(R.id.gv_impress)).setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_impress:
			String name = et_impress.getText().toString().trim();
			if (AppUtils.isBlank(name)) {
				return;
			}
			ChannelItem item = new ChannelItem();
			item.setName(name);
			userChannelList.add(item);
			adapter.notifyDataSetChanged();
			et_impress.setText("");
			TalentEmployerDetailActivity.needResume = true;
			break;
		default:
			finish();
			break;
		}
	}
}
