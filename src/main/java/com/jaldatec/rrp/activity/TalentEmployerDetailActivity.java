/*
 * Shows one person's profile page, loaded by the talentuuid passed in the launching Intent.
 * onCreate reads the extras, initView prepares the loading state and the tag grid, and initData
 * posts a request. The request callback turns the JSON reply into a Handler message. The Handler
 * then fills every row, masks or reveals the phone number and lists jobs. The fields tel, name,
 * imgurl and usertype are set along that path and read later by the click handlers. onResume
 * merges tags added in ImpressActivity through that class's static list and a static flag.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.TalentEmployerDetail;
import com.jaldatec.rrp.bean.TalentEmployerDetail.AreaJob;
import com.jaldatec.rrp.bean.TalentEmployerDetail.SubJob;
import com.jaldatec.rrp.bean.TalentEmployerDetail.Tag;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ContactsUtil;
import com.jaldatec.rrp.utils.EducationUtil;
import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.RebounceScrollView;
import com.jaldatec.rrp.view.cloudy.ChannelItem;
import com.jaldatec.rrp.view.cloudy.DragAdapterBigTextTalent;
import com.jaldatec.rrp.view.cloudy.DragGrid;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each label/value pair below (text_x and tv_employer_x) is hidden together when the matching
 * field in the reply is empty, so a missing value removes the whole row.
 */
