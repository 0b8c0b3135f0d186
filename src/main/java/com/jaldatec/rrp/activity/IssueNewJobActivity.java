/*
 * Builds and submits a job-posting form in one of two layouts, chosen by the "nameKey" intent
 * extra. One is the recruitment layout with ten rows plus a comment box; the other is a five-row
 * layout without the comment box. Each row is an inflated label/EditText pair registered in
 * mapEdit under its parameter key: typed rows are edited directly, while choice rows open a
 * PickerPopup or a child activity, and the result is written back into the EditText held in
 * currentEdit or found through mapEdit. Publishing walks mapEdit in row order, checks required
 * rows, converts display text to ids through DataUtil.nameToIdMap and sends the map with
 * ApiRequest. The handler then clears the submitting flag, saves the posting locally when the
 * result is "0", and closes the screen.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.IssueRecruitmentJobBean;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DataUtil;
import com.jaldatec.rrp.utils.PickerPopup;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 发布职位
 * 
 */
public class IssueNewJobActivity extends Activity implements OnClickListener
{
	private TextView tv_left, tv_center, tv_right, tv_left_text, tv_other;
	private View title_bar;
	private LayoutInflater inflater;
	/**
	 * The row a picker, pay dialog or popup will write into; it is set in each choice listener
	 * just before the popup opens, and onItemClick and showPaymentDialog read it afterwards.
	 */
	EditText currentEdit;
	private EditText addressDetailEdit, other_et;

	/**
	 * Display label to request key for the recruitment form; it is a LinkedHashMap so rows are
	 * inflated in insertion order, and submitNewJob also uses it to turn a key back into a label
	 * for error toasts.
	 */
	private LinkedHashMap<String, String> recruitmentMap = new LinkedHashMap<String, String>();

	/**
	 * Display label to request key for the shorter form; every key here also appears as a value in
	 * recruitmentMap.
	 */
	private LinkedHashMap<String, String> applyJobMap = new LinkedHashMap<String, String>();

	private LinearLayout contentLyt;

	private RelativeLayout otherLyt;

	/**
	 * True from the moment a request is sent until the handler gets message 0 or 1; while true,
	 * the publish button only shows a toast.
	 */
	boolean submitting;

	/**
	 * Title string passed in by the caller; compared against R.string.recruitmentJ_job or
	 * R.string.applyJ_job to pick the form, the pay behaviour, the endpoint and the local save
	 * method.
	 */
	String keyValue;

	LocalDataManager dao;

	/** 存储输入框 <key, EditText> View */
	private Map<String, EditText> mapEdit = new LinkedHashMap<String, EditText>();

	private InputMethodManager imm;

	PickerPopup menuWindow;

	Dialog menuDialog;

	RrpApplication application;

	/**
	 * Option lists per request key, loaded in onCreate; addView reads it while building rows, so
	 * it must be filled before setData runs.
	 */
	HashMap<String, ArrayList<String>> mapStr;

	/**
	 * Kept as a field so the handler can store the exact parameters that were sent once the server
	 * replies.
	 */
	HashMap<String, String> paramMap;

	/**
	 * Screen height in pixels; every popup is opened with a third of it as its height.
	 */
	int sHeight;

	/**
	 * Set only by the short form's pay row so the next picker selection opens the amount dialog
	 * instead of writing the text directly; onItemClick resets it.
	 */
	boolean paymentFlag;

