/*
 * Shows a list of Tag objects as TagView children of a flow layout and keeps mTags in the same
 * order as those views. Each addTag call appends the Tag, inflates a TagView and stores the Tag as
 * the view's tag, so clicks and getViewByTag can map a view back to its model. The selection
 * helpers change a tag's checked state and styling and update a list of selected tags that the
 * caller owns. The removal helpers need two taps on a checked tag: the first marks it, and the
 * second removes it, rebuilds the views from the selected list and adds a new edit field. The
 * colour, background and delete-mode setters only affect tags inflated after they are called.
 */
package com.jaldatec.rrp.view.variablecloudy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldatec.rrp.service.DeleteTagService;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {
	
	
	/**
	 * Zero or less means no background was set; the first inflation then writes the default
	 * resource into this field, so later tags keep using it.
	 */
	private int                        mTagViewBackgroundResId;
	private int                        mTagViewTextColorResId;
	/**
	 * getTags returns this same list, so callers that change it skip the matching view updates.
	 */
	private final List<Tag>            mTags        = new ArrayList<Tag>();
	private boolean                    mIsDeleteMode;
	private OnTagClickListener         mOnTagClickListener;
	OnTagCheckedChangedListener        mOnTagCheckedChangedListener;
	
	
	public TagListView(Context context) {
		super(context);
		init();
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("InflateParams")
	private void inflateTagView(final Tag tag, boolean isEnableCheck) {
		// Inflated with no parent; addView at the end attaches it.
		TagView tagView = (TagView) View.inflate(getContext(), 2130903222, null);
		tagView.setText(tag.getTitle());
		tagView.setTag(tag);
		tagView.setTextAppearance(getContext(), 2131427337);
		
		if (mTagViewTextColorResId <= 0) {
			tagView.setTextColor(getResources().getColor(2131361792));
		} else {
			tagView.setTextColor(getResources().getColor(mTagViewTextColorResId));
		}
		
		if (mTagViewBackgroundResId <= 0) {
			mTagViewBackgroundResId = 2130837964;
		}
		tagView.setBackgroundResource(mTagViewBackgroundResId);
		
		// A checked tag overrides the background and text colour chosen above.
		if(tag.isChecked()){
			tagView.setBackgroundResource(2130837965);
			tagView.setTextColor(getResources().getColor(2131361796));
		}
		
		tagView.setChecked(tag.isChecked());
		tagView.setCheckEnable(isEnableCheck);
		
		// The flag is read only here, so only tags inflated after setDeleteMode(true) get the 5dp
		// right padding and the icon; at a density of 2.0 that padding is 10 px.
		if (mIsDeleteMode) {
			int paddingPixels = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
			
			tagView.setPadding(tagView.getPaddingLeft(), tagView.getPaddingTop(), paddingPixels, tagView.getPaddingBottom());
			tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837728, 0);
		}
		
		// Applied last, so a per-tag background beats the checked styling, and per-tag drawables
		// replace the delete icon.
		if (tag.getBackgroundResId() > 0) {
			tagView.setBackgroundResource(tag.getBackgroundResId());
		}
		
		if (tag.getLeftDrawableResId() > 0 || tag.getRightDrawableResId() > 0) {
			tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
		}
 	
		tagView.setOnClickListener(this);
		tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Updates the model before notifying, so the listener sees the new state.
				tag.setChecked(isChecked);
				if (mOnTagCheckedChangedListener != null) {
					mOnTagCheckedChangedListener.onTagCheckedChanged((TagView)buttonView, tag);
				}
			}
		});
		
		// New tags go after any existing children, including an edit field.
		addView(tagView);
	}
	
	private void init() {
		
	}
	
	private EditText edit;
	private void setEditView(EditText edittext){
		this.edit = edittext;
	}
    private TextView.OnEditorActionListener onEditorActionListener;
	/**
	 * The listener is kept so the removal helpers can re-add an edit field with it after a
	 * rebuild; each call adds another EditText, and getEditView returns the newest one.
	 */
	public void addEditTag(TextView.OnEditorActionListener actionListener) {
		this.onEditorActionListener = actionListener;
		EditText edit = (EditText) View.inflate(getContext(), 2130903118, null);
		this.addView(edit);
		setEditView(edit);
		edit.requestFocus();
		edit.setOnEditorActionListener(onEditorActionListener);
		InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
	}

	public void addTag(final int id, final String title) {
		addTag(id, title, false);
	}
	
	public void addTag(final int id, final String title, boolean isCheckEnable) {
		addTag(new Tag(id, title), isCheckEnable);
	}
	
	public void addTag(final Tag tag) {
		addTag(tag, false);
	}
	
	/**
	 * Duplicates are allowed; both views then hold the same Tag, and getViewByTag finds the first.
	 */
	public void addTag(final Tag tag, boolean isCheckEnable) {
		mTags.add(tag);
		inflateTagView(tag, isCheckEnable);
	}
	
	public void addTags(List<Tag> tagList) {
		addTags(tagList, false);
	}
	
	public void addTags(List<Tag> tagList, boolean isCheckEnable) {
		for (int i = 0; i < tagList.size(); i++) {
			addTag(tagList.get(i), isCheckEnable);
		}
	}
	
	public EditText getEditView(){
		return edit;
	}
	
	public List<Tag> getTags() {
		return mTags;
	}
	
	/**
	 * findViewWithTag matches with equals and returns null when no child matches.
	 */
	public View getViewByTag(Tag tag){
		return this.findViewWithTag(tag);
	}

	
	@Override
	public void onClick(View v) {
		// Other children, such as the edit field, are ignored.
		if(v instanceof TagView){
			final Tag tag = (Tag) v.getTag();
			
			if (mOnTagClickListener != null) {
				mOnTagClickListener.onTagClick((TagView)v, tag);
			}
		}
	}
	
	public void removeTag(Tag tag){
		mTags.remove(tag);
		this.removeView(getViewByTag(tag));
	}
	
	public void setDeleteMode(boolean isDelete) {
		this.mIsDeleteMode = isDelete;
	}
	
	
	public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
		this.mOnTagCheckedChangedListener = listener;
	}
	
	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.mOnTagClickListener = onTagClickListener;
	}
	/** 标签删除 **/
	public void setRemoveTageView(TagView v,Tag tag,ArrayList<Tag> seletedTags){
		// An unchecked tag becomes selected; a checked, unmarked tag gets marked; a checked,
		// marked tag is removed.
		if(tag.isChecked()){
			if(!tag.isRemove()){
				v.setBackgroundResource(2130837962);//点击第一次时
				tag.setRemove(true);
			}else{
				// It is taken out of seletedTags before setTags so the rebuild leaves it out;
				// removeAllViews also drops the edit field, which is why addEditTag follows.
				seletedTags.remove(tag);
				tag.setChecked(false);
				removeTag(tag);
				setTags(seletedTags);
				addEditTag(onEditorActionListener);
			}
		}else{
			seletedTags.add(tag);
			tag.setChecked(true);
			v.setTextColor(getResources().getColor(2131361796));
			v.setBackgroundResource(2130837965);
		}
		
	}
	
	/**
	 * Works like setRemoveTageView, but when isMine is true the final removal also starts
	 * DeleteTagService with the id as a string extra, e.g. id 42 gives "42".
	 */
	public void setRemoveTageViewPerson(TagView v,Tag tag,ArrayList<Tag> seletedTags,boolean isMine,Context context){
		if(tag.isChecked()){
			if(!tag.isRemove()){
				v.setBackgroundResource(2130837962);//点击第一次时
				tag.setRemove(true);
			}else{
				seletedTags.remove(tag);
				tag.setChecked(false);
				removeTag(tag);
				setTags(seletedTags);
				addEditTag(onEditorActionListener);
				if(isMine){
					Intent intent = new Intent();
					Log.e("tag   id  ", tag.getId()+"");
					intent.putExtra("tagid", tag.getId()+"");
					intent.setClass(context, DeleteTagService.class);
					context.startService(intent);
				}
			}
		}else{
			seletedTags.add(tag);
			tag.setChecked(true);
			v.setTextColor(getResources().getColor(2131361796));
			v.setBackgroundResource(2130837965);
		}
		
	}
	
