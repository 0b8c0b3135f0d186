/*
 * Shows the user's contacts in one scrolling list, split into friends who already use the app and
 * contacts who do not. initData fills both lists from the local store through LocalDataManager,
 * starts a contact sync and sends a friend-list request whose reply reaches FriendListHandler.
 * That handler parses the reply with parserFriendList, stores the friends with tag "2" and
 * rebuilds both adapters. The in-system ListView lives inside the first header of lv_uninsystem
 * and a label is the second header, so row positions in lv_uninsystem are offset by two. Tapping a
 * contact opens SaleActivity for a result, and an OK result reloads everything.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.InSystemFriendAdapter;
import com.jaldatec.rrp.adapter.NotInSystemFriendAdapter;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.ContactSyncManager;
import com.jaldatec.rrp.utils.ListViewHeightUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友界面
 */
public class FcircleFriendsActivity extends Activity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	private int versionCode = 0;
	TextView textView;

	/**
	 * Static, so it is shared by every instance; onDestroy sets it back to true.
	 */
	public static boolean update= true;
	private Cursor cursor;
	/**
	 * Backs insystemAdapter. FriendListHandler swaps this reference for a freshly parsed list,
	 * which setInsysAdapter then clears and refills from the store.
	 */
	ArrayList<HashMap<String, String>> insystemList = new ArrayList<HashMap<String, String>>();
	/**
	 * Backs uninsystemAdapter; row position minus two gives the index into this list.
	 */
	ArrayList<HashMap<String, String>> notinsystemList = new ArrayList<HashMap<String, String>>();
	private TextView tv_left_text;
	private ListView lv_insystem;
	private ListView lv_uninsystem;
	private NotInSystemFriendAdapter uninsystemAdapter;
	private InSystemFriendAdapter insystemAdapter;
	LocalDataManager dao;

	/**
	 * Created with the activity so that replies from ApiRequest are delivered to this instance.
	 */
	private Handler handler = new FriendListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendslist);
		dao = LocalDataManager.getInstance(this);
		// Built before initView runs because initView adds it as the second header of
		// lv_uninsystem.
		textView= new TextView(this);
		//设置textview的padding
		textView.setPadding(15,15, 0, 15);
		textView.setText("未使用聚才的好友");
		textView.setTextColor(Color.parseColor("#A7A7A7"));
		textView.setBackgroundColor(Color.parseColor("#EFEFF4"));
		initView();
	}

	/**
	 * Expects an object holding a "friendlist" array whose elements each carry the six string keys
	 * read below. It renames username to "name" and tel to "number", which are the keys
	 * onItemClick reads. On a JSONException it returns the entries parsed before the bad one, so
	 * an invalid reply gives an empty list, never null.
	 */
	final ArrayList<HashMap<String, String>> parserFriendList(String output) {
		ArrayList<HashMap<String, String>> addFriendList = new ArrayList<HashMap<String, String>>();
		try {
			// 服务器获取的数据是字符串需要转换成Json
			JSONObject jsonObject = new JSONObject(output);
			// 取得JsonArray对象
			JSONArray jsonArray = jsonObject.getJSONArray("friendlist");
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> contactMap = new HashMap<String, String>();
				// 获得Json.Array下的第i个JsonObject
				JSONObject jsonobject = (JSONObject) jsonArray.get(i);
				// 取得一个jsonObject里所有的返回数据：
				String uuid = jsonobject.getString("uuid");
				String imgurl = jsonobject.getString("imgurl");
				String username = jsonobject.getString("username");
				String job = jsonobject.getString("job");
				String tel = jsonobject.getString("tel");
				String feedmsg = jsonobject.getString("feedmsg");
				
				contactMap.put("uuid", uuid);
				contactMap.put("imgurl", imgurl);
				contactMap.put("name", username);
				contactMap.put("job", job);
				contactMap.put("number", tel);
				contactMap.put("feedmsg", feedmsg);
				addFriendList.add(contactMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addFriendList;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		//设置左侧按钮响应事件
		findViewById(R.id.tv_left).setOnClickListener(this);
		tv_left_text = (TextView)findViewById(R.id.tv_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setOnClickListener(this);
		findViewById(R.id.tv_left).setOnClickListener(this);
		//设置标题名称
		TextView tv_center = (TextView) findViewById(R.id.tv_center);
		tv_center.setText("好友");
		//加载已使用好友列表所在的头部布局
		LayoutInflater inflater=LayoutInflater.from(this);
		// Inflated with no parent because the view is handed to addHeaderView rather than attached
		// directly.
		View layout=inflater.inflate(R.layout.layout_textview,null);
		lv_insystem = (ListView)layout.findViewById(R.id.lv_insystem);
		lv_uninsystem = (ListView)findViewById(R.id.lv_uninsystem);
		//添加固定的文本框，not insystem
		lv_uninsystem.addHeaderView(layout);
		lv_uninsystem.addHeaderView(textView);
		//设置点击事件
		lv_insystem.setOnItemClickListener(this);
		lv_uninsystem.setOnItemClickListener(this);
		// Runs last because the adapters it sets need both ListViews to exist.
		initData();
	}

	/**
	 * 初始化数据，并且去同步手机联系人信息
	 */
	public void initData() {
		// Stored data is shown first so the screen is filled before the network reply arrives.
		setUninsysAdapter();
		setInsysAdapter();
		ContactSyncManager.syncContacts(this);
		//获取朋友列表
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid",((RrpApplication) getApplication()).getSessionId());
		params.put("uuid", ((RrpApplication) getApplication()).getUuid());
		// The reply is posted to this.handler; FriendListHandler acts only on message code 0.
		new ApiRequest(this,"https://api.jobapp.example/index.php/Home/Friend/friendList", params, this.handler, 3000);

	}

	/**
	 * 设置未使用的朋友
	 */
	final void setUninsysAdapter() {
		// The adapter is set even with no contact: the friends on the app and the section labels
		// are header views of lv_uninsystem, shown only while it has an adapter.
		ArrayList<HashMap<String, String>> list = dao.getContacts();
		notinsystemList.clear();
		notinsystemList.addAll(list);
		uninsystemAdapter = new NotInSystemFriendAdapter(this, notinsystemList);
		lv_uninsystem.setAdapter(uninsystemAdapter);
	}
	/**
	 * 设置已使用的朋友
	 */
	final void setInsysAdapter() {
		// Tag "2" marks contacts that FriendListHandler stored as app users.
		ArrayList<HashMap<String, String>> list = dao.getContactsByTag("2");
		insystemList.clear();
		insystemList.addAll(list);
		// With no tagged friends no adapter is set, so lv_insystem is left as it was.
		if (insystemList != null && insystemList.size() > 0) {
			insystemAdapter = new InSystemFriendAdapter(this, insystemList);
			lv_insystem.setAdapter(insystemAdapter);
			// Redone after each new adapter because lv_insystem sits inside a header of
			// lv_uninsystem.
			ListViewHeightUtil.setListViewHeight(lv_insystem);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the SaleActivity launch in onItemClick; only RESULT_OK triggers
		// the reload and refetch.
		if(requestCode==0&&resultCode==Activity.RESULT_OK){
			initData();
		}
	}

	/** 点击监听事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_left:
				finish();
				break;
			case R.id.tv_left_text:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Item监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.lv_uninsystem:
				//前两项是头部视图，不对应联系人
				if (position < 2) {
					break;
				}
				Intent intent = new Intent(this, SaleActivity.class);
				// Subtracts the two headers; for example, position 2 maps to notinsystemList index
				// 0.
				HashMap<String, String> sms = notinsystemList.get(position - 2);
				String name = sms.get("name");
				String number = sms.get("number");
				intent.putExtra("name", name);
				intent.putExtra("number", number);
				startActivityForResult(intent,0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.lv_insystem:
				Intent detailIntent = new Intent(this,RecommentDetailActivity.class);
				// lv_insystem has no headers, so position indexes insystemList directly.
				String uuid = insystemList.get(position).get("uuid");
				String username = insystemList.get(position).get("name");
				detailIntent.putExtra("touuid", uuid);
				detailIntent.putExtra("username", username);
				startActivity(detailIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page-end and pause calls pair with the page-start and resume calls in onResume.
		MobclickAgent.onPageEnd("FcircleFriendsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FcircleFriendsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		update = true;
	}
}
