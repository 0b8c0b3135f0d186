/*
 * Shows the current user's tags and lets them add or remove tags. onCreate builds the views first,
 * then initData fills tagList and the TagListView from stored tags and appends an input field for
 * new tags. TagEditorActionListener and TagResponseHandler work directly on this activity's
 * package-visible fields (dao, tlv_tags, tagList, tag, onEditorActionListener) to add a typed tag,
 * send it to the server and save it locally once the server replies.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;
import com.jaldatec.rrp.view.variablecloudy.TagListView.OnTagClickListener;
import com.jaldatec.rrp.view.variablecloudy.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalInfoTagActivity extends Activity implements
		OnClickListener, OnTagClickListener {

	/**
	 * Used to load tags here and, through TagResponseHandler, to save each tag once the server
	 * confirms it.
	 */
	LocalDataManager dao;
	private View tv_left;
	private TextView tv_left_text;

	TagListView tlv_tags;
	private ArrayList<HashMap<String, String>> tags = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the same Tag objects the view shows; typed tags are appended by
	 * TagEditorActionListener before the server replies.
	 */
	ArrayList<Tag> tagList = new ArrayList<Tag>();
	/**
	 * The tag most recently typed, set by TagEditorActionListener just before its request is sent.
	 */
	Tag tag;

	/**
	 * One listener instance, handed to each new input field that addEditTag creates.
	 */
	OnEditorActionListener onEditorActionListener = new TagEditorActionListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_info_tag);
		dao = LocalDataManager.getInstance(this);

		initView();
		initData();

	}

	private void initData() {
		// Clearing first means a second call to initData does not duplicate the loaded tags.
		tagList.clear();
		tags = dao.getTags(RrpApplication.getInstance().getUuid());
		for (int i = 0; i < tags.size(); i++) {
			HashMap<String, String> map = tags.get(i);
			String tagid = map.get("tagid");
			String tagname = map.get("tagname");
			Tag tag = new Tag();
			tag.setTitle(tagname);
			// Every stored tagid must be a numeric string, because Integer.parseInt throws on
			// anything else, including a missing key.
			tag.setId(Integer.parseInt(tagid));
			tag.setChecked(true);
			tagList.add(tag);
		}
		tlv_tags.setTags(tagList);
		// 标签初始化
		tlv_tags.addEditTag(onEditorActionListener);
	}

	private void initView() {
		tv_left = findViewById(R.id.view_back_normal);
		tv_left.setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.tv_back_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("  ");
		tv_left_text.setOnClickListener(this);
		TextView tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("标签");
		tlv_tags = (TagListView) findViewById(R.id.tlv_tags);
		tlv_tags.setOnTagClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Leaving by the back key, like leaving by either back view in onClick, always reports
		// RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.view_back_normal:

			setResult(Activity.RESULT_OK);
			finish();
			imm.hideSoftInputFromWindow(tv_left.getWindowToken(), 0);
			break;
		case R.id.tv_back_text:
			setResult(Activity.RESULT_OK);
			finish();
			imm.hideSoftInputFromWindow(tv_left_text.getWindowToken(), 0);
			// 隐藏软键盘
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalInfoTagActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalInfoTagActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTagClick(TagView view, Tag tag) {
		// Passes tagList as well as the clicked tag, so the view can remove the tag from the list
		// that new tags are added to.
		tlv_tags.setRemoveTageViewPerson(view, tag, tagList, true, this);
	}
}