public class TalentEmployerDetailActivity extends Activity {
	@ViewInject(R.id.tv_employer_name)
	TextView tv_employer_name;
	@ViewInject(R.id.text_sex)
	TextView text_sex;
	@ViewInject(R.id.tv_employer_sex)
	TextView tv_employer_sex;
	@ViewInject(R.id.tv_employer_kaopu)
	TextView tv_employer_kaopu;
	@ViewInject(R.id.rb_employer_kaopu)
	RatingBar rb_employer_kaopu;
	@ViewInject(R.id.text_age)
	TextView text_age;
	@ViewInject(R.id.tv_employer_age)
	TextView tv_employer_age;
	@ViewInject(R.id.text_phone)
	TextView text_phone;
	@ViewInject(R.id.tv_employer_phone)
	TextView tv_employer_phone;
	@ViewInject(R.id.text_education)
	TextView text_education;
	@ViewInject(R.id.tv_employer_education)
	TextView tv_employer_education;
	@ViewInject(R.id.text_major)
	TextView text_major;
	@ViewInject(R.id.tv_employer_major)
	TextView tv_employer_major;
	@ViewInject(R.id.text_job)
	TextView text_job;
	@ViewInject(R.id.tv_employer_job)
	TextView tv_employer_job;
	@ViewInject(R.id.text_workyears)
	TextView text_workyears;
	@ViewInject(R.id.tv_employer_workyears)
	TextView tv_employer_workyears;
	@ViewInject(R.id.text_company)
	TextView text_company;
	@ViewInject(R.id.tv_employer_company)
	TextView tv_employer_company;
	@ViewInject(R.id.text_address)
	TextView text_address;
	@ViewInject(R.id.tv_employer_address)
	TextView tv_employer_address;
	@ViewInject(R.id.tv_jobcount)
	TextView tv_job_count;
	@ViewInject(R.id.ll_area_joblist)
	LinearLayout ll_area_joblist;
	@ViewInject(R.id.tv_cricle_headtext)
	TextView tv_cricle_headtext;
	@ViewInject(R.id.iv_employer_head)
	CircleImageView iv_employer_head;
	@ViewInject(R.id.rs_employer_content)
	RebounceScrollView rs_employer_content;
	@ViewInject(R.id.fl_employer_pro)
	FrameLayout fl_employer_pro;
	@ViewInject(R.id.tv_left_text)
	private TextView tv_left_text;
	@ViewInject(R.id.userGridViewTalent)
	private DragGrid userGridView;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_right_text)
	TextView tv_right;
	@ViewInject(R.id.ll_employerdetailtalent_impression)
	LinearLayout ll_impression;
	/**
	 * Raw phone number from the last successful reply; null until then, and used for masking, the
	 * contacts lookup and the call Intent.
	 */
	String tel;
	/**
	 * Grid adapter over userChannelList; it must be created in initView before any reply arrives,
	 * because the Handler calls notifyDataSetChanged on it.
	 */
	DragAdapterBigTextTalent userAdapter;
	// 用户-其他
	ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	@ViewInject(R.id.tv_infopage_nothaverequestcode)
	TextView tv_infopage_nothaverequestcode;
	@ViewInject(R.id.ll_infopage_hasrequestcode_bottom)
	LinearLayout ll_infopage_hasrequestcode_bottom;
	/**
	 * Copied from the reply's "usertype" key in onSuccess before the Handler runs; "1" makes the
	 * Handler build the job list, and "0" hides it.
	 */
	String usertype;
	@ViewInject(R.id.tv_infopage_msg)
	private TextView tv_infopage_msg;
	@ViewInject(R.id.tv_infopage_phone)
	private TextView tv_infopage_phone;
	// Activity是否需要被Resume
	public static boolean needResume = false;
	// FLAG:信息-MESSAGE;人才-TALENT
	String FLAG;
	/**
	 * Id of the person being shown; sent to the server, and passed on to ImpressActivity and
	 * TalkActivity.
	 */
	private String talentuuid;
	TalentEmployerDetail talentEmployerDetail;
	String name;
	String imgurl;

	/**
	 * Receives -1 (network failure), 0 (result "0", parsed bean in obj) or 1 (result "1") from
	 * initData. Every message first swaps the progress frame for the content view, so the spinner
	 * goes away on all three outcomes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			fl_employer_pro.setVisibility(View.GONE);
			rs_employer_content.setVisibility(View.VISIBLE);
			switch (msg.what) {
			// -1请求失败
			case -1:
				// On failure both bottom action areas stay hidden, leaving only the empty content.
				ll_infopage_hasrequestcode_bottom.setVisibility(View.GONE);
				tv_infopage_nothaverequestcode.setVisibility(View.GONE);
				break;
			// 0请求成功
			case 0:
				talentEmployerDetail = (TalentEmployerDetail) msg.obj;
				name = talentEmployerDetail.data.username;
				imgurl = talentEmployerDetail.data.imgurl;
				tel = talentEmployerDetail.data.tel;
				// From the message list the phone is always masked and no contact buttons are
				// offered.
				if ("MESSAGE".equals(FLAG)) {
					tv_infopage_nothaverequestcode.setVisibility(View.GONE);
					ll_infopage_hasrequestcode_bottom.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(talentEmployerDetail.data.tel)) {
						// Masks all but the first three characters with a fixed run of eight
						// stars, e.g. "13812345678" becomes "138********".
						tv_employer_phone.setText(tel.substring(0, 3)
								+ "********");
					}
				}

				// From the talent market the invite-code button shows by default; the flags below
				// can replace it with the message/call bar.
				if ("TALENT".equals(FLAG)) {
					tv_infopage_nothaverequestcode.setVisibility(View.VISIBLE);
					ll_infopage_hasrequestcode_bottom.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(talentEmployerDetail.data.tel)) {
						tv_employer_phone.setText(talentEmployerDetail.data.tel
								.substring(0, 3) + "********");
					}

					// 是否需要获取邀请码：scantaltel：0要，1不要
					if ("1".equals(talentEmployerDetail.data.scantaltel)
							&& "1".equals(talentEmployerDetail.data.Talenttop)) {
						if (!TextUtils.isEmpty(talentEmployerDetail.data.tel)) {
							tv_employer_phone
									.setText(talentEmployerDetail.data.tel);
						}
						ll_infopage_hasrequestcode_bottom
								.setVisibility(View.VISIBLE);
						tv_infopage_nothaverequestcode.setVisibility(View.GONE);
					}
					// With scantaltel "0" the number stays masked and the invite-code button
					// shows; if Talenttop is also "0", a toast says today's allowance is used up.
					if ("0".equals(talentEmployerDetail.data.scantaltel)) {
						if (!TextUtils.isEmpty(talentEmployerDetail.data.tel)) {
							tv_employer_phone.setText(talentEmployerDetail.data.tel
									.substring(0, 3) + "********");
						}
						ll_infopage_hasrequestcode_bottom.setVisibility(View.GONE);
						tv_infopage_nothaverequestcode.setVisibility(View.VISIBLE);
						if ("0".equals(talentEmployerDetail.data.Talenttop)) {
							AppUtils.showToast(
									TalentEmployerDetailActivity.this,
									"辛苦了！今天的邀请码特权已用完，先休息一下，明天满血复活！");
						}
					}
				}

				// 设置头像
				BitmapUtils bitmapUtils = new BitmapUtils(
						TalentEmployerDetailActivity.this);
				bitmapUtils
						.configDefaultLoadingImage(R.drawable.defaulthead_logo);
				bitmapUtils
						.configDefaultLoadFailedImage(R.drawable.defaulthead_logo);
				bitmapUtils
						.configDefaultLoadingImage(R.drawable.defaulthead_logo);
				// A literal "null" string is treated like an empty URL. In that case the round
				// text badge replaces the image.
				if (TextUtils.isEmpty(talentEmployerDetail.data.imgurl)
						|| "null".equals(talentEmployerDetail.data.imgurl)) {
					iv_employer_head.setVisibility(View.GONE);
					tv_cricle_headtext.setVisibility(View.VISIBLE);
					tv_cricle_headtext.setBackgroundResource(R.drawable.talenttitle_background);
					if (!TextUtils.isEmpty(name)) {
						// The badge shows the last character of the name, e.g. "ABC" gives "C".
						tv_cricle_headtext.setText(name.substring(name.length() - 1));
					}
				} else {
					tv_cricle_headtext.setVisibility(View.GONE);
					iv_employer_head.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv_employer_head,
							talentEmployerDetail.data.imgurl);
				}

				tv_employer_name.setText(name);

				// 设置靠谱值
				if (!TextUtils.isEmpty(talentEmployerDetail.data.kopvalue)) {
					// kopvalue is parsed as a float and used both as the star rating and,
					// unchanged, as the label text.
					float rating = Float
							.parseFloat(talentEmployerDetail.data.kopvalue);
					tv_employer_kaopu
							.setText(talentEmployerDetail.data.kopvalue);
					rb_employer_kaopu.setRating(rating);
				}
				// 设置性别
				if (!TextUtils.isEmpty(talentEmployerDetail.data.sex)) {
					// Only "0" and "1" are mapped; any other non-empty value leaves the view's
					// layout text unchanged.
					if ("0".equals(talentEmployerDetail.data.sex)) {
						tv_employer_sex.setText("男");
					}
					if ("1".equals(talentEmployerDetail.data.sex)) {
						tv_employer_sex.setText("女");
					}
				} else {
					text_sex.setVisibility(View.GONE);
					tv_employer_sex.setVisibility(View.GONE);
				}
				// 设置年龄
				if (!TextUtils.isEmpty(talentEmployerDetail.data.age)) {
					tv_employer_age.setText(talentEmployerDetail.data.age);
				} else {
					text_age.setVisibility(View.GONE);
					tv_employer_age.setVisibility(View.GONE);
				}
				// 设置电话（上面已显示完整号码时保留）
				if (!TextUtils.isEmpty(talentEmployerDetail.data.tel)) {
					// Compares against what the TALENT branch already wrote. If the full number is
					// on screen it is kept; otherwise the number is masked here, which covers the
					// MESSAGE case and an unknown FLAG.
					if (!tel.equals(tv_employer_phone.getText().toString()))
						tv_employer_phone.setText(talentEmployerDetail.data.tel
								.substring(0, 3) + "********");
				} else {
					text_phone.setVisibility(View.GONE);
					tv_employer_phone.setVisibility(View.GONE);
				}
				// 已登录、对方号码在通讯录中且不是本人时，显示添加印象
				if ((!TextUtils.isEmpty(AppUtils.getConfigString(
						TalentEmployerDetailActivity.this, "uuid")))
						&& ContactsUtil.hasContactWithPhone(
								TalentEmployerDetailActivity.this, tel)
						&& !tel.equals(((RrpApplication) getApplication())
								.getTel())) {
					// The add-impression action needs three things: a saved uuid, tel found in the
					// device contacts, and tel different from the logged-in user's own number.
					tv_right.setVisibility(View.VISIBLE);
					tv_right.setText("添加印象");
				} else {
					tv_right.setVisibility(View.GONE);
				}
				// 设置学历
				if (!TextUtils.isEmpty(talentEmployerDetail.data.education)) {
					String educationID = talentEmployerDetail.data.education;
					String educationName = EducationUtil
							.getEducationName(educationID);
					tv_employer_education.setText(educationName);
				} else {
					text_education.setVisibility(View.GONE);
					tv_employer_education.setVisibility(View.GONE);
				}
				// 设置专业
				if (!TextUtils.isEmpty(talentEmployerDetail.data.major)) {
					tv_employer_major.setText(talentEmployerDetail.data.major);
				} else {
					text_major.setVisibility(View.GONE);
					tv_employer_major.setVisibility(View.GONE);
				}
				// 设置工种
				if (!TextUtils.isEmpty(talentEmployerDetail.data.job)) {
					tv_employer_job.setText(talentEmployerDetail.data.job);
				} else {
					text_job.setVisibility(View.GONE);
					tv_employer_job.setVisibility(View.GONE);
				}
				// 设置工作经验
				if (!TextUtils.isEmpty(talentEmployerDetail.data.workyears)) {
					tv_employer_workyears
							.setText(talentEmployerDetail.data.workyears);
				} else {
					text_workyears.setVisibility(View.GONE);
					tv_employer_workyears.setVisibility(View.GONE);
				}
				// 设置公司
				if (!TextUtils.isEmpty(talentEmployerDetail.data.company)) {
					tv_employer_company
							.setText(talentEmployerDetail.data.company);
				} else {
					text_company.setVisibility(View.GONE);
					tv_employer_company.setVisibility(View.GONE);
				}
				// 设置地址
				if (!TextUtils.isEmpty(talentEmployerDetail.data.address)) {
					tv_employer_address
							.setText(talentEmployerDetail.data.address);
				} else {
					text_address.setVisibility(View.GONE);
					tv_employer_address.setVisibility(View.GONE);
				}
				// 印象标签
				if (talentEmployerDetail.data.taglist != null) {
					if (talentEmployerDetail.data.taglist.size() > 0) {
						List<Tag> taglist = talentEmployerDetail.data.taglist;
						for (Tag tag : taglist) {
							if (!TextUtils.isEmpty(tag.tagcontent)) {
								ChannelItem item = new ChannelItem();
								item.setId(tag.tagid);
								item.setName(tag.tagcontent);
								userChannelList.add(item);
							}
						}
						userAdapter.notifyDataSetChanged();
					} else {
						// 是否显示印象组件，手机号码在通讯录之中显示，否则不显示
						if ((!TextUtils.isEmpty(((RrpApplication) getApplication())
								.getUuid()))
								&& ContactsUtil
										.hasContactWithPhone(
												TalentEmployerDetailActivity.this,
												tel)
								&& !tel.equals(((RrpApplication) getApplication())
										.getTel())) {
							ll_impression.setVisibility(View.VISIBLE);
						} else {
							ll_impression.setVisibility(View.GONE);
						}
					}
				} else {
					// 是否显示印象组件，手机号码在通讯录之中显示，否则不显示
					if ((!TextUtils.isEmpty(((RrpApplication) getApplication())
							.getUuid()))
							&& ContactsUtil.hasContactWithPhone(
									TalentEmployerDetailActivity.this, tel)
							&& !tel.equals(((RrpApplication) getApplication())
									.getTel())) {
						ll_impression.setVisibility(View.VISIBLE);
					} else {
						ll_impression.setVisibility(View.GONE);
					}
				}
				if ("0".equals(usertype)) {
					ll_area_joblist.setVisibility(View.GONE);
				}
				// 用户类型为1时，按工作地址列出职位
				if ("1".equals(usertype)) {
					ll_area_joblist.setVisibility(View.VISIBLE);
					int countOfJobs = 0;
					// Inflates one block per work address and adds one job row per sub-job.
					// countOfJobs sums the sub-job counts, e.g. areas with 2 and 3 jobs show
					// "（5个）".
					for (AreaJob areaJob : talentEmployerDetail.data.joblist) {
						LinearLayout ll_joblist = (LinearLayout) View.inflate(
								TalentEmployerDetailActivity.this,
								R.layout.item_arealist, null);
						TextView tv_area_address = (TextView) ll_joblist
								.findViewById(R.id.tv_area_address);
						tv_area_address.setText("工作地址：" + areaJob.address);
						ArrayList<SubJob> subjoblist = areaJob.subjoblist;
						countOfJobs += subjoblist.size();

						for (SubJob subJob : subjoblist) {
							View jobView = View.inflate(
									TalentEmployerDetailActivity.this,
									R.layout.job_item, null);
							TextView tv_btn_area_address = (TextView) jobView
									.findViewById(R.id.tv_btn_area_address);
							TextView tv_btn_area_des = (TextView) jobView
									.findViewById(R.id.tv_btn_area_des);
							tv_btn_area_address.setText(subJob.jobname);
							// Work years are prefixed as "N年经验" plus two tabs before the
							// description only when present.
							if (TextUtils.isEmpty(subJob.workyears)) {
								tv_btn_area_des.setText(subJob.jobdesc);
							} else {
								tv_btn_area_des.setText(subJob.workyears
										+ "年经验" + "\t\t" + subJob.jobdesc);
							}
							ll_joblist.addView(jobView);
						}
						ll_area_joblist.addView(ll_joblist);
					}
					tv_job_count.setText("（" + countOfJobs + "个）");
				}
				break;
			// 1请求失败
			case 1:
				ll_infopage_hasrequestcode_bottom.setVisibility(View.GONE);
				tv_infopage_nothaverequestcode.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employersdetailtalent);
		// Injection must come before initView and any Handler message, since all the annotated
		// view fields are null until then.
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);

		Intent intent = getIntent();

		talentuuid = intent.getStringExtra("talentuuid");
		// FLAG must be read before initView, which uses it to choose the back-button text.
		FLAG = intent.getStringExtra("FLAG");

		initView();
		initData();

	}

	private void initData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The server identifies the request by opt_type. It receives the viewer's uuid, the
		// target's talentuuid and any invite code saved in the config store.
		params.addBodyParameter("opt_type", "talentdetail");
		params.addBodyParameter("uuid", ((RrpApplication) getApplication())
				.getUuid());
		params.addBodyParameter("talentuuid", talentuuid);
		LogUtils.i("人次详情上传邀请码~~~~~~~~~~~~~~：：：："
				+ AppUtils.getConfigString(TalentEmployerDetailActivity.this,
						"requestcode"));
		params.addBodyParameter("requestcode", AppUtils.getConfigString(
				this, "requestcode"));
		httpUtils.send(HttpMethod.POST,
				"http://app.jobsite.example/jobsite/talent/talentdetail.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorMsg) {
						LogUtils.i("雇主详情请求失败");
						Message msg = Message.obtain();
						msg.what = -1;
						handler.sendMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("雇主&人才详情请求成功");
						String jsonResult = responseInfo.result;
						LogUtils.i("jsonResult:" + jsonResult);
						Message msg = Message.obtain();
						try {
							JSONObject jsonObject = new JSONObject(jsonResult);
							String result = jsonObject.getString("result");
							// usertype is read before the result check, so a reply without that
							// key throws JSONException. Then no message is sent and the progress
							// frame stays visible, as it also does for a result other than "0" or
							// "1".
							usertype = jsonObject.getString("usertype");
							if ("0".equals(result)) {
								// The whole reply string, not just "data", is mapped onto
								// TalentEmployerDetail; the Handler reads everything through its
								// data member.
								msg.obj = AppUtils.fromJson(jsonResult,
										TalentEmployerDetail.class);
								msg.what = 0;
								handler.sendMessage(msg);
							}
							if ("1".equals(result)) {
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initView() {
		// The content starts hidden behind the progress frame, and both bottom areas start hidden;
		// the Handler decides which one to reveal.
		rs_employer_content.setVisibility(View.GONE);
		tv_infopage_nothaverequestcode.setVisibility(View.GONE);
		ll_infopage_hasrequestcode_bottom.setVisibility(View.GONE);

		fl_employer_pro.setVisibility(View.VISIBLE);
		tv_center.setText("个人详情");
		tv_left_text.setVisibility(View.VISIBLE);
		if ("TALENT".equals(FLAG)) {
			tv_left_text.setText("人才市场");
		}
		if ("MESSAGE".equals(FLAG)) {
			tv_left_text.setText("返回");
		}

		userAdapter = new DragAdapterBigTextTalent(this, userChannelList);
		userGridView.setAdapter(userAdapter);
	}

	/**
	 * One xUtils click handler serves every button on the page, dispatched by view id.
	 */
	@OnClick({ R.id.tv_left_text, R.id.iv_left, R.id.tv_right_text,
			R.id.iv_employer_head, R.id.tv_infopage_msg,
			R.id.tv_infopage_phone, R.id.tv_infopage_nothaverequestcode })
	public void click(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.tv_left_text:
			finish();
			break;
		case R.id.iv_left:
			finish();
			break;
		// 添加印象
		case R.id.tv_right_text:
			// Logs an analytics event before opening ImpressActivity for the same talentuuid.
			MobclickAgent.onEvent(TalentEmployerDetailActivity.this,
					"V1_Market_Profile_Add_Tag");
			Intent impressIntent = new Intent();
			impressIntent.putExtra("talentuuid", talentuuid);
			impressIntent.setClass(TalentEmployerDetailActivity.this,
					ImpressActivity.class);
			startActivity(impressIntent);
			break;
		case R.id.tv_infopage_nothaverequestcode:
			// Without a saved uuid a login prompt is shown instead of opening the chat.
			if (TextUtils.isEmpty(AppUtils.getConfigString(this, "uuid"))) {
				showDialog("发消息", "登录后，即可发消息", "登录", "取消");

			} else {
				contact();
			}
			break;
		case R.id.iv_employer_head:
			if (!TextUtils.isEmpty(imgurl) && !"null".equals(imgurl)) {
				Bitmap bitmap = null;
				try {
					// The cast fails when the view holds a non-BitmapDrawable, and the click is
					// then ignored. Otherwise the bitmap is sent to ShowBigImageActivity as PNG
					// bytes at quality 100, with the tag "talent".
					BitmapDrawable drawable = (BitmapDrawable) iv_employer_head
							.getDrawable();
					bitmap = drawable.getBitmap();
				} catch (Exception e) {
					return;
				}
				Intent intent = new Intent(TalentEmployerDetailActivity.this,
						ShowBigImageActivity.class);
				ByteArrayOutputStream bs = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
				intent.putExtra("bitmap", bs.toByteArray());
				intent.putExtra("tag", "talent");
				startActivity(intent);
			}
			break;

		case R.id.tv_infopage_msg:
			if (TextUtils.isEmpty(AppUtils.getConfigString(this, "uuid"))) {
				showDialog("发消息", "登录后，即可发消息", "登录", "取消");
			} else {
				contact();
			}
			break;
		case R.id.tv_infopage_phone:
			// ACTION_CALL dials tel directly without opening the dialer.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + tel));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the chat with talentuuid as the "opptel" extra, plus the cached name and image URL. It
	 * then finishes this page, so going back from the chat skips it.
	 */
	private void contact() {
		Intent intent = new Intent(this, TalkActivity.class);
		intent.putExtra("opptel", talentuuid);
		intent.putExtra("oppname", name);
		intent.putExtra("other_url", imgurl);
		startActivity(intent);
		finish();
	}

	/**
	 * Positive button opens LoginActivity; negative has an empty listener, so it only closes the
	 * dialog.
	 */
	private void showDialog(String title, String msg, String positive,
			String negative) {
		Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TalentEmployerDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				});

		builder.setNegativeButton(negative,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * finish() runs before the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TalentEmployerDetailActivity"); 
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在印象编辑界面中重现设置印象配置信息
		if (TalentEmployerDetailActivity.needResume) {
			needResume = false;// 更改标识
			// 剔除重复印象
			for (int i = 0; i < userChannelList.size(); i++) {
				for (int j = 0; j < ImpressActivity.userChannelList.size(); j++) {
					String name = ImpressActivity.userChannelList.get(j)
							.getName();
					if (name.equals(userChannelList.get(i).getName())) {
						ImpressActivity.userChannelList.remove(j);
					}
				}
			}

			// 更新印象视图
			userChannelList.addAll(ImpressActivity.userChannelList);
			userAdapter.notifyDataSetChanged();
		}
		
		MobclickAgent.onPageStart("TalentEmployerDetailActivity"); 
		MobclickAgent.onResume(this);
	}
}
