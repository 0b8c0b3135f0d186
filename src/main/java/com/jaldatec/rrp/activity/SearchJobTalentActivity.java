/*
 * Search screen that switches between talent mode (filter 0) and job mode (filter 1). It shows up
 * to ten saved history tags, the top-level job categories fetched from the server, and live
 * suggestions while the user types. Category and suggestion requests both reply to the one handler
 * with what 0, so the awaitingJobClasses flag, set just before each request, tells the handler
 * which JSON shape to parse. Every chosen value goes through setResultToAct, which records it in
 * the mode's history, saves the mode and opens the result screen for that mode. onResume rebuilds
 * the history tags and listeners each time the screen returns.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.StringListAdapterAlt;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.JobBasicBean;
import com.jaldatec.rrp.bean.SelectJobName;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.ActivityCollector;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ListHolder;
import com.jaldatec.rrp.utils.PickerPopup;
import com.jaldatec.rrp.view.OpenFolder;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;
import com.jaldatec.rrp.view.variablecloudy.TagListView.OnTagClickListener;
import com.jaldatec.rrp.view.variablecloudy.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchJobTalentActivity extends Activity{

	@ViewInject(R.id.tv_back)private TextView tv_back;
	@ViewInject(R.id.ed_search) EditText ed_search;
	@ViewInject(R.id.tv_search)TextView tv_search;
	
	@ViewInject(R.id.activity_search_tag_viewgroup)
	View tagViewGroup;
	@ViewInject(R.id.tag_all_listview)
	private TagListView history_tagview;
	@ViewInject(R.id.search_listview)
	ListView searchList;
	@ViewInject(R.id.type_tag_listview)
	private TagListView type_tagview;

	/**
	 * Top-level category tags built by the handler from items whose parentid is "0"; cleared
	 * before each rebuild so repeated loads do not duplicate tags.
	 */
	ArrayList<Tag> typeTagList=new ArrayList<Tag>();
	/**
	 * Full category list from the last category response, children included; a type tag click
	 * filters it by parentid to find the subcategories of the tapped tag.
	 */
	ArrayList<JobBasicBean.JobItem> tagDetailList;
	JobBasicBean topjobname;
	ArrayAdapter<String>adapter;
	
	// 筛选类型
	int filter,statusBarHeight;
	/**
	 * Set by initData and cleared by the text watcher, so it reflects the kind of request sent
	 * last; the handler reads it to parse the reply as JobBasicBean or SelectJobName.
	 */
	boolean awaitingJobClasses;
	OpenFolder mOpenFolder;
	/**
	 * True when onItemClickListener fires from the category folder grid, false when it fires from
	 * the mode picker; the shared listener relies on it to choose between searching and switching
	 * mode.
	 */
	boolean windowFlag;
	View vOpenView;
	View vBackgroundView;
	PickerPopup menuWindow;

	
	 
	/**
	 * Requests the category tree with the session id and uuid; the reply reaches handler as what 0
	 * and is parsed as categories because the flag is set first.
	 */
	final void initData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", ((RrpApplication) getApplication()).getSessionId());
		params.put("uuid", ((RrpApplication) getApplication()).getUuid());
		
		awaitingJobClasses=true;
		new ApiRequest(
				SearchJobTalentActivity.this,
				"http://app.jobs.example/index.php/Home/Basic/getJobClass", params,
				handler, 0);

	}

	/**
	 * The inflated open_view holds the subcategory grid and is reused for every category tap; it
	 * is passed to OpenFolder.openFolderView together with the decor view and status bar height.
	 */
	private void initFolder() {
		statusBarHeight=AppUtils.getStatusBarHeight(this);
		LayoutInflater inflater = this.getLayoutInflater();
		vOpenView = inflater.inflate(R.layout.open_view, null);
		vBackgroundView=this.getWindow().getDecorView(); 
		mOpenFolder = new OpenFolder(SearchJobTalentActivity.this);
		
	}
	
	/**
	 * Runs once from onCreate, after view injection: wires the search box, attaches an empty
	 * suggestion adapter and starts the first category load.
	 */
	private void initView(){
		ed_search.setOnEditorActionListener(onEditorActionListener); // 外部监听;
		ed_search.addTextChangedListener(textWatcher);
		initFolder();
		adapter=new ArrayAdapter<String>(this,R.layout.item_search_list);
		searchList.setAdapter(adapter);
		
		typeTagList.clear();
		initData();
	}

	
	// 为记录点击打标签
	final void setListener() {
		// Each allowed history name is also added to the matching ListHolder list. The cursor loop
		// breaks after the row at position 9 is added, so at most ten tags appear (positions 0 to
		// 9). Both onResume and a mode switch call this, so tags and listeners are rebuilt each
		// time.
		final ArrayList<Tag> tagList = new ArrayList<Tag>();
		Cursor c = LocalDataManager.getInstance(SearchJobTalentActivity.this)
				.getHopeWork(String.valueOf(filter));
		if (c != null) {
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					String name = c.getString(c.getColumnIndex("job"));
					if (AppUtils.isAllowed(name, filter))
						(filter == 0 ? ListHolder.talentSearchHistory : ListHolder.jobSearchHistory).add(name);
					final Tag tag = new Tag();
					tag.setTitle(name);
					tagList.add(tag);
					if (c.getPosition() > 8)
						break;
				}
			}
		}
		history_tagview.setTags(tagList);
		type_tagview.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {	
				ArrayList<String> arrayList=new ArrayList<String>();
				for(int i=0;i<tagDetailList.size();i++){
					if(tagDetailList.get(i).parentid.equals(String.valueOf(tag.getId()))){
						arrayList.add(tagDetailList.get(i).classname);
					}
				}
				// Rows for a four-column grid, rounded up: 5 subcategories give (5+3)/4 = 2 rows,
				// passed on as a height of 2*50 = 100; 8 also give 2 rows, and 0 give 0.
				int row=(arrayList.size()+3)/4;
				GridView gridView = (GridView) vOpenView
						.findViewById(R.id.open_view_grid);
				gridView.setAdapter(new StringListAdapterAlt(getApplicationContext(), arrayList));
				gridView.setOnItemClickListener(onItemClickListener);
				mOpenFolder.openFolderView(tagView, vBackgroundView, statusBarHeight, vOpenView, row*50, 1);
				// Marks the folder as open so taps in its grid search instead of switching mode.
				windowFlag=true;

			}
		});
		history_tagview.setOnTagClickListener(new OnTagClickListener() {

			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				setResultToAct(tag.getTitle().toString());
			}
		});
		
		searchList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The value is read back from the row's item_textview rather than from the
				// adapter.
				String value=((TextView)view.findViewById(R.id.item_textview)).getText().toString();
				setResultToAct(value);
			}
		});

	}

	
	/**
	 * Shared by the folder grid and the mode picker popup. From the picker (windowFlag false),
	 * tapping the mode already shown does nothing, and tapping the other one toggles filter
	 * between 0 and 1, then reloads history and categories. From the open folder, the tapped
	 * subcategory is searched.
	 */
	OnItemClickListener onItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if(menuWindow!=null)
				menuWindow.dismiss();
			String value=((TextView) view.findViewById(R.id.tv_string_item)).getText().toString();
			if(tv_search.getText().toString().equals(value)&&!windowFlag){
			}else{
				 if(windowFlag){
					 setResultToAct(value);
				 }else{
					tv_search.setText(value); 
					if (filter == 0) 
						filter = 1;  
					else  
						filter = 0;  
					setListener();
					initData();	 
				 }
			}
		}
	};

	
	/**
	 * Adds value to the current mode's history when AppUtils.isAllowed accepts it, then opens
	 * SearchTalentsActivity for filter 0 or SearchEmployersActivity otherwise, passing the value
	 * under "value". The mode is stored with saveHopeWork and any open folder is closed.
	 */
	final void setResultToAct(String value) {
		if (AppUtils.isAllowed(value, filter)) {
			if (filter == 0)
				ListHolder.talentSearchHistory.add(value);
			else
				ListHolder.jobSearchHistory.add(value);
		}
		Intent intent = new Intent(this, SearchTalentsActivity.class);
		if (filter == 0)
			intent.setClass(this, SearchTalentsActivity.class);
		else
			intent.setClass(this, SearchEmployersActivity.class);

		intent.putExtra("value", value);
		startActivity(intent);
		LocalDataManager.getInstance(SearchJobTalentActivity.this)
		.saveHopeWork(String.valueOf(filter));
		if (null != mOpenFolder) 
			mOpenFolder.dismiss(); 
	}

	/**
	 * Back saves the mode and finishes; tv_search opens the two-entry mode picker below itself;
	 * imgBtnBack submits the box text untrimmed when it is not blank.
	 */
	@OnClick({R.id.tv_back, R.id.imgBtnBack, R.id.tv_search })
	public void click(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			LocalDataManager.getInstance(SearchJobTalentActivity.this)
					.saveHopeWork(String.valueOf(filter));
			SearchJobTalentActivity.this.finish();
			break;
		case R.id.tv_search:
			// Reset so that picker taps are handled as mode switches, not searches.
			windowFlag = false;
			ArrayList<String> kinds = new ArrayList<String>();
			kinds.add("人才");
			kinds.add("职位");
			menuWindow = new PickerPopup(this, kinds, onItemClickListener, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
			menuWindow.showAsDropDown(tv_search);
			break;
		case R.id.imgBtnBack:
			String keyword=ed_search.getText().toString();
			if(AppUtils.isNotBlank(keyword))
				setResultToAct(keyword);
			break;
		default:
			break;
		}
	}

	private OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The search key and unspecified actions both count as submit. The event is consumed
			// either way, and a toast appears when the trimmed text is blank.
			if ((actionId == EditorInfo.IME_ACTION_SEARCH)
					|| (actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
				String keyword = ed_search.getText().toString().trim();
				if(AppUtils.isNotBlank(keyword))
				setResultToAct(keyword);
				else
					AppUtils.showToast(getApplicationContext(), "未输入搜索信息");
				return true;
			}
			return false;
		}
	};


	// 从网络端获取数据
	Handler handler = new Handler() {
		// what 0 carries the response string, and the flag decides its format. Category replies
		// with result "0" rebuild the type tags, and result "1" shows the server message.
		// Suggestion replies replace the adapter contents with jobnames, leaving the list empty
		// when none return. what 1 reports a failed connection.
		@Override
		public void handleMessage(Message msg) {
           switch (msg.what) {
			case 0: // 请求响应及有数据返回
				String result = (String) msg.obj;
				if(awaitingJobClasses){
					topjobname = AppUtils.fromJson(result, JobBasicBean.class);
					if (topjobname != null) {
						if ("0".equals(topjobname.result)) {
							// 清楚原始数据
							typeTagList.clear();
							tagDetailList=topjobname.data.list;
							for (JobBasicBean.JobItem item : tagDetailList) {
								if(item.parentid.equals("0")&&AppUtils.isNotBlank(item.classid)){
									Tag t = new Tag();
									t.setTitle(item.classname);
									t.setId(Integer.valueOf(item.classid));
									typeTagList.add(t);
								}
							}
							type_tagview.setTags(typeTagList);
						}
						if ("1".equals(topjobname.result)) {
							AppUtils.showToast(SearchJobTalentActivity.this, topjobname.message);
						}
					}
					break ;
				}
				  // 请求响应及有数据返回
				adapter.clear();
				SelectJobName jobName=AppUtils.fromJson(result, SelectJobName.class);
				if("0".equals(jobName.result)){
					if(jobName.data.jobnames!=null&&jobName.data.jobnames.size()>0){
						for (String string : jobName.data.jobnames) {
							adapter.add(string);
						}
					}
				}
				adapter.notifyDataSetChanged();
				  break;
			case 1: // 链接服务器失败
				AppUtils.showToast(SearchJobTalentActivity.this, "未成功连接服务器");
				break;

			default:
				break;
			}
		}
	};

	
	
	/** OnBackPressed监听，进行页面跳转 */
	@Override
	public void onBackPressed() {
		// Saves the mode before leaving, as the back button does.
		LocalDataManager.getInstance(SearchJobTalentActivity.this).saveHopeWork(String.valueOf(filter));
		SearchJobTalentActivity.this.finish();
		if (null != mOpenFolder)
			mOpenFolder.dismiss();
		super.onBackPressed();
	}

	/**
	 * Text that is blank after trimming shows the tag area again. Otherwise each change sends a
	 * suggestion request for the trimmed text and clears the flag, so the reply is parsed as
	 * SelectJobName.
	 */
	TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s,int start, int before, int count) {
			if(AppUtils.isBlank(s.toString().trim())){
				searchList.setVisibility(View.GONE);
				tagViewGroup.setVisibility(View.VISIBLE);
			}else{
				searchList.setVisibility(View.VISIBLE);
				tagViewGroup.setVisibility(View.GONE);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("opt_type", "selectjobname");
				params.put("uuid", ((RrpApplication) getApplication()).getUuid());
				params.put("subjob", s.toString().trim());
				awaitingJobClasses=false;
				
				new ApiRequest(SearchJobTalentActivity.this, "http://app.jobs.example/jobs/talent/selectjobname.do",params, handler, 0);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_job_or_talent);
		ViewUtils.inject(this);
		ActivityCollector.getInstance().addActivity(this);
		// The mode comes from the caller; without the extra it is talent mode (0).
		filter = getIntent().getIntExtra("filter", 0);
		initView();
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchJobTalentActivity");
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so coming back from a result screen refreshes the history tags.
		setListener();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard hidden on arrival so the tag area stays visible.
		imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0); //强制隐藏键盘
		MobclickAgent.onPageStart("SearchJobTalentActivity");
		MobclickAgent.onResume(this);
		
	}

}
