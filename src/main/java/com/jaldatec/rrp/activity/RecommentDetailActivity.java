/*
 * Shows one person's profile page, chosen by the "touuid" intent extra, with a feed list that can
 * be paged. onCreate binds the views through initView, then posts a perDetails request whose reply
 * goes to detailHandler. That handler fills the list header with personal data, tags, work and
 * education rows, praise, viewer and comment avatars, and the first page of feeds. Pulling up
 * calls getMoreFeed, which sends the stored minid cursor and appends the rows it gets back.
 * Praise, follow and new comments change personalDetails and the screen at once rather than
 * reloading from the server.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.FcircleFeeds;
import com.jaldatec.rrp.bean.FcircleFeeds.Feed;
import com.jaldatec.rrp.bean.FcircleFeeds.Feedmsg;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Comment;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Edurecord;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Look;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Praise;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Tag;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Workrecord;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DateUtil;
import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.cloudy.ChannelItem;
import com.jaldatec.rrp.view.cloudy.OtherAdapter;
import com.jaldatec.rrp.view.cloudy.OtherGridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommentDetailActivity extends Activity implements OnClickListener{
	
	private LinearLayout ll_recomment_detail_praise;
	private TextView tv_recomment_detail_praise;
	private LinearLayout ll_recomment_detail_comment;
	LinearLayout ll_recomment_detail_workexp;
	LinearLayout ll_recomment_detail_educationexp;
	private TextView tv_recomment_detail_chat;

	TextView tv_distance;
	TextView tv_name;
	TextView tv_sex;
	TextView tv_birthday;
	TextView tv_kopvalue;
	ImageView iv_head;
	TextView tv_jobname;
	TextView tv_degree;
	TextView tv_userdesc;
	TextView tv_recomment_detail_favourit;
	View tv_recomment_detail_favourit_icon;
	private View ll_attention_chat;
	private View bottomBar;
	/**
	 * Follow state as the server sends it: "1" means followed and "0" means not followed; onClick
	 * flips it locally.
	 */
	String isfavourite;
	
	private String uuid;
	private String sessionid;
	String username;

	View listViewHead;
	OtherGridView ogv_vresume_tag;
	BitmapUtils bitmapUtils;
	private Intent intent;
	String touuid;
	private View tv_comment;
	private View view_comment;
	private View view_praise;
	View tv_look;
	View view_look;
	View tv_desc;
	View iv_circle_eduexp;
	View tv_eduexp;
	View tv_workexp;
	View iv_circle_workexp;
	View tv_tag;
	private TextView tv_left_text;
	public 	PersonalDetails personalDetails;
	ArrayList<Workrecord> workrecords;
	ArrayList<Edurecord> edurecords;
	ArrayList<Tag> tags;
	ArrayList<Look> looks;
	private ArrayList<com.jaldatec.rrp.bean.PersonalDetails.Data.Comment> comments;
	private ArrayList<com.jaldatec.rrp.bean.PersonalDetails.Data.Praise> praises;
	private int praiseSize;
	int lookSize;
	private int commentSize;
	private View tv_feed;

	private TextView tv_right;
	private View tv_praise;
	SimpleAdapter feedAdapter;
	
	/**
	 * Row maps backing feedAdapter; getMoreFeed appends to this same list, so the adapter sees the
	 * new rows.
	 */
	ArrayList<HashMap<String, String>> list;
	
	/**
	 * Tag items built from the details reply; entries are appended and never cleared in this
	 * class.
	 */
	ArrayList<ChannelItem> channelList = new ArrayList<ChannelItem>();
	OtherAdapter adapter;
	/**
	 * Paging cursor for getMoreFeed, taken from each reply; it is empty until the first details
	 * reply arrives.
	 */
	String minid = "";
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	
	/**
	 * Receives the perDetails reply. what 0 carries the response string in obj; any other value
	 * only shows a "request failed" toast. The Handler is created with the activity, so it runs on
	 * the main thread and can touch views.
	 */
	private Handler detailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the user has left the page; it is dropped then, so views of
			// a closing activity are not filled.
			if(isFinishing()){
				return;
			}
			switch(msg.what){
			case 0:
				String response = (String)msg.obj;
				try {
					JSONObject object = new JSONObject(response);
					// Only a result of "0" fills the page; any other result, or an unparsable
					// body, leaves the header as initView set it.
					if(object.getString("result").equals("0")){
						personalDetails = AppUtils.fromJson(response, PersonalDetails.class);
						
						// Builds the first feed page before the header fields are read. It also
						// creates feedAdapter, which tells getMoreFeed to append rather than
						// rebuild.
						setFeedListAdapter(personalDetails.data.list);
						
						//通过handle返回进行控制处理数据
						username = personalDetails.data.username;
						String sex = personalDetails.data.sex;
						String birthday = personalDetails.data.birthday;
						String imgurl = personalDetails.data.imgurl;
						String kopvalue = personalDetails.data.kopvalue;
						
						String city = personalDetails.data.city;
						String degree = personalDetails.data.degree;
						String job = personalDetails.data.job;
						
						String hadpraise = personalDetails.data.hadpraise;
						String distance = personalDetails.data.distance;
						isfavourite = personalDetails.data.isfavourite;
						minid = personalDetails.data.minid;
						
						//通过各种标识符去判断是否关注
						if("1".equals(isfavourite)){
							tv_recomment_detail_favourit_icon.setBackgroundResource(R.drawable.fromrrpwindow_attention_red);
							tv_recomment_detail_favourit.setText("已关注");
						}else{
							tv_recomment_detail_favourit_icon.setBackgroundResource(R.drawable.voice_iocn_head);
							tv_recomment_detail_favourit.setText("关注");
						}
						
						
						if(AppUtils.isNotBlank(username)){
							tv_name.setText(username);
						}
						if(AppUtils.isNotBlank(sex)){
							// "男" (male) picks the male icon; any other non-blank value picks the
							// female one. A blank value hides the icon but keeps its space.
							if("男".equals(sex)){
								tv_sex.setBackgroundResource(R.drawable.gender_male);
							}else{
								tv_sex.setBackgroundResource(R.drawable.gender_female);
							}
						}else{
							tv_sex.setVisibility(View.INVISIBLE);
						}
						if(AppUtils.isNotBlank(birthday)){
							String age = DateUtil.getAgeFromBirthday(birthday);
							tv_birthday.setText(age);
						}
						if(AppUtils.isNotBlank(job)){
							tv_jobname.setText(job);
						}
						
						if(AppUtils.isNotBlank(degree)){
							tv_degree.setText(degree);
						}
						
						if(AppUtils.isNotBlank(distance)){
							tv_distance.setText(distance);
						}else{
							tv_distance.setVisibility(View.INVISIBLE);
						}
						
						// Resets to the default icon first, so an image loaded before does not
						// stay on screen when imgurl is blank.
						iv_head.setImageResource(R.drawable.fromrrpfeedslist_profile_icon);
						if(AppUtils.isNotBlank(imgurl)){
							bitmapUtils.display(iv_head, imgurl);
							// Grows the head image from 70% to 100% around its centre over 500 ms
							// while it loads.
							ScaleAnimation scaleAnimation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scaleAnimation.setDuration(500);
							iv_head.startAnimation(scaleAnimation);
							
							iv_head.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Sends whatever bitmap the head view shows when tapped. It is
									// JPEG-encoded at quality 100 into the "bitmap" extra, with
									// tag "talent". Drawables that are not bitmaps are ignored.
									Drawable d = iv_head.getDrawable();
									if(d instanceof BitmapDrawable){
									    BitmapDrawable bd = (BitmapDrawable)d;
									    Bitmap bitmap = bd.getBitmap();
									    
									    if(bitmap != null){
									    	Intent intent = new Intent(RecommentDetailActivity.this, ShowBigImageActivity.class);
								    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
											bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
											intent.putExtra("bitmap", baos.toByteArray());
											intent.putExtra("tag", "talent");
											startActivity(intent);
											overridePendingTransition(R.anim.activity_zoom_in_out, 0);
									    }
									}
								}
							}); 
						}
						
						if(AppUtils.isNotBlank(kopvalue)){
							tv_kopvalue.setText(kopvalue);
						}
						
						tags = personalDetails.data.tags;
						// tags must be non-null here, and each praisecount must be an integer
						// string, because parseInt throws on anything else.
						if(tags.size() > 0){
							for(int i = 0; i < tags.size(); i++){
								ChannelItem item = new ChannelItem();
								Tag tag = tags.get(i);
								item.setId(tag.tagid);
								item.setName(tag.tagname);
								item.setPraise(Integer.parseInt(tag.praisecount));
								item.setIsprais(tag.isprais);
								channelList.add(item);
							}
							adapter = new OtherAdapter(RecommentDetailActivity.this, channelList, touuid);

							ogv_vresume_tag.setAdapter(adapter);
						}else{
							// With no tags only the tag heading is hidden; the grid gets no
							// adapter.
							tv_tag.setVisibility(View.GONE);
						}
						
						if(AppUtils.isNotBlank(hadpraise)){
							// Praise stays clickable unless hadpraise is "1". A blank hadpraise
							// leaves the button as it was.
							tv_recomment_detail_praise.setClickable(!"1".equals(hadpraise));
						}

						workrecords = personalDetails.data.workrecord;
						if(workrecords != null && workrecords.size() > 0){
							View[] views = new View[workrecords.size()];
							for(int i = 0; i < workrecords.size(); i++){
								Workrecord workrecord = workrecords.get(i);
								
								String start = DateUtil.formatYearMonth(workrecord.begindate);
								String end = workrecord.enddate;
								
								// An end date of "至今" (to present) is shown as it is; every other
								// end date goes through the same year-month formatting as the
								// start.
								if (!"至今".equals(end)) {
									end = DateUtil.formatYearMonth(end);
								}
								
								String company = workrecord.company;
								String jobName = workrecord.job;
								
								views[i] = LayoutInflater.from(RecommentDetailActivity.this).inflate(R.layout.work_and_educate_experience, null);
								TextView tv_exp_time = (TextView) views[i].findViewById(R.id.tv_exp_time);
								TextView tv_exp_title = (TextView) views[i].findViewById(R.id.tv_exp_title);
								TextView tv_job_desc = (TextView) views[i].findViewById(R.id.tv_job_desc);
								
								// Each work row reads "start-end", then company, then job, all in
								// the shared experience layout.
								tv_exp_time.setText(start + "-" + end);
								tv_exp_title.setText("公司：" + company);
								tv_job_desc.setText("职位：" + jobName);
								ll_recomment_detail_workexp.addView(views[i]);
							}
						}else{
							// With no work records the heading and its marker circle are both
							// hidden.
							tv_workexp.setVisibility(View.GONE);
							iv_circle_workexp.setVisibility(View.GONE);
						}
						
						edurecords = personalDetails.data.edurecord;

						if(edurecords != null && edurecords.size() > 0){
							View[] views = new View[edurecords.size()];
							for(int i = 0; i < edurecords.size(); i++){
								Edurecord edurecord = edurecords.get(i);
								// Education rows show only the begin date, not a range.
								String time = DateUtil.formatYearMonth(edurecord.begindate);
								
								String school = edurecord.school;
								String major = edurecord.major;
								
								views[i] = LayoutInflater.from(RecommentDetailActivity.this).inflate(R.layout.work_and_educate_experience, null);
								TextView tv_exp_time = (TextView) views[i].findViewById(R.id.tv_exp_time);
								TextView tv_exp_title= (TextView) views[i].findViewById(R.id.tv_exp_title);
								TextView tv_job_desc = (TextView) views[i].findViewById(R.id.tv_job_desc);
								
								tv_exp_time.setText(time);
								tv_exp_title.setText("学校：" + school);
								tv_job_desc.setText("专业：" + major);
								ll_recomment_detail_educationexp.addView(views[i]);
							}
						}else{
							tv_eduexp.setVisibility(View.GONE);
							iv_circle_eduexp.setVisibility(View.GONE);
						}
						
						String userdesc = personalDetails.data.userdesc;
						if(AppUtils.isNotBlank(userdesc)){
							tv_userdesc.setText(userdesc);
						}else{
							tv_userdesc.setVisibility(View.GONE);
							tv_desc.setVisibility(View.GONE);
						}
						// Runs after the header text is set; it reads personalDetails, which must
						// already be assigned.
						setPraiseAdapter();
						looks = personalDetails.data.look;
						if(looks != null && looks.size() > 0){
							lookSize = looks.size();
							
							// Each avatar takes 80 px plus a 10 px right margin, so 90 px per
							// slot. A 450 px row gives 5 avatars, capped at the number of viewers.
							// A width of 0 gives no avatars.
							int count = ll_recomment_detail_look.getWidth()/90;//80+10
							if(count > lookSize){
								count = lookSize;
							}
							for(int i = 0; i < count; i++){
								CircleImageView circleImageView = new CircleImageView(RecommentDetailActivity.this);
								LinearLayout.LayoutParams layoutParams = new LayoutParams(80, 80);
								layoutParams.setMargins(0, 0, 10, 0);
								circleImageView.setLayoutParams(layoutParams);
								String url = looks.get(i).imgurl;
								bitmapUtils.display(circleImageView, url);
								setOnClick(circleImageView, looks.get(i).uuid);
								ll_recomment_detail_look.addView(circleImageView);
							}
						}else{
							tv_look.setVisibility(View.GONE);
							view_look.setVisibility(View.GONE);
						}
						
						setCommentAdapter();
						
						// "See more" passes the whole personalDetails object as a Serializable
						// extra under "lookmore".
						listViewHead.findViewById(R.id.rl_resume_lookmore).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(RecommentDetailActivity.this, TalentDetailSeeMoreActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("lookmore", personalDetails);
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				AppUtils.showToast(RecommentDetailActivity.this, "请求失败");
				break;
			}
		}
	};
	
	  /**
	   * Builds the feed sentence for a feed type. Type 1 joins the evaluated name and the comment,
	   * for example "评价了" + name + comment. Types 2 and 3 are fixed phrases. Type 4 gives "赞了" +
	   * bname, type 5 adds "的标签", and types 6 and 7 return msg or content as they are. A missing
	   * field or an unknown type gives "".
	   */
	  final String getContent(int feedtype, Feed feed){
		 String content = "";
		 Feedmsg feedmsg = feed.feedmsg;
		 
		switch (feedtype) {
			case 1:
				String bcommentName = feedmsg.bcmtname;
				String comment = feedmsg.comment;
				if (AppUtils.isNotBlank(bcommentName) && AppUtils.isNotBlank(comment)) {
					content = "评价了" + bcommentName + comment;
				}
				break;
			case 2:
				content = "正在招人";
				break;
			case 3:
				content = "正在找工作";
				break;
			case 4:
				String praiseName = feedmsg.bname;
				if (AppUtils.isNotBlank(praiseName)) {
					content = "赞了" + praiseName;
				}
				break;
			case 5:
				String bname = feedmsg.bname;
				if (AppUtils.isNotBlank(bname)) {
					content = "赞了" + bname + "的标签";
				}
				break;
			case 6:
				String msg = feedmsg.msg;
				if (AppUtils.isNotBlank(msg)) {
					content = msg;
				}
				break;
			case 7:
				String fcontent = feedmsg.content;
				if (AppUtils.isNotBlank(fcontent)) {
					content = fcontent;
				}
				break;
			default:
				break;
		}
		return content;
	}
	  
	/**
	 * Parallel arrays: index i of monthNumbers matches index i of monthNames.
	 */
	private String[] monthNumbers = {"01","02","03","04","05","06","07","08","09","10","11","12"};
	private String[] monthNames = {"一月","二月","三月","四月","五月","六月","七月","八月","九月","十月","十一月","十二月"};
	/**
	 * Looks up a two-digit month, so "03" gives "三月". Input that matches nothing, such as "3", is
	 * returned unchanged.
	 */
	final String getMonth(String month){
		for(int i = 0; i < monthNumbers.length; i++){
			if(monthNumbers[i].equals(month)){
				month = monthNames[i];
				break;
			}
		}
		return month;
	}

	/**
	 * Asks for the next 10 feeds older than minid. It is called from the pull-up listener, and its
	 * reply updates minid for the next page.
	 */
	final void getMoreFeed() {
		String url = "http://api.example/index.php/Home/Profile/getmorefeed";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sessionid", sessionid);
		map.put("uuid", uuid);
		map.put("touuid", touuid);
		map.put("count", "10");
		map.put("minid", minid);
		new ApiRequest(this, url, map, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Called first on every reply, success or not, so the pull-up spinner always
				// stops.
				pullToRefreshListView.onRefreshComplete();
				switch(msg.what){
					case 0:
						String response = (String)msg.obj;
						try {
							JSONObject object = new JSONObject(response);
							if("0".equals(object.getString("result"))){
								FcircleFeeds fcircleFeeds = AppUtils.fromJson(response, FcircleFeeds.class);
								ArrayList<Feed> feedList = fcircleFeeds.data.list;
								// The cursor moves even when the page is empty, so the next
								// pull-up sends the value the server gave back.
								minid = fcircleFeeds.data.minid;
								
								ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String,String>>();
								
								if(feedList != null && feedList.size() > 0){
									for(int i = 0; i < feedList.size(); i++){
										HashMap<String, String> item = new HashMap<String, String>();
										Feed feed = feedList.get(i);
										
										String buildtime = feed.buildtime;
										String feedtype = feed.feedtype;
										
										String day = "";
										String month = "";
										String content = "";
										
										if(AppUtils.isNotBlank(feedtype)){
											int type = Integer.parseInt(feedtype);
											content = getContent(type, feed);
										}
										
										if (AppUtils.isNotBlank(buildtime)) {
											if (buildtime.length() > 9) {
												// Expects buildtime to start with "yyyy-MM-dd". The
												// first 10 characters split on '-' give year, month
												// and day. Month "03" becomes "三月" and the day text
												// is kept as it is. Strings of 9 characters or fewer
												// leave day and month empty.
												String[] times = buildtime.trim().substring(0, 10).trim().split("-");
												if (times != null && times.length > 2) {
													day = times[2];
													month = getMonth(times[1]);
												}
											}
										}
										
										item.put("day", day);
										item.put("month", month);
										item.put("content", content);
										itemList.add(item);
									}
									
									// Appending to the list the adapter already holds, then
									// notifying, adds rows below the current ones. Without an
									// adapter, the whole list is built by setFeedListAdapter
									// instead.
									if(feedAdapter != null){
										list.addAll(itemList);
										feedAdapter.notifyDataSetChanged();
									}else{
										setFeedListAdapter(feedList);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}
		}, 10000);
	}
	  
	/**
	 * Replaces the feed rows with rows built from feedList, using the same day, month and content
	 * mapping as getMoreFeed. This sets up feedAdapter, which later pages depend on.
	 */
	final void setFeedListAdapter(ArrayList<Feed> feedList) {
			ArrayList<Feed> feeds = new ArrayList<FcircleFeeds.Feed>();
			feeds.addAll(feedList);
			
			// A new list each call, so an earlier feedAdapter's data is not touched.
			list = new ArrayList<HashMap<String, String>>();
			
			if(feeds != null && feeds.size() > 0){
				for(int i = 0; i < feeds.size(); i++){
					HashMap<String, String> item = new HashMap<String, String>();
					Feed feed = feeds.get(i);
					String buildtime = feed.buildtime;
					String feedtype = feed.feedtype;
					
					String day = "";
					String month = "";
					String content = "";
					
					if(AppUtils.isNotBlank(feedtype)){
						int type = Integer.parseInt(feedtype);
						content = getContent(type, feed);
					}
					
					if (AppUtils.isNotBlank(buildtime)) {
						if (buildtime.length() > 9) {
							String[] times = buildtime.trim().substring(0, 10).trim().split("-");
							if (times != null && times.length > 2) {
								day = times[2];
								month = getMonth(times[1]);
							}
						}
					}
					
					item.put("day", day);
					item.put("month", month);
					item.put("content", content);
					list.add(item);
				}
				
				// The keys day, month and content fill the day, month and name views of
				// feedlist_item in that order.
				feedAdapter = new SimpleAdapter(RecommentDetailActivity.this, list, R.layout.feedlist_item, new String[]{"day", "month", "content"}, new int[]{R.id.tv_feed_item_day, R.id.tv_feed_item_month, R.id.tv_feed_item_name});
				listView.setAdapter(feedAdapter);
				tv_feed.setVisibility(View.VISIBLE);
			}else{
				// An empty feed shows one blank row instead of items and hides the feed heading.
				// feedAdapter stays null, so a later getMoreFeed builds the list from scratch.
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
				arrayAdapter.add(" ");
				listView.setAdapter(arrayAdapter);
				
				tv_feed.setVisibility(View.GONE);
			}
	}
	
	/**
	 * Tapping the view opens a new instance of this same activity for the given uuid; the current
	 * page stays on the back stack.
	 */
	final void setOnClick(View itemView, final String uuid){
		itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecommentDetailActivity.this, RecommentDetailActivity.class);
				intent.putExtra("touuid", uuid);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Redraws the praise avatar row from personalDetails.data.praise. It is called again after a
	 * local praise, so the old views are removed first to avoid duplicates.
	 */
	final void setPraiseAdapter(){
		 ll_recomment_detail_praise.removeAllViews();
		 praises = personalDetails.data.praise;
		if(praises != null && praises.size() > 0){
			praiseSize = praises.size();
			
			// Same 90 px slot rule as the viewer row: the row width divided by 90, capped at the
			// praise count.
			int count = ll_recomment_detail_praise.getWidth()/90;//80+10
			if(count > praiseSize){
				count = praiseSize;
			}
			for(int i = 0; i < count; i++){
				CircleImageView circleImageView = new CircleImageView(RecommentDetailActivity.this);
				LinearLayout.LayoutParams layoutParams = new LayoutParams(80, 80);
				layoutParams.setMargins(0, 0, 10, 0);
				circleImageView.setLayoutParams(layoutParams);
				String url = praises.get(i).imgurl;
				bitmapUtils.display(circleImageView, url);
				setOnClick(circleImageView, praises.get(i).uuid);
				ll_recomment_detail_praise.addView(circleImageView);
			}
		}else{
			// With no praises the heading and divider are hidden; a later non-empty call adds
			// avatars but leaves these hidden.
			tv_praise.setVisibility(View.GONE);
			view_praise.setVisibility(View.GONE);
		}
	}
	


	/**
	 * Binds every view field and sets up the pull-to-refresh list. It must run before any reply
	 * handler, because they all write into these views. Most profile views live in listViewHead,
	 * which becomes the list header. The title bar and bottom bar come from the activity layout.
	 */
	public void initView(){
		findViewById(R.id.ll_title_left).setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.tv_title_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("  ");
		tv_left_text.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title_center_text)).setText("个人详情");
		tv_recomment_detail_praise = (TextView) findViewById(R.id.tv_recomment_detail_praise);
		tv_recomment_detail_praise.setOnClickListener(this);
		findViewById(R.id.tv_recomment_detail_comment).setOnClickListener(this);
	

		listViewHead = LayoutInflater.from(RecommentDetailActivity.this).inflate(R.layout.listview_header_resume_new, null);
		
		ogv_vresume_tag = (OtherGridView) listViewHead.findViewById(R.id.ogv_vresume_tag_recommentdetail);
		tv_distance = (TextView) listViewHead.findViewById(R.id.tv_prepage_show_distance);
		tv_name = (TextView) listViewHead.findViewById(R.id.tv_vresume_name);
		tv_sex = (TextView) listViewHead.findViewById(R.id.tv_vresume_sex);
		tv_birthday = (TextView) listViewHead.findViewById(R.id.tv_vresume_age);
		tv_kopvalue = (TextView) listViewHead.findViewById(R.id.tv_vresume_kopvalue);
		iv_head = (ImageView) listViewHead.findViewById(R.id.civ_vresume_head);
		tv_jobname = (TextView) listViewHead.findViewById(R.id.tv_vresume_position);
		tv_degree = (TextView) listViewHead.findViewById(R.id.tv_vresume_degree);
		tv_userdesc = (TextView) listViewHead.findViewById(R.id.tv_vresume_userdesc);
		
		tv_recomment_detail_favourit = (TextView) listViewHead.findViewById(R.id.tv_recomment_detail_favourit);
		tv_recomment_detail_favourit.setOnClickListener(this);
		
		tv_recomment_detail_chat = (TextView) listViewHead.findViewById(R.id.tv_recomment_detail_chat);
		tv_recomment_detail_chat.setOnClickListener(this);

		ll_recomment_detail_praise = (LinearLayout) listViewHead.findViewById(R.id.ll_recomment_detail_praise);
		ll_recomment_detail_look = (LinearLayout) listViewHead.findViewById(R.id.ll_recomment_detail_lookcomment);
		ll_recomment_detail_comment = (LinearLayout) listViewHead.findViewById(R.id.ll_recomment_detail_comment);
		ll_recomment_detail_workexp = (LinearLayout) listViewHead.findViewById(R.id.ll_recomment_detail_workexp);
		ll_recomment_detail_educationexp =  (LinearLayout) listViewHead.findViewById(R.id.ll_recomment_detail_educationexp);
		tv_recomment_detail_favourit_icon = listViewHead.findViewById(R.id.view_recomment_detail_favourit_icon);
		ll_attention_chat = listViewHead.findViewById(R.id.ll_attention_chat);
		bottomBar = findViewById(R.id.linearLayout_bottom_resume);
		tv_tag = listViewHead.findViewById(R.id.tv_v_resume_tag);
		tv_workexp = listViewHead.findViewById(R.id.tv_v_resume_workexp);
		iv_circle_workexp = listViewHead.findViewById(R.id.iv_circle_workexp);
		tv_eduexp = listViewHead.findViewById(R.id.tv_v_resume_eduexp);
		iv_circle_eduexp = listViewHead.findViewById(R.id.iv_circle_eduexp);
		tv_desc = listViewHead.findViewById(R.id.tv_v_resume_desc);
		tv_praise = listViewHead.findViewById(R.id.tv_vresume_praise);
		tv_look = listViewHead.findViewById(R.id.tv_vresume_look);
		view_praise = listViewHead.findViewById(R.id.view_vresume_praise);
		view_look = listViewHead.findViewById(R.id.view_vresume_look);
		tv_comment = listViewHead.findViewById(R.id.tv_recomment_lookcomment_content);
		view_comment = listViewHead.findViewById(R.id.view_vresume_comment);
		
		tv_feed = listViewHead.findViewById(R.id.tv_v_resume_feed);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_myfcircle_pulltorefresh);
		
		listView = pullToRefreshListView.getRefreshableView();
		// Only pulling up from the end refreshes, so pull-down is a no-op and pull-up loads older
		// feeds.
		pullToRefreshListView.setMode(Mode.PULL_FROM_END);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中");
		
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMoreFeed();
			}
		});
		
		// The header is added before the first setAdapter, an order older Android ListView
		// versions require. The blank one-row adapter lets the header show before any feed
		// arrives.
		listView.addHeaderView(listViewHead);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		arrayAdapter.add(" ");
		listView.setAdapter(arrayAdapter);
		
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(data != null && personalDetails != null){
				String content = data.getStringExtra("content");
				String anonymity = data.getStringExtra("anonymity");
				Comment comment = new Comment();
				// When anonymity is "1", the comment carries the current user's name, avatar and
				// uuid, and isstranger "1" makes its row open that profile. Otherwise it is shown
				// as "匿名" (anonymous) with no uuid.
				if(anonymity.equals("1")){
					comment.cmtname = RrpApplication.getInstance().getUsername();
					comment.imgurl = RrpApplication.getInstance().getImgUrl();
					comment.uuid = RrpApplication.getInstance().getUuid();
					comment.isstranger = "1";
				}else{
					comment.cmtname = "匿名";
				}
				// The comment time must keep the "yyyy-MM-dd" start, because setCommentAdapter
				// cuts characters 5 to 10 from it.
				comment.cmtime = DateUtil.getCurrentTime();
				comment.comment = content;
				personalDetails.data.comment.add(0, comment);
				setCommentAdapter();
			}
			break;

		default:
			break;
		}
	}
	

	
	@Override
	public void onClick(View v) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", sessionid);
		params.put("uuid", uuid);
		params.put("touuid", touuid);
		switch (v.getId()) {
		case R.id.ll_title_left:
			finish();
			break;
			
		case R.id.tv_title_left_text:
			finish();
			break;
			
		case R.id.tv_recomment_detail_praise:
			// Praise is ignored until the details have loaded, since it writes into
			// personalDetails.
			if(personalDetails == null) break;
			RrpApplication app = RrpApplication.getInstance();
			Praise p = new Praise();
			p.imgurl = app.getImgUrl();
			p.username = app.getUsername();
			p.uuid = app.getUuid();
			p.buildtime = DateUtil.getCurrentTime();
			// The praise is shown at once, and the request is sent with no handler, so its reply
			// is never checked. The button is disabled to stop a second tap.
			personalDetails.data.praise.add(0, p);
			setPraiseAdapter();
			Toast.makeText(RecommentDetailActivity.this, "赞成功", Toast.LENGTH_SHORT).show();
			
			tv_recomment_detail_praise.setClickable(false);
			new ApiRequest(RecommentDetailActivity.this, "http://api.example/index.php/Home/Comment/praiseTalent", params, null, 10000);
			break;
			
		case R.id.tv_recomment_detail_comment:
			Intent intent = new Intent(RecommentDetailActivity.this, CommentActivity.class);
			intent.putExtra("touuid", touuid);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
			break;
		case R.id.tv_recomment_detail_favourit:
			// Follow toggles the local state, text, colour and icon straight away, and sends add
			// or remove without waiting for a reply. Before details load isfavourite is null, and
			// neither branch runs.
			if("0".equals(isfavourite)){
				new ApiRequest(RecommentDetailActivity.this, "http://api.example/index.php/Home/Profile/addFavourite", params, null, 10000);
				isfavourite = "1";
				tv_recomment_detail_favourit.setText("已关注");
				tv_recomment_detail_favourit_icon.setBackgroundResource(R.drawable.fromrrpwindow_attention_red);
				tv_recomment_detail_favourit.setTextColor(Color.parseColor("#CCCCCC"));
			}else if("1".equals(isfavourite)){
				new ApiRequest(RecommentDetailActivity.this, "http://api.example/index.php/Home/Profile/removeFavourite", params, null, 10000);
				isfavourite = "0";
				tv_recomment_detail_favourit.setText("关注");
				tv_recomment_detail_favourit.setTextColor(getResources().getColor(R.color.textcolor_cyan));
				tv_recomment_detail_favourit_icon.setBackgroundResource(R.drawable.voice_iocn_head);
			}
			
			break;
		case R.id.tv_recomment_detail_chat:
			Intent chatIntent = new Intent(RecommentDetailActivity.this, ChatActivity.class);
			// The chat user id is the "jaldatec" prefix followed by the target uuid; username is
			// null until the details reply has set it.
			chatIntent.putExtra("userId", "jaldatec" + touuid);
			chatIntent.putExtra("userName", username);
			startActivity(chatIntent);
			overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resume_new_activity);
		initView();
		//设置touuid,进行网络的请求
		intent = getIntent();
		touuid = intent.getStringExtra("touuid");
		
		// A blank touuid, or one equal to the logged-in uuid, is treated as the user's own
		// profile. The follow, chat and bottom bars are hidden, and an "编辑" (edit) title button
		// opens PersonalDetailActivity.
		if(!AppUtils.isNotBlank(touuid) || touuid.equals(RrpApplication.getInstance().getUuid())){
			tv_right = (TextView) findViewById(R.id.tv_title_right_text);
			tv_right.setText("编辑");
			bottomBar.setVisibility(View.GONE);
			ll_attention_chat.setVisibility(View.GONE);
			tv_right.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RecommentDetailActivity.this, PersonalDetailActivity.class);
					startActivity(intent);
					return;
				}
			});
		}
		
		bitmapUtils = new BitmapUtils(this);
		// Both the loading image and the failed image are the default profile icon.
		bitmapUtils.configDefaultLoadingImage(R.drawable.fromrrpfeedslist_profile_icon);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.fromrrpfeedslist_profile_icon);
		bitmapUtils.configDefaultLoadingImage(R.drawable.fromrrpfeedslist_profile_icon);
		
		HashMap<String, String> params = new HashMap<String, String>();
		// Session and uuid are read only here; onClick and getMoreFeed reuse these fields.
		sessionid = RrpApplication.getInstance().getSessionId();
		uuid = RrpApplication.getInstance().getUuid();
		
		params.put("sessionid", sessionid);
		params.put("uuid", uuid);
		params.put("touuid", touuid);
		String url = "http://api.example/index.php/Home/Profile/perDetails";
		new ApiRequest(RecommentDetailActivity.this, url, params, detailHandler, 0);
		
		
	}

	/**
	 * 评论的适配器
	 */
	public void setCommentAdapter(){
		// Removes the old rows first, because onActivityResult calls this again after adding a
		// comment.
		ll_recomment_detail_comment.removeAllViews();
		ArrayList<Comment> comments = personalDetails.data.comment;
		if(comments != null && comments.size() > 0){
			commentSize = personalDetails.data.comment.size();
			View[] views = new View[comments.size()];
			for(int i = 0; i < views.length; i++){
				views[i] = LayoutInflater.from(RecommentDetailActivity.this).inflate(R.layout.listview_item_lookcomment, null);
				TextView tv_look_username = (TextView) views[i].findViewById(R.id.tv_recomment_lookcomment_username);
				TextView tv_look_buildtime = (TextView) views[i].findViewById(R.id.tv_recomment_lookcomment_time);
				TextView tv_look_content = (TextView) views[i].findViewById(R.id.tv_recomment_lookcomment_content);
				CircleImageView circleImageView = (CircleImageView) views[i].findViewById(R.id.iv_recomment_lookcomment_head);
				final Comment comment = comments.get(i);
				String imgurl = comment.imgurl;
				
				String name = comment.cmtname;
				
				String buildTime = comment.cmtime;
				String content = comment.comment;
				
				if(AppUtils.isNotBlank(name)){
					tv_look_username.setText(name);
				}
				if(AppUtils.isNotBlank(buildTime)){
					// Takes characters 5 to 10, the "MM-dd" part of a "yyyy-MM-dd..." time. The
					// string must be at least 10 characters long.
					tv_look_buildtime.setText(buildTime.substring(5, 10));
				}
				if(AppUtils.isNotBlank(content)){
					tv_look_content.setText(content);
				}
				if(AppUtils.isNotBlank(imgurl)){
					bitmapUtils.display(circleImageView, imgurl);
				}
				
				views[i].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only comments marked isstranger "1" open the commenter's profile; other
						// rows do nothing when tapped.
						if("1".equals(comment.isstranger)){
							Intent intent = new Intent(RecommentDetailActivity.this, RecommentDetailActivity.class);
							intent.putExtra("touuid", comment.uuid);
							startActivity(intent);
						}
						
					}
				});
				ll_recomment_detail_comment.addView(views[i]);
			}
		}else{
			tv_comment.setVisibility(View.GONE);
			view_comment.setVisibility(View.GONE);
		}
	}

	/**
	 * Row for viewer avatars, bound in initView to the lookcomment layout and filled by
	 * detailHandler.
	 */
	LinearLayout ll_recomment_detail_look;



}
