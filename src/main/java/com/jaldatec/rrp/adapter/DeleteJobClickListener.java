/*
 * Handles a tap on a job intention's delete icon by asking for confirmation. Confirming hands the
 * job and its row position to DeleteJobConfirmListener, and cancelling only dismisses the dialog.
 */
package com.jaldatec.rrp.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.jaldatec.rrp.bean.PersonalDetails;

/**
 * 删除工作意向点击监听
 *
 */
class DeleteJobClickListener implements View.OnClickListener {
	
	final JobAdapter adapter;
	private final PersonalDetails.Data.Jobinit job;
	private final int position;
	
	DeleteJobClickListener(JobAdapter adapter, PersonalDetails.Data.Jobinit job, int position) {
		this.adapter = adapter;
		this.job = job;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setTitle("删除工作意向");
		builder.setMessage("确定要删除吗");
		// The position is the one captured when the row was bound, and it later picks the list
		// entry to drop.
		builder.setPositiveButton("确定", new DeleteJobConfirmListener(this, job, position));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.create().show();
	}
}
