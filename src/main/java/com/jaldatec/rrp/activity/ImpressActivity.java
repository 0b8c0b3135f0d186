/*
 * Impression tags typed by the user go into the static userChannelList, which backs a draggable
 * grid; done posts them to the server in one request and finishes without waiting for the reply.
 * Each add also raises TalentEmployerDetailActivity.needResume, and the list is emptied only when
 * this screen is created again.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.cloudy.ChannelItem;
import com.jaldatec.rrp.view.cloudy.DragAdapterBigTextTalent;
import com.jaldatec.rrp.view.cloudy.DragGrid;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**
 * 添加印象：输入的印象放进 userChannelList，回到 TalentEmployerDetailActivity 时由它合并显示；
 * 点完成时发给服务器，记在 talentuuid 名下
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
		// Clearing here limits the list to entries from this visit; entries stay after finish
		// until the next visit.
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
			// Input is trimmed and blank input is ignored; duplicates are accepted.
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
		case R.id.tv_right:
			sendImpress();
			finish();
			break;
		// Any other click, the back button here, finishes without posting, but the added entries
		// and the needResume flag stay set.
		default:
			finish();
			break;
		}
	}

	private void sendImpress() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("opt_type", "addimpress");
		params.addBodyParameter("uuid", ((RrpApplication) getApplication()).getUuid());
		params.addBodyParameter("talentuuid", getIntent().getStringExtra("talentuuid"));
		StringBuilder names = new StringBuilder();
		for (ChannelItem item : userChannelList) {
			// Names are joined with commas, e.g. a, b, c gives a,b,c; with no entries the impress
			// parameter is an empty string.
			names.append(names.length() > 0 ? "," : "").append(item.getName());
		}
		params.addBodyParameter("impress", names.toString());
		// The reply only reaches the log, so a failed post is not shown to the user.
		new HttpUtils().send(HttpMethod.POST, "http://app.jobsite.example/jobsite/talent/addimpress.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						LogUtils.i("添加印象失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("添加印象：" + responseInfo.result);
					}
				});
	}
}
