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
		// 1: the server was not reached, so the intention is still there and its row stays
		if (msg.what != 0) return;
		owner.listener.adapter.jobs.remove(position);
		owner.listener.adapter.notifyDataSetChanged();
	}
}
