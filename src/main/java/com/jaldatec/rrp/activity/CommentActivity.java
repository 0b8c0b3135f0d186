/*
 * Screen for writing a comment about another user, whose id arrives as the "touuid" intent extra.
 * Three check boxes pick a cumulative level, an image toggles the anonymity flag, and the complete
 * button posts everything through ApiRequest. CommentHandler receives the reply and reads the
 * content and anonymity fields back to build the result. The complete button stays unclickable
 * from the moment a request is sent until the handler has processed the reply.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.service.ApiRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CommentActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the whitespace-stripped text last sent; CommentHandler returns it to the caller after
	 * a successful post.
	 */
	String content;

	TextView tv_complete;
	private TextView tv_left_text;
	private CheckBox cb_common;
	private CheckBox cb_good;
	private CheckBox cb_great;
	private ImageView ib_realanonymity;

	private EditText et_content;
	/**
	 * Created along with the activity, so replies are delivered to this instance.
	 */
	private Handler handler = new CommentHandler(this);

	private Intent intent;
	private String touuid;

	/**
	 * Level sent to the server: "0", "1" or "2", matching the box last clicked.
	 */
	private String level = "0";
	/**
	 * Starts at "1"; each tap on the anonymity image flips it between "1" and "0" and swaps the
	 * image. CommentHandler reads it directly.
	 */
	String anonymity = "1";

	/**
	 * Every level click leaves cb_common checked, so checking cb_common is how this confirms that
	 * some level was chosen.
	 */
	private void complete() {
		if (cb_common.isChecked()) {
			content = et_content.getText().toString();
			// Removes all whitespace, not just the ends: "a b\n" becomes "ab", and input made only
			// of spaces becomes empty and is rejected.
			content = content.replaceAll("\\s+", "");
			if (content.length() == 0) {
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				// Blocks double submission; CommentHandler makes the button clickable again once a
				// reply is handled.
				tv_complete.setClickable(false);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sessionid", RrpApplication.getInstance().getSessionId());
				map.put("uuid", RrpApplication.getInstance().getUuid());
				map.put("touuid", touuid);
				map.put("comment", content);
				map.put("level", level);
				map.put("anonymity", anonymity);
				// The handler receives the server reply, which CommentHandler reads as a JSON
				// string under message code 0.
				new ApiRequest(this, "http://app.example/index.php/Home/Comment/talentCmt", map, handler, 0);
			}
		} else {
			Toast.makeText(this, "请选择等级", Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		findViewById(R.id.iv_left_img).setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.tv_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("个人详情");
		tv_left_text.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("点评");
		cb_common = (CheckBox) findViewById(R.id.cb_common);
		cb_good = (CheckBox) findViewById(R.id.cb_good);
		cb_great = (CheckBox) findViewById(R.id.cb_great);
		cb_common.setOnClickListener(this);
		cb_good.setOnClickListener(this);
		cb_great.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		ib_realanonymity = (ImageView) findViewById(R.id.ib_realanonymity);
		ib_realanonymity.setOnClickListener(this);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_img:
			finish();
			break;
		case R.id.tv_left_text:
			finish();
			break;
		// The boxes behave as a cumulative scale: each level stays checked together with every
		// level below it, and higher levels are cleared. A click toggles the box before this runs,
		// so setting it to true undoes a click that would uncheck it.
		case R.id.cb_common:
			cb_common.setChecked(true);
			cb_good.setChecked(false);
			cb_great.setChecked(false);
			level =  "0";
			break;
		case R.id.cb_good:
			cb_good.setChecked(true);
			cb_common.setChecked(true);
			cb_great.setChecked(false);
			level =  "1";
			break;
		case R.id.cb_great:
			cb_great.setChecked(true);
			cb_common.setChecked(true);
			cb_good.setChecked(true);
			level =  "2";
			break;
		case R.id.ib_realanonymity:
			if (anonymity.equals("1")) {
				 ib_realanonymity.setBackgroundResource(R.drawable.edu_male);
				anonymity = "0";
			} else {
				 ib_realanonymity.setBackgroundResource(R.drawable.edu_female);
				anonymity = "1";
			}
			break;
		case R.id.tv_complete:
			complete();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initView();
		intent = getIntent();
		// Read after initView; if the extra is missing, touuid stays null and is put into the
		// request map as null.
		touuid = intent.getStringExtra("touuid");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentActivity");
		MobclickAgent.onResume(this);
	}
	
}
