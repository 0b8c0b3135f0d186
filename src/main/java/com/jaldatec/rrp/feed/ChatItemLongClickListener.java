/*
 * Shows a confirmation dialog when a chat row is long-pressed. The confirm button passes the row's
 * position to DeleteChatDialogListener, and the cancel button does nothing.
 */
package com.jaldatec.rrp.feed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class ChatItemLongClickListener implements OnItemLongClickListener {

	final MessageListFragment fragment;

	ChatItemLongClickListener(MessageListFragment messageListFragment) {
		fragment = messageListFragment;
	}

	/*
	 * Param : view 被点击的item视图 position 列表中的位置
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				fragment.getActivity());
		builder.setTitle("提醒");
		builder.setMessage("确定删除消息记录吗？");
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.setPositiveButton("确定", new DeleteChatDialogListener(
				ChatItemLongClickListener.this, position));
		// Not cancelable, so Back or a tap outside cannot close the dialog; one of the two buttons
		// must be chosen.
		builder.setCancelable(false);
		builder.show();
		// Returning true consumes the long press, so the item click listener does not also fire.
		return true;
	}
}
