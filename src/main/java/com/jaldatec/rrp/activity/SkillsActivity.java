/*
 * Lets the user pick required skills from the locally stored skill tags or type new ones, then
 * hands the choice back to the calling screen. initView marks each stored tag that appears in the
 * space-separated "skills" extra as checked. Typed tags go into skill_tagview and into both the
 * saved and the returned lists. Leaving by the left button or by back runs setResult, which stores
 * the typed tags under type "0" and returns the checked titles, each once, with result code 0.
 * ViewUtils.inject must run before initView, since the annotated views are only set there.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;
import com.jaldatec.rrp.view.variablecloudy.TagListView.OnTagClickListener;
import com.jaldatec.rrp.view.variablecloudy.TagView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SkillsActivity extends Activity implements OnTagClickListener {

	@ViewInject(R.id.lyt_skill)
	private RelativeLayout lyt_skill;
	@ViewInject(R.id.lyt_skill_selected)
	TagListView skill_tagview;
	@ViewInject(R.id.welfare_tagview)
	private TagListView welfare_tagview; 
	
	/**
	 * Every stored skill tag, shown in welfare_tagview and passed to its click handling in
	 * onTagClick.
	 */
	private ArrayList<Tag> skillsTagList=new ArrayList<Tag>();
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_left)
	private TextView tv_left;
	private LocalDataManager dao;
	private String viewValue;
	
	ArrayList<Tag> saveTagList=new ArrayList<Tag>();  //需要保存到本地的list
	ArrayList<Tag> saveTagListOnBack=new ArrayList<Tag>(); //如果返回时，已经选中了的tag
	
	/**
	 * Stays null when the skills extra is blank, which leaves every stored tag unchecked.
	 */
	private String[] skillsSavedList=null;
	
	private void initView() {
		dao = LocalDataManager.getInstance(this);
		Intent intent = getIntent();
		viewValue=intent.getStringExtra("viewValue");
		String skills=intent.getStringExtra("skills");
		if(AppUtils.isNotBlank(skills)){
		 // Splits on single spaces, so a double space yields an empty entry that matches no stored
		 // tag.
		 skillsSavedList=skills.split(" ");
		}
		skill_tagview.addEditTag(onEditorActionListener);
		tv_center.setText("技能要求");
		
		ArrayList<String> skillTags=dao.getSkillTags("0");//本地保存的技能列表
		
		for(String tag:skillTags){
			//把所有的技能列表name放入集合
			Tag t=new Tag();
			t.setTitle(tag);
			
			//将之前保存的tag设为选中
			if(skillsSavedList!=null&&skillsSavedList.length>0)
			for(int i=0;i<skillsSavedList.length;i++){
				if(skillsSavedList[i].equals(tag)){
					t.setChecked(true);
					saveTagListOnBack.add(t);
				}
			}
			
			skillsTagList.add(t); //将现有的tag放入list
		}
		
		welfare_tagview.setTags(skillsTagList);
		welfare_tagview.setOnTagClickListener(this);
		
	}
	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Done on the keyboard or Enter (IME_NULL) commits the typed text; returning true
			// marks the action handled, while other actions fall through.
			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
				String editString = skill_tagview.getEditView().getText().toString();
				if (AppUtils.isNotBlank(editString)) {
					Tag tag = new Tag();
					tag.setTitle(editString);
					tag.setEditTag(true);
					tag.setChecked(true);
					skill_tagview.addTag(tag);
					// The current edit view is removed before addEditTag is called again with the
					// same listener, so later entries are handled the same way.
					skill_tagview.removeView(skill_tagview.getEditView());
					skill_tagview.addEditTag(onEditorActionListener);
					// Typed tags go in both lists: saveTagList is what gets written to local data,
					// saveTagListOnBack is what gets returned.
					saveTagList.add(tag);
					saveTagListOnBack.add(tag); //将手动输入的添加到返回list中
					skill_tagview.setOnTagClickListener(SkillsActivity.this);
				} else {
					AppUtils.showToast(getApplicationContext(), "请输入技能要求");
				}
				return true;
			}
			return false;
		}
	};
	
	private void setResult() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard before the screen closes, using the tag view's window token.
		inputManager.hideSoftInputFromWindow(skill_tagview.getWindowToken(), 0); 
		
		ArrayList<String> result=new ArrayList<String>();
		
		// Only checked tags count, and each title once: checked entries titled A, A, B give the
		// result [A, B].
		for(Tag t:saveTagListOnBack){	
			if(t.isChecked() && !result.contains(t.getTitle()))//只添加被选中的tag，每个一次
				result.add(t.getTitle());
		}
		
		// Only typed tags are written here; stored tags picked in welfare_tagview are only
		// returned, not saved again.
		dao.saveSkillTags(saveTagList, "0");
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type","0");
		bundle.putString("viewValue",viewValue);
		bundle.putStringArrayList("skills",result);
		intent.putExtras(bundle);
		// Returns result code 0 with type "0", the incoming viewValue and the skills list; finish
		// closes this screen right after.
		setResult(0, intent);
		finish();
	}
	
	@OnClick({ R.id.tv_left, R.id.lyt_skill })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			setResult();				
			break;
		case R.id.lyt_skill:
			// Clears the remove flag on every typed tag, then rebuilds skill_tagview from
			// saveTagList and adds a fresh edit field.
			for(Tag tag:saveTagList){
				tag.setRemove(false);
			}
			skill_tagview.setTags(saveTagList);
			skill_tagview.addEditTag(onEditorActionListener);	
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill);

		ViewUtils.inject(this);
		com.jaldatec.rrp.utils.ActivityCollector.getInstance().addActivity(this);
		initView();
	}
	
	
	@Override
	public void onBackPressed() {
		setResult();
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WelfaresActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WelfaresActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onTagClick(TagView v, Tag tag) {
		// Typed tags go to removal handling against saveTagList; stored tags are passed with both
		// lists to setTagViewBackgroundRes.
		if(tag.isEditTag()){
			skill_tagview.setRemoveTageView(v, tag, saveTagList);
		}else{
			welfare_tagview.setTagViewBackgroundRes(v, tag, skillsTagList,saveTagListOnBack);
		}
	}	

	
}
