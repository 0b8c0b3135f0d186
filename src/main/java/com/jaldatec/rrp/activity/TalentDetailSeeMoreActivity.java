/*
 * Shows three lists from a person's profile (praises, comments and views) taken from the
 * PersonalDetails passed as the "lookmore" extra, with a radio group switching between them.
 * initData pulls the three lists and initView labels each button with its count. Checking a button
 * replaces the ListView's adapter and its row click handling. Praise and view rows are built as
 * maps for a SimpleAdapter whose binder loads avatars, and tapping a row opens
 * RecommentDetailActivity with that row's touuid. initData must run before initView, which reads
 * the list sizes.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.CommentAdapter;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Comment;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Look;
import com.jaldatec.rrp.bean.PersonalDetails.Data.Praise;
import com.jaldatec.rrp.utils.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class TalentDetailSeeMoreActivity extends Activity implements OnClickListener, OnCheckedChangeListener {

	/** 返回按钮 **/
	private TextView tv_left_text;

	/** 三个RadioButton **/
	private RadioGroup rg_lookmore;
	private RadioButton rb_priase, rb_comment, rb_look;
	private TextView tv_praise, tv_comment, tv_look;

	private Intent intent;
	private PersonalDetails personalDetails;
	/** 点赞的人列表 **/
	private ArrayList<PersonalDetails.Data.Praise> praises;
	/** 评论的人列表 **/
	ArrayList<PersonalDetails.Data.Comment> comments;
	/** 看过的人列表 **/
	private ArrayList<PersonalDetails.Data.Look> looks;

	private ListView lv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookmorepage);

		initData();
		initView();
	}

	private void initData() {

		intent = getIntent();
		// Precondition: the extra and all three of its lists must be non-null, since initView
		// reads their sizes right away.
		personalDetails = (PersonalDetails) intent.getSerializableExtra("lookmore");
		praises = personalDetails.data.praise;
		comments = personalDetails.data.comment;
		looks = personalDetails.data.look;

	}

	/**
	 * 界面初始化函数
	 */
	private void initView() {
		findViewById(R.id.tv_left).setOnClickListener(this);
		tv_left_text = (TextView) findViewById(R.id.ll_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("个人详情");
		tv_left_text.setOnClickListener(this);
		// 标题赋值
		((TextView) findViewById(R.id.tv_center)).setText("查看更多");
		lv_content = (ListView) findViewById(R.id.lv_lookmore_content);
		rg_lookmore = (RadioGroup) findViewById(R.id.rg_lookmore);
		// The listener is set before rb_priase is checked, so that check can run onCheckedChanged
		// and fill the list with praises on first show.
		rg_lookmore.setOnCheckedChangeListener(this);
		// 赞RadioButton初始化
		rb_priase = (RadioButton) rg_lookmore.getChildAt(0);
		rb_priase.setChecked(true);
		// Labels carry the counts, e.g. five praises show as "赞(5)".
		rb_priase.setText("赞(" + praises.size() + ")");

		rb_comment = (RadioButton) rg_lookmore.getChildAt(1);
		rb_comment.setText("评论(" + comments.size() + ")");

		rb_look = (RadioButton) rg_lookmore.getChildAt(2);
		rb_look.setText("谁看过我(" + looks.size() + ")");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the back arrow and the text label beside it close this screen.
		case R.id.tv_left:
			finish();
			break;
		case R.id.ll_left_text:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rb_priase:
			final ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < praises.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Praise praise = praises.get(i);

				String username = praise.username;
				// Blank names show as 匿名; the touuid key is bound to no view and is only read when
				// a row is tapped.
				if (AppUtils.isBlank(username)) {
					username = "匿名";
				}
				map.put("imgurl", praise.imgurl);
				map.put("username", username);
				// Keeps characters 5 to 9 of buildtime: for a value shaped like YYYY-MM-DD hh:mm
				// that is MM-DD; a value shorter than 10 characters throws.
				map.put("buildtime", praise.buildtime.substring(5, 10));
				map.put("touuid", praise.uuid);
				list.add(map);
			}
			// The key and view id arrays pair up by position: imgurl to headPortrait, username to
			// tv_username, buildtime to tv_buildtime.
			SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_lookmore_praise, new String[] { "imgurl", "username", "buildtime" }, new int[] { R.id.headPortrait, R.id.tv_username, R.id.tv_buildtime });
			adapter.setViewBinder(new ViewBinder() {

				@Override
				public boolean setViewValue(View view, Object data, String textRepresentation) {
					// Only the avatar ImageView is handled here: a non-blank URL loads through
					// BitmapUtils with the default head picture while loading and on failure, and
					// a blank one shows that picture directly; returning false lets SimpleAdapter
					// bind the text views itself.
					if (view instanceof ImageView) {
						String imgurl = (String) data;
						if (AppUtils.isNotBlank(imgurl)) {
							BitmapUtils bitmapUtils = new BitmapUtils(TalentDetailSeeMoreActivity.this);
							bitmapUtils.configDefaultLoadingImage(R.drawable.default_headpicture);
							bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_headpicture);
							bitmapUtils.configDefaultLoadingImage(R.drawable.default_headpicture);
							bitmapUtils.display(view, imgurl);
						} else {
							((ImageView) view).setImageResource(R.drawable.default_headpicture);
						}
						return true;
					}
					return false;
				}
			});

			lv_content.setAdapter(adapter);

			lv_content.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Comment comment = comments.get(position);

					String isstranger = comment.isstranger;

					if (isstranger.equals("1")) {
						Intent intent = new Intent(TalentDetailSeeMoreActivity.this, RecommentDetailActivity.class);

						intent.putExtra("touuid", comment.uuid);

						startActivity(intent);

					}

				}
			});

			// Sets the row click handling from the praise map list, so a tap opens details for
			// that row's touuid.
			onItemClick(list);

			break;
		case R.id.rb_comment:
			// Comments use CommentAdapter; a row opens details only when its isstranger is "1",
			// and "1".equals also copes with a null flag.
			lv_content.setAdapter(new CommentAdapter(comments, this));
			lv_content.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Comment comment = comments.get(position);

					String isstranger = comment.isstranger;

					if ("1".equals(isstranger)) {
						Intent intent = new Intent(TalentDetailSeeMoreActivity.this, RecommentDetailActivity.class);

						intent.putExtra("touuid", comment.uuid);

						startActivity(intent);

					}

				}
			});

			break;
		case R.id.rb_look:
			final ArrayList<HashMap<String, String>> lookList = new ArrayList<HashMap<String, String>>();
			// Built the same way as the praise rows: blank names become 匿名 and buildtime is cut to
			// characters 5 to 9.
			for (int i = 0; i < looks.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Look look = looks.get(i);
				String username = look.username;
				if (AppUtils.isBlank(username)) {
					username = "匿名";
				}
				map.put("imgurl", look.imgurl);
				map.put("username", username);
				map.put("buildtime", look.buildtime.substring(5, 10));
				map.put("touuid", look.uuid);
				lookList.add(map);
			}
			// Same image binding as the praise rows, drawn with the look row layout.
			SimpleAdapter lookAdapter = new SimpleAdapter(this, lookList, R.layout.item_lookmore_look, new String[] { "imgurl", "username", "buildtime" }, new int[] { R.id.headPortrait, R.id.tv_username, R.id.tv_buildtime });
			lookAdapter.setViewBinder(new ViewBinder() {

				@Override
				public boolean setViewValue(View view, Object data, String textRepresentation) {
					if (view instanceof ImageView) {
						String imgurl = (String) data;
						if (AppUtils.isNotBlank(imgurl)) {
							BitmapUtils bitmapUtils = new BitmapUtils(TalentDetailSeeMoreActivity.this);
							bitmapUtils.configDefaultLoadingImage(R.drawable.default_headpicture);
							bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_headpicture);
							bitmapUtils.configDefaultLoadingImage(R.drawable.default_headpicture);
							bitmapUtils.display(view, imgurl);
						} else {
							((ImageView) view).setImageResource(R.drawable.default_headpicture);
						}
						return true;
					}
					return false;
				}
			});

			lv_content.setAdapter(lookAdapter);

			// Tapping a view row opens details for that row's touuid, read from lookList.
			onItemClick(lookList);

			break;
		default:
			break;
		}
	}

	/**
	 * 设置 item 点击跳转
	 * 
	 * @param list
	 */
	public void onItemClick(final ArrayList<HashMap<String, String>> list) {
		// The position indexes straight into list, so list must be the same one the current
		// adapter shows.
		lv_content.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TalentDetailSeeMoreActivity.this, RecommentDetailActivity.class);
				HashMap<String, String> map = list.get(position);

				intent.putExtra("touuid", map.get("touuid"));

				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics are reported under this activity's name between onResume and onPause.
		MobclickAgent.onPageStart("TalentDetailSeeMoreActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TalentDetailSeeMoreActivity");
		MobclickAgent.onPause(this);

	}
}