	/**
	 * 初始化
	 */
	private void init()
	{
		// With no "nameKey" extra this is null, and setData and the other keyValue comparisons
		// depend on it.
		keyValue = getIntent().getStringExtra("nameKey");
		// 公开招聘
		recruitmentMap.put("职位        ", "jobname");
		recruitmentMap.put("公司        ", "company");
		recruitmentMap.put("地区        ", "address");
		recruitmentMap.put("公司地址", "addressdetail");
		recruitmentMap.put("工作性质", "jobtype");
		recruitmentMap.put("最低学历", "education");
		recruitmentMap.put("工作经验", "workexp");
		recruitmentMap.put("薪资        ", "paytype");
		recruitmentMap.put("技能要求", "skills");
		recruitmentMap.put("福利        ", "welfares");

		// 接单职位
		applyJobMap.put("地址        ", "address");
		applyJobMap.put("职位        ", "jobname");
		applyJobMap.put("工作性质", "jobtype");
		applyJobMap.put("薪资        ", "paytype");
		applyJobMap.put("福利        ", "welfares");

		imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		title_bar = findViewById(R.id.top_bar);

		tv_left = (TextView) title_bar.findViewById(R.id.tv_top_left);
		tv_left.setOnClickListener(this);

		tv_center = (TextView) title_bar.findViewById(R.id.tv_top_name);
		tv_center.setText(getString(R.string.recruitmentJ_job));

		tv_right = (TextView) title_bar.findViewById(R.id.tv_top_right);
		// The right title-bar text acts as the publish button, handled in onClick.
		tv_right.setText("发布");
		tv_right.setOnClickListener(this);

		contentLyt = (LinearLayout) findViewById(R.id.contentLyt);

		other_et = (EditText) findViewById(R.id.comment_et);
		tv_other = (TextView) findViewById(R.id.count_tv);

		otherLyt = (RelativeLayout) findViewById(R.id.comment_lyt);
		// Kept for addView, which inflates one row per map entry.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 添加view信息
	 * 
	 * @param content
	 * @param key
	 */
	private void addView(LinearLayout contentLyt, String content, final String key)
	{
		// Inflates one label/EditText row and wires its behaviour by key; the row is appended to
		// contentLyt only at the end, after all listeners are attached.
		View convertView = inflater.inflate(R.layout.list_item_text, null,
				true);
		
		TextView typeTv = (TextView) convertView.findViewById(R.id.type_tv);
		typeTv.setText(content);

		final EditText et = (EditText) convertView
				.findViewById(R.id.content_edit);
		View line = convertView.findViewById(R.id.smallL);

		// Registering by key makes mapEdit the single source for submission and for writing
		// activity results back into the right row.
		mapEdit.put(key, et);

		if (key.equals("jobname"))
		{
			et.setHint("请输入职位名称");
			line.setVisibility(View.INVISIBLE);
		}
		else if (key.equals("company"))
		{
			et.setHint("请输入公司名称");
			line.setVisibility(View.INVISIBLE);
		}
		else if (key.equals("addressdetail"))
		{
			et.setHint("请输入公司地址");
			
			// Pre-fills the detail row from the application's stored address info, only when it is
			// non-empty.
			String addressDetail = RrpApplication.getInstance().getPersonAddressInfo();
			if (AppUtils.isNotEmpty(addressDetail)) {
				et.setText(addressDetail);
			}
			
			// Kept so submitNewJob can join the detail text onto the area; only this row sets it.
			addressDetailEdit = et;
			
			line.setVisibility(View.INVISIBLE);
		}
		else if (key.equals("address"))
		{
			// Made non-focusable so the keyboard never opens; tapping starts the area chooser,
			// whose result code 3 is handled in onActivityResult.
			et.setFocusable(false);
			et.setFocusableInTouchMode(false);
			et.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(IssueNewJobActivity.this,
							AddressProvinceActivity.class);
					startActivityForResult(intent,0);
				}
			});
		}
		else if (key.equals("welfares")
				|| key.equals("skills"))
		{
			et.setFocusable(false);
			et.setFocusableInTouchMode(false);
			et.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The EditText is non-focusable, so hiding the keyboard here only guards
					// against one left open by another row.
					currentEdit = et;
					et.setInputType(InputType.TYPE_NULL);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							et.getWindowToken(), 0);

					Intent intent = new Intent();
					if (key.equals("welfares"))
					{
						intent.setClass(IssueNewJobActivity.this,
								WelfaresActivity.class);
						// Welfares get the full option list; skills instead get the row's current
						// text, so the chooser can start from what is already picked.
						intent.putStringArrayListExtra("welfares", mapStr
								.get(key));
					}
					else
					{
						intent.putExtra("skills", et.getText().toString());
						intent.setClass(IssueNewJobActivity.this,
								SkillsActivity.class);
					}
					// Echoed back in the result bundle so onActivityResult knows which row to
					// fill.
					intent.putExtra("viewValue", key);
					startActivityForResult(intent, 0);
				}

			});
		}
		else if (key.equals("paytype"))
		{
			// Short form: the picker lists pay units only, and paymentFlag makes the selection
			// open showPaymentDialog to ask for an amount, producing text such as "5000元/月".
			if (keyValue.equals(getString(R.string.applyJ_job)))
			{
				et.setFocusable(false);
				et.setFocusableInTouchMode(false);
				et.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						paymentFlag = true;

						currentEdit = et;
						et.setInputType(InputType.TYPE_NULL);
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								et.getWindowToken(), 0);

						// Passes the shared menuDialog and onItemClickListener, so the selection
						// comes back through onItemClickListener below.
						menuWindow = new PickerPopup(IssueNewJobActivity.this,
								menuDialog, mapStr.get(key), onItemClickListener,
								-1, sHeight / 3, 0);
						menuWindow.showAtLocation(
								(View) IssueNewJobActivity.this
										.findViewById(R.id.issue_job_lyt),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
			}
			else
			{
				// Recruitment form: the row stays focusable, so the popup is opened both on tap
				// and on gaining focus; this popup gets the whole mapStr and the EditText itself,
				// and onItemClickListener is not passed to it.
				et.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						currentEdit = et;
						et.setInputType(InputType.TYPE_NULL);
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								et.getWindowToken(), 0);

						menuWindow = new PickerPopup(IssueNewJobActivity.this,
								null, mapStr, sHeight / 3, et);
						menuWindow.updatePayItems();
						menuWindow.showAtLocation(
								(View) IssueNewJobActivity.this
										.findViewById(R.id.issue_job_lyt),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				et.setOnFocusChangeListener(new OnFocusChangeListener()
				{

					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (hasFocus)
						{
							currentEdit = et;
							et.setInputType(InputType.TYPE_NULL);
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
									et.getWindowToken(), 0);

							// The focus path skips the popup when no options were loaded; the tap
							// path above does not check.
							if (mapStr != null && mapStr.size() > 0)
							{
								menuWindow = new PickerPopup(
										IssueNewJobActivity.this, null, mapStr,
										sHeight / 3, et);
								menuWindow.updatePayItems();
								menuWindow
										.showAtLocation(
												(View) IssueNewJobActivity.this
														.findViewById(R.id.issue_job_lyt),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							}

						}
					}
				});
			}
		}

		/** 以下点击事件选择数据 */
		if (content.equals(getString(R.string.exp)) || key.equals("education")
				|| key.equals("jobtype") || key.equals("workexp"))
		{
			et.setFocusable(false);
			et.setFocusableInTouchMode(false);
			final ArrayList<String> items = mapStr.get(key);
			et.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					currentEdit = et;
					et.setInputType(InputType.TYPE_NULL);
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							et.getWindowToken(), 0);

					menuWindow = new PickerPopup(IssueNewJobActivity.this,
							menuDialog, items, onItemClickListener, -1, sHeight/3, 0);
					menuWindow.showAtLocation(
							(View) IssueNewJobActivity.this
									.findViewById(R.id.issue_job_lyt),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			// The picker opens on focus as well as on click, for the case where the row gains
			// focus without a click event.
			et.setOnFocusChangeListener(new OnFocusChangeListener()
			{

				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						currentEdit = et;
						et.setInputType(InputType.TYPE_NULL);
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								et.getWindowToken(), 0);

						menuWindow = new PickerPopup(IssueNewJobActivity.this,
								menuDialog, items, onItemClickListener, -1, sHeight/3, 0);
						menuWindow
								.showAtLocation(
										(View) IssueNewJobActivity.this
												.findViewById(R.id.issue_job_lyt),
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			});
		}

		contentLyt.addView(convertView);
	}

	/**
	 * 资源信息
	 * 
	 * @param key
	 */
	private void setData(String key)
	{
		// Builds every row for the chosen form. Recruitment labels keep their padding spaces for
		// alignment; the other form trims them.
		String recruitmentTitle = getString(R.string.recruitmentJ_job);
		if (key.equals(recruitmentTitle))
		{
			tv_center.setText(recruitmentTitle);
			Set<Map.Entry<String, String>> set = recruitmentMap.entrySet();
			for (Map.Entry<String, String> entry : set)
			{
				addView(contentLyt, entry.getKey(), entry.getValue());
			}
		}
		else
		{
			// The short form hides the comment box, yet submitNewJob still sends its text as
			// "comment".
			otherLyt.setVisibility(View.GONE);
			tv_other.setVisibility(View.GONE);
			tv_center.setText(getString(R.string.applyJ_job));

			Set<Map.Entry<String, String>> set = applyJobMap.entrySet();
			for (Map.Entry<String, String> entry : set)
			{
				addView(contentLyt, entry.getKey().trim(), entry.getValue());
			}
		}
	}

	/**
	 * 自定义的Dialog
	 * 
	 * @param payType
	 */
	final void showPaymentDialog(final String payType)
	{
		// Asks for a numeric salary after a pay unit was picked. On OK with an amount it writes
		// amount + "元/" + unit into currentEdit; an empty amount shows a toast and keeps the
		// dialog open.
		LayoutInflater inf = LayoutInflater.from(this);
		View convertView = inf.inflate(R.layout.dailog_message, null);
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final EditText text = (EditText) convertView
				.findViewById(R.id.user_msg_edit);
		// Digits only, so the amount can be sent as payment without further parsing.
		text.setInputType(InputType.TYPE_CLASS_NUMBER);

		// 设置dialog不可取消设置
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.salary));
		builder.setView(convertView);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								text.getWindowToken(), 0);

						String msg = text.getText().toString();
						if (AppUtils.isEmpty(msg))
						{

							// 阻止dialog关闭
							try
							{
								// Sets the Dialog superclass's private mShowing field to false, so
								// the automatic dismiss after a button click treats the dialog as
								// already hidden and it stays on screen for another try.
								Field field = dialog.getClass()
										.getSuperclass().getDeclaredField(
												"mShowing");
								field.setAccessible(true);
								field.set(dialog, false);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							AppUtils.showToast(
									IssueNewJobActivity.this.getApplicationContext(),
									"输入期望薪资");

						}
						else
						{
							// 设置可以关闭dialog
							try
							{
								// Restores mShowing to true so the automatic dismiss that follows
								// the click closes the dialog normally.
								Field field = dialog.getClass()
										.getSuperclass().getDeclaredField(
												"mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}

							msg += "元/";
							currentEdit.setText(msg + payType);
							currentEdit
									.setTextColor(getResources().getColor(
											R.color.item_psw_bg));
						}
					}
				});
		builder.setNegativeButton(getString(R.string.cancle),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
								text.getWindowToken(), 0);

						try
						{
							// Cancel also restores mShowing, since an earlier empty OK may have
							// left it false and the dialog would otherwise not close.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
		builder.show();

		// Showing the keyboard goes through the handler as message 3, so it runs on a later pass
		// of the main loop after builder.show() has returned.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = text;
		// 显示软键盘
		handler.sendMessage(msg);
	}

	/**
	 * 参数
	 */
	private void submitNewJob()
	{
		// A new map each time, so a retry after a validation failure does not carry over entries
		// from the previous attempt.
		paramMap = new HashMap<String, String>();
		Set<Map.Entry<String, EditText>> set = mapEdit.entrySet();
		for (Map.Entry<String, EditText> entry : set)
		{
			String key = entry.getKey();
			EditText et = entry.getValue();
			String content = et.getText().toString();
			// Skills, welfares and company may be blank. Any other blank field stops submission
			// before submitting is set, so the user can tap publish again.
			if (AppUtils.isEmpty(content)
					&& !(key.equals("skills") || key.equals("welfares") || key
							.equals("company")))
			{
				// The label is always looked up in recruitmentMap, which holds every key of the
				// short form too, so both forms show a readable name; the recruitment labels still
				// carry their padding spaces.
				Set<Map.Entry<String, String>> hasSet = recruitmentMap.entrySet();
				String text = key;
				for (Map.Entry<String, String> entry2 : hasSet)
				{
					String value = entry2.getValue();
					if (key.equals(value))
					{
						text = entry2.getKey();
						break;
					}
				}
				AppUtils.showToast(IssueNewJobActivity.this.getApplicationContext(),
						text + "不能为空");
				return;
			}

			if (key.equals("paytype"))// 薪资比较特殊
			{
				// Both paths must leave text with a "/" in it. Index 1 is sent as paytype. Index 0
				// becomes payment: the recruitment path maps it through nameToIdMap, the other path
				// strips a trailing "元". For example "5000元/月" sends payment "5000" and paytype
				// from "月".
				String[] split = content.split("/");
				content = split[1];

				if (keyValue.equals(getString(R.string.recruitmentJ_job)))
				{
					paramMap.put("payment", DataUtil.nameToIdMap.get(split[0]));
				}
				else
				{
					String value = split[0];
					if (AppUtils.isNotEmpty(value) && value.endsWith("元"))
					{
						value = value.substring(0, value.length() - 1);
					}
					paramMap.put("payment", value);
				}
			}
			else
			{
				// The detail row is never sent under its own key; it is folded into "address"
				// below.
				if (key.equals("addressdetail"))
				{
					continue;
				}
				if (key.equals("address")) {
					String addressdetail = content;
					// addressDetailEdit is only set when a detail row exists, which is only in the
					// recruitment form, so the other form sends the area alone.
					if (addressDetailEdit != null) {
						// Appended directly with no separator between area and detail.
						addressdetail +=addressDetailEdit.getText();
					}
					paramMap.put(key, addressdetail);
					continue;
				}
			}

			// Choice rows display option names, which are sent as their ids; text with no mapping,
			// such as a job name, is sent as typed.
			String value = DataUtil.nameToIdMap.get(content);
			if (!AppUtils.isNotEmpty(value))
			{
				value = et.getText().toString();
				if (key.equals("company") && AppUtils.isEmpty(value))
				{
					// Company may be left blank, and is then sent with this fixed value instead of
					// an empty string.
					value = "个人";
				}
			}

			paramMap.put(key, value);
		}

		paramMap.put("comment", other_et.getText().toString());

		// Session fields are added after the rows, so they overwrite any row with the same key.
		paramMap.put("uuid", this.application.getUuid());
		paramMap.put("sessionid", this.application.getSessionId());

		// Set only after every check has passed, so a blank required field leaves publish usable.
		submitting = true;

		String url = "";
		if (keyValue.equals(getString(R.string.recruitmentJ_job)))
		{
			// 公开招聘
			url = "https://app.jobboard.example/index.php/Home//Job/pubJob";
		}
		else
		{
			// 接单
			url = "https://app.jobboard.example/index.php/Home//Job/pubJobInt";
		}
		// The reply arrives at the handler below; the request is created with what 0 as its last
		// argument.
		new ApiRequest(IssueNewJobActivity.this, url, paramMap, handler, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 3 comes from the area chooser and carries "addressName".
		if (resultCode == 3) {//地址
			mapEdit.get("address").setText(data.getStringExtra("addressName"));
		}else if (resultCode == 0 && data != null) {//技能或福利
			StringBuffer sb = new StringBuffer();
			Bundle bundle = data.getExtras();
			LocalDataManager dao = LocalDataManager
					.getInstance(getApplicationContext());
			ArrayList<String> stringArrayList = null;

			String type = bundle.getString("type");
			if (AppUtils.isNotEmpty(type) && type.equals("0")) {
				stringArrayList = data
						.getStringArrayListExtra("skills");
			} else {
				stringArrayList = dao.getSkillTags(type);
			}
			
			// Selections are joined with a trailing space each, for example ["A", "B"] becomes "A
			// B ".
			for (String string : stringArrayList)
			{
				sb.append(string + " ");
			}

			// "viewValue" is the key sent by addView, so the text lands in the row that started
			// the chooser.
			EditText editText = mapEdit.get(bundle.get("viewValue"));
			editText.setText(sb.toString());
			
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_top_left:
			imm.hideSoftInputFromWindow(tv_left.getWindowToken(), 0);
			finish();
			break;

		case R.id.tv_top_left_text:
			imm.hideSoftInputFromWindow(tv_right.getWindowToken(), 0);
			finish();
			break;

		case R.id.tv_top_right:
			// Blocks a second request while the first is in flight; the handler clears the flag.
			if (submitting)
			{
				AppUtils.showToast(getApplicationContext(), "正在上传发布内容");
			}
			else
			{
				imm.hideSoftInputFromWindow(tv_right.getWindowToken(), 0);
				submitNewJob();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issue_new_job);

		tv_left_text = (TextView) findViewById(R.id.tv_top_left_text);
		tv_left_text.setVisibility(View.VISIBLE);
		tv_left_text.setText("好工作");
		tv_left_text.setOnClickListener(this);

		// One dialog shared by every fixed-choice picker and dismissed in onItemClick.
		menuDialog = new Dialog(IssueNewJobActivity.this, R.style.MenuDialogStyle);

		application = (RrpApplication) getApplication();
		// Option lists and screen height must be ready before init and setData, because addView
		// reads mapStr while building rows and the listeners use sHeight.
		mapStr = DataUtil.loadBaseInfoOptions(getApplicationContext());

		sHeight = AppUtils.getScreenHeight(getApplicationContext());

		// 初始化控件
		init();

		// init must run first: it fills both label maps and looks up contentLyt, tv_center and the
		// inflater that setData uses.
		setData(keyValue);

		String personAddress_Area = RrpApplication.getInstance()
				.getPersonAddress();
		String personAddress_Text = RrpApplication.getInstance()
				.getPersonAddressDetail();

		// Kept for the handler, which saves a successful posting through it.
		dao = LocalDataManager.getInstance(IssueNewJobActivity.this);
		// When area and detail are the same string it is shown once rather than twice; with no
		// located area the row starts empty.
		if (AppUtils.isBlank(personAddress_Area) || personAddress_Area.equals(personAddress_Text))
		{

			mapEdit.get("address").setText(personAddress_Area);
		}
		else
		{
			// Area and detail are joined with a single space for display; submission sends this
			// row's text as "address".
			mapEdit.get("address").setText(
					personAddress_Area + " " + personAddress_Text);

		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with onPageStart in onResume so MobclickAgent records time spent on this screen.
		MobclickAgent.onPageEnd("IssueNewJobActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("IssueNewJobActivity");
		MobclickAgent.onResume(this);
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Message 0 carries the JSON reply, 1 only clears the submitting flag, and 3 carries
			// an EditText to show the keyboard for.
			switch (msg.what)
			{
			case 0:
				submitting = false;
				String jsonString = (String) msg.obj;

				IssueRecruitmentJobBean issueBean = AppUtils.parseJson(jsonString,
						IssueRecruitmentJobBean.class);
				AppUtils.showToast(IssueNewJobActivity.this.getApplicationContext(),
						issueBean.message);
				// Only result "0" saves the sent parameters with the new jobid and closes; any
				// other result leaves the form open after the toast so it can be published again.
				if (issueBean.result.equals("0"))
				{
					if (keyValue.equals(getString(R.string.recruitmentJ_job)))
					{
						dao.saveRecruitment(paramMap, application.getSessionId(), issueBean.data.jobid);
					}
					else
					{
						dao.saveApplyJob(paramMap, application.getSessionId(), issueBean.data.jobid);
					}
					IssueNewJobActivity.this.finish();
				}
				break;

			case 1:
				submitting = false;
				break;

			case 3:
				// 显示软键盘
				InputMethodManager inputService = (InputMethodManager) IssueNewJobActivity.this
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				EditText editText = (EditText) msg.obj;
				inputService.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				break;

			default:
				break;
			}
		}
	};

	OnItemClickListener onItemClickListener = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Both the popup and the shared dialog are dismissed, covering whichever one the
			// picker was shown with.
			menuWindow.dismiss();
			menuDialog.dismiss();
			
			// The picked text is read from the row view, not from the list data.
			String payType = ((TextView) view.findViewById(R.id.tv_string_item)).getText().toString();
			
			// In the short form's pay row the picked text is a unit, so an amount is asked for
			// first; the flag is cleared so later pickers write directly.
			if (paymentFlag) {
				showPaymentDialog(payType);
				paymentFlag = false;
			}else {
				currentEdit.setText(payType);
				currentEdit.setTextColor(getResources().getColor(R.color.item_psw_bg));
			}
		
		}
	};
}
