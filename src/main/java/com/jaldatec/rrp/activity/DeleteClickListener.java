/*
 * Opens a confirm dialog for deleting one education entry from the list, wiring cancel to
 * CancelDeleteListener and confirm to ConfirmDeleteListener.
 */
package com.jaldatec.rrp.activity;

import android.app.AlertDialog;
import android.view.View;

import java.util.HashMap;

class DeleteClickListener implements View.OnClickListener {

	/**
	 * Exposed so the dialog listeners can reach the activity and its list.
	 */
	final EducationexpAdapter adapter;
	private final HashMap map;
	private final int position;

	DeleteClickListener(EducationexpAdapter adapter, HashMap map, int position) {
		this.adapter = adapter;
		this.map = map;
		this.position = position;
	}

	public void onClick(View v) {
		// Built on the activity, not the row view, because the dialog needs an activity context.
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
		builder.setTitle("删除教育经历");
		builder.setMessage("确定删除教育经历吗？");
		builder.setNegativeButton("取消", new CancelDeleteListener(this));
		builder.setPositiveButton("确定", new ConfirmDeleteListener(this, map, position));
		builder.create().show();
	}
}
