/*
 * Shows the current user's system messages in a list. On create it marks them read in MessageDao,
 * loads them into the shared list field, and binds MessageAdapter, which reads that list and the
 * date helpers straight from this activity. A long press asks for confirmation, then deletes the
 * message from the store and from the list together. On destroy it sends a broadcast with a fixed
 * action.
 */
package com.jaldatec.rrp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.TMessage;
import com.jaldatec.rrp.data.MessageDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//系统消息
@SuppressLint("HandlerLeak")
public class MessageActivity extends Activity implements View.OnClickListener{

	private String LOGTAG = "MessageActivity";
	ListView listview;
	Context context;
	/**
	 * Scratch value that the adapter overwrites with the formatted date of each row it binds.
	 */
	String time;
	List<TMessage> list;
	private View title_bar;
	private TextView tv_left_text;
	MessageDao dao;
	MessageAdapter adapter;


	/**
	 * context must already be set, because the store lookup and the delete dialog both use it. The
	 * list is assigned before setAdapter because the adapter's getCount reads it.
	 */
	private void initData(){
		adapter=new MessageAdapter(this);
		title_bar=findViewById(R.id.lay_topbar);
		((TextView)title_bar.findViewById(R.id.tv_titlebar_center)).setText("系统消息");
		title_bar.findViewById(R.id.tv_titlebar_right).setVisibility(View.INVISIBLE);
		tv_left_text=(TextView)title_bar.findViewById(R.id.tv_titlebar_left_txt);
		dao = MessageDao.getInstance(context);
		dao.markAsRead(((RrpApplication)getApplication()).getUuid(), "system");
		list = dao.getSystemMessages(((RrpApplication)getApplication()).getUuid());
		tv_left_text.setOnClickListener(this);
		listview=(ListView)findViewById(R.id.lvMessage);
		listview.setAdapter(adapter);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(context);
				builder.setTitle("提醒");
				builder.setMessage("确定删除消息记录吗？");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletes by message id in the store first, then removes the same position
						// from the shared list so the adapter's next getCount and getView match.
						// The position is the one captured when the dialog opened.
						dao.deleteMessage(list.get(position).getMessageid());
						list.remove(position);
						listview.requestLayout();
						adapter.notifyDataSetChanged();
					}
				});
				builder.setCancelable(false);
				builder.show();
				return false;
			}
		});
		title_bar.findViewById(R.id.tv_titlebar_left_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Today's date as yyyy-MM-dd in the default time zone; the substring keeps ten characters,
	 * which is the whole text for four-digit years.
	 */
	public String getTime(){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String time = format.format(date);
		time = time.substring(0,10);
		return time;
	}
	public String getTime(String time){
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
		// time must be a decimal count of epoch milliseconds; anything else makes Long.valueOf
		// throw NumberFormatException.
		Date date=new Date(Long.valueOf(time));
		String str = format.format(date);
		str= str.substring(0,10);
		return str;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left_txt:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acti_messages);
		context = this;
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		intent.setAction("com.rrp.remindmessagereceiver");
		context.sendBroadcast(intent);
	}
}
