package com.jaldatec.rrp.adapter;

import android.os.Handler;
import android.os.Message;

// 删除意向工作处理
class DeleteJobHandler extends Handler {
	final DeleteJobConfirmListener owner;
	private final int position;

	DeleteJobHandler(DeleteJobConfirmListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.listener.adapter.jobs.remove(position);
		owner.listener.adapter.notifyDataSetChanged();
	}
}
