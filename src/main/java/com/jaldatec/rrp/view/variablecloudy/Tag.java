/*
 * Plain data for one tag: its identity and title, plus flags for checked, typed-in and
 * delete-pending states. The three resource ids have getters only, and nothing in this class sets
 * them, so a new Tag holds 0 for each.
 */
package com.jaldatec.rrp.view.variablecloudy;

/**
 * 标签：TagListView 中一个 TagView 的数据
 */
public class Tag {

	private int id;
	private String title;
	private boolean checked;
	/** 手动输入的标签 */
	private boolean editTag;
	/** 已点过一次删除，再点即删 */
	private boolean remove;
	/** 自定义背景与左右图标，0 为无 */
	private int backgroundResId;
	private int leftDrawableResId;
	private int rightDrawableResId;

	/**
	 * Leaves id at 0 and title null.
	 */
	public Tag() {
	}

	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEditTag() {
		return editTag;
	}

	public void setEditTag(boolean editTag) {
		this.editTag = editTag;
	}

	public boolean isRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}
}
