/*
 * Shows the details of one recruitment post and lets the viewer answer it through Easemob chat.
 * onCreate inflates the layout and injects the annotated views with xUtils. init then reads the
 * caller's "bundle" extra for the avatar, name, kaopu text and job id, and requests the job
 * details once. The handler fills the text fields, builds skill and welfare tags, and records the
 * uuid returned with the job. Tapping the bottom bar opens a two-row picker whose first row adds
 * an application message to the chat conversation keyed on that uuid. Tapping the avatar opens
 * TalentDetailActivity for that uuid.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.JobDetailBean;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.PickerPopup;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 招聘职位详情
 * 
 * 
 */
public class JobDetailActivity extends Activity {

	/**
	 * These annotated fields stay null until ViewUtils.inject runs in onCreate, so init must come
	 * after that call.
	 */
	@ViewInject(R.id.iv_left)
	TextView tv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_left_text)
	TextView tv_left_text;

	@ViewInject(R.id.img_detail_user)
	ImageView img_user;
	@ViewInject(R.id.tv_detail_username)
	TextView tv_username;
	@ViewInject(R.id.tv_detail_jobtitle)
	TextView tv_jobtitle;
	@ViewInject(R.id.tv_jobtitle)
	TextView tv_kaopu;
	@ViewInject(R.id.rl_bottom)
	RelativeLayout lyt_bottom;
	@ViewInject(R.id.tv_detail_companyname)
	TextView tv_companyname;
	@ViewInject(R.id.tv_detail_addressname)
	TextView tv_addressname;
	@ViewInject(R.id.tv_detail_jobname)
	TextView tv_jobname;
	@ViewInject(R.id.tv_detail_jobtypname)
	TextView tv_jobtypname;
	@ViewInject(R.id.tv_detail_jobexperiencename)
	TextView tv_jobexperiencename;
	@ViewInject(R.id.tv_detail_salaryname)
	TextView tv_salaryname;
	@ViewInject(R.id.tv_detail_educationname)
	TextView tv_educationname;
	@ViewInject(R.id.tv_detail_othername)
	TextView tv_othername;
	@ViewInject(R.id.tag_jobdetail_welfare)
	TagListView tagview_welfare;
	@ViewInject(R.id.tv_detail_tlname)
	TextView tv_tlname;
	@ViewInject(R.id.tag_jobdetail_skill)
	TagListView tagview_skill;

	/**
	 * Created anew on each bottom-bar tap. popItemClickListener dismisses whichever popup was shown
	 * last.
	 */
	PickerPopup menuWindow;
	private ArrayList<String> joblist = new ArrayList<String>();
	/**
	 * Holds the uuid from the job reply and stays empty until a reply with result "0" arrives.
	 * Before then, an avatar tap passes an empty touuid, and a confirm addresses plain "jaldatec".
	 */
	String uuid = "";
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strJson = (String) msg.obj;
			switch (msg.what) {
			case 0:
				ArrayList<Tag> skillTags = new ArrayList<Tag>();
				ArrayList<Tag> welfareTags = new ArrayList<Tag>();
				// The whole reply is mapped into JobDetailBean. The views are set only when result
				// is "0"; otherwise every view keeps its layout default.
				JobDetailBean jobDetailBean = AppUtils.fromJson(strJson, JobDetailBean.class);
				if (jobDetailBean.result.equals("0")) {
					uuid = jobDetailBean.data.uuid;
					tv_jobname.setText(jobDetailBean.data.jobname);
					tv_companyname.setText(jobDetailBean.data.company);
					tv_addressname.setText(jobDetailBean.data.address);
					tv_jobtypname.setText(jobDetailBean.data.jobtype);
					tv_jobexperiencename.setText(jobDetailBean.data.workexp);
					tv_salaryname.setText(jobDetailBean.data.payment);
					tv_educationname.setText(jobDetailBean.data.education);
					tv_othername.setText(jobDetailBean.data.comment);
					tv_tlname.setText(jobDetailBean.data.tel);
					tv_jobtitle.setText(jobDetailBean.data.hrjobname);
					String skills = jobDetailBean.data.skills;
					if (AppUtils.isNotBlank(skills)) {
						// Tags are split on single spaces, so "Java SQL" gives two tags, while a
						// double space adds an empty-titled tag between them. A blank skills
						// string leaves the tag view as it was.
						String[] skillNames = skills.split(" ");
						for (String string : skillNames) {
							Tag tag = new Tag();
							tag.setTitle(string);
							skillTags.add(tag);
						}
						tagview_skill.setTags(skillTags);
					}

					String welfares = jobDetailBean.data.welfares;
					if (AppUtils.isNotBlank(welfares)) {
						String[] welfareNames = welfares.split(" ");
						for (String string : welfareNames) {
							Tag tag = new Tag();
							tag.setTitle(string);
							welfareTags.add(tag);
						}
						tagview_welfare.setTags(welfareTags);
					}

				}
				break;
			default:
				break;
			}
		}

	};

	private void init() {
		// Row order matters: popItemClickListener treats position 0, 确定, as confirm, and any other
		// row, here 取消, as cancel.
		joblist.add("确定");
		joblist.add("取消");
		Intent intent = getIntent();
		// The starting intent must carry a Bundle under "bundle". Its jobid goes into the request.
		// Its username, kaopu and optional productImg Bitmap are shown directly, with
		// R.drawable.head used when no image is given.
		Bundle bundle = intent.getBundleExtra("bundle");
		Parcelable p = bundle.getParcelable("productImg");
		if (p != null) {
			Bitmap productBit = (Bitmap) p;
			img_user.setImageBitmap(productBit);
		} else {
			img_user.setBackgroundResource(R.drawable.head);
		}
		tv_username.setText(bundle.getString("username"));
		tv_kaopu.setText(bundle.getString("kaopu"));

		tv_center.setText("工作详情");
		tv_left_text.setText("返回");

		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionid", ((RrpApplication) getApplication()).getSessionId());
		map.put("uuid", ((RrpApplication) getApplication()).getUuid());
		String jobid = bundle.getString("jobid");
		map.put("jobid", jobid);
		// The request is sent only here, from onCreate, so resuming the screen does not refresh
		// the details.
		new ApiRequest(JobDetailActivity.this, "https://app.recruit.example/index.php/Home/Job/jobInfo/request", map,
				handler, 0);
	}

	@OnClick({ R.id.iv_left, R.id.tv_left_text, R.id.rl_bottom, R.id.img_detail_user })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			finish();
			// Both back controls only finish this screen, using the push_left animations.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tv_left_text:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_bottom:
			menuWindow = new PickerPopup(JobDetailActivity.this, joblist, popItemClickListener, -1, 0, 0);
			// The popup is anchored to lyt_bottom, the bar that was tapped, and shown at the
			// bottom centre.
			menuWindow.showAtLocation(lyt_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.img_detail_user:
			Intent intent = new Intent(JobDetailActivity.this, TalentDetailActivity.class);
			// Passes the uuid from the reply as touuid; the uuid field explains the empty case.
			intent.putExtra("touuid", uuid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_detail);
		ViewUtils.inject(this);
		init();
	}

	private AdapterView.OnItemClickListener popItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The message quotes the job name shown on screen; only 确定 (row 0) sends it.
			String str = "我想应聘“" + tv_jobname.getText().toString() + "”,点我的头像可以看到微简历";
			if (position == 0) {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				// 设置消息body
				TextMessageBody txtBody = new TextMessageBody(str);
				message.addBody(txtBody);
				// 设置接收人
				message.setReceipt("jaldatec" + uuid);
				// 把消息加入到此会话对象中
				EMConversation conversation = EMChatManager.getInstance().getConversation("jaldatec" + uuid);
				conversation.addMessage(message);
				// RESULT_OK is set only after a confirm, and the screen stays open; cancelling
				// leaves the result unset.
				setResult(RESULT_OK);
			}
			// This runs for every row, so confirm and cancel both close the picker.
			menuWindow.dismiss();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The page name given to onPageEnd matches the one given to onPageStart in onResume.
		MobclickAgent.onPageEnd("JobDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike the two list screens, resuming here only restarts analytics and does not request
		// the data again.
		MobclickAgent.onPageStart("JobDetailActivity");
		MobclickAgent.onResume(this);
	}

}