/** 标签点击 **/
	public void setTagViewBackgroundRes(int resId) {
		this.mTagViewBackgroundResId = resId;
	}
	/**
	 * Toggles selection; tagCopy may be null and only records newly selected tags.
	 */
	public void setTagViewBackgroundRes(TagView v,Tag tag,ArrayList<Tag> seletedTags,ArrayList<Tag> tagCopy){
		// Deselecting brings back the default text colour and background.
		if(tag.isChecked()){
			seletedTags.remove(tag);
			tag.setChecked(false);
			v.setTextColor(getResources().getColor(2131361830));
			v.setBackgroundResource(2130837964);
		}else{
			if(tagCopy!=null){
				tagCopy.add(tag);
			}
			seletedTags.add(tag);
			tag.setChecked(true);
			v.setTextColor(getResources().getColor(2131361796));
			v.setBackgroundResource(2130837965);
		}
	}
	
	public void setTagViewTextColorRes(int resId) {
		this.mTagViewTextColorResId = resId;
	}
	
	public void setTags(List<? extends Tag> tagList) {
		setTags(tagList, false);
	}
	
	public void setTags(List<? extends Tag> tagList, boolean isCheckEnable) {
		// Do not pass the list from getTags(): it is cleared here before the loop reads it, which
		// leaves no tags.
		removeAllViews();
		mTags.clear();
		
		for (int i = 0; i < tagList.size(); i++) {
			addTag(tagList.get(i), isCheckEnable);
		}
	}
	
	/**
	 * Called after the tag's checked flag has been updated.
	 */
	public interface OnTagCheckedChangedListener {
		void onTagCheckedChanged(TagView tagView, Tag tag);
	}
	
	/**
	 * Called from onClick with the clicked view and its Tag.
	 */
	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}
}
