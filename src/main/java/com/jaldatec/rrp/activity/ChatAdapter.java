/*
 * Builds each chat row from a TMessage in TalkActivity.list. Type "in" uses the left layout with
 * the partner's avatar. Any other type uses the right layout with the user's avatar, a sending
 * spinner and a failure icon, whose visibility follows getIsSendOk (0 sending, 1 sent, 2 failed).
 * A new row is inflated on every call without reusing convertView, and all state is read from the
 * activity the adapter holds.
 */
package com.jaldatec.rrp.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.TMessage;
import com.jaldatec.rrp.utils.ChatTimeUtils;

import java.util.List;

class ChatAdapter extends BaseAdapter {
	final TalkActivity activity;

	ChatAdapter(TalkActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.list.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		List<TMessage> list = activity.list;
		if (list.get(position).getType().equals("in")) {
			view = View.inflate(activity.getApplicationContext(),
					R.layout.chat_item_left, null);
			ImageView other_imagehead = (ImageView) view
					.findViewById(R.id.iv_userhead);
			other_imagehead
					.setOnClickListener(new AvatarClickListener(this));
			// other_url comes from an intent extra and can be the literal text "null"; in that
			// case, as when it is empty, the layout's own image stays.
			if (!TextUtils.isEmpty(activity.other_url)
					&& !"null".equals(activity.other_url)) {
				activity.bitmapUtils.display(other_imagehead, activity.other_url);
			}
		} else {
			view = View.inflate(activity.getApplicationContext(),
					R.layout.chat_item_right, null);
			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.sending_progress);
			ImageView iv_userhead = (ImageView) view
					.findViewById(R.id.iv_userhead_right);
			iv_userhead
					.setOnClickListener(new PersonalDetailClickListener(this));
			if (!TextUtils.isEmpty(activity.my_url)) {
				activity.bitmapUtils.display(iv_userhead, activity.my_url);
			} else {
				iv_userhead.setImageResource(R.drawable.defaultavatar);
			}
			// Each outgoing row built overwrites activity.warning, so the field ends up pointing
			// at the failure icon of the last outgoing row rendered.
			activity.warning = (ImageView) view
					.findViewById(R.id.msg_status);
			// Status 0 (sending) matches no case, so the spinner stays visible and the icon keeps
			// its layout visibility; 1 hides the spinner; 2 hides the spinner and shows the icon.
			switch (list.get(position).getIsSendOk()) {
				case 1:
					progressBar.setVisibility(View.GONE);
					break;
				case 2:
					progressBar.setVisibility(View.GONE);
					activity.warning.setVisibility(View.VISIBLE);
					break;
			}
			// The listener stores the position rather than the message and looks the message up in
			// list again when tapped.
			activity.warning.setOnClickListener(new FailedMessageClickListener(
					this, position));
			progressBar
					.setOnClickListener(new ProgressBarClickListener(this));
		}
		TextView tv_talk = (TextView) view.findViewById(R.id.tv_talk);
		TextView tv_time = (TextView) view.findViewById(R.id.date);
		tv_talk.setText(list.get(position).getContent());

		// The time is shown only when more than a minute has passed since the previous message
		long span = 0;
		// The first row shows its time whenever it has one; 60001 is simply a value above the
		// 60000 ms threshold below.
		if (position <= 0) {
			if (!TextUtils.isEmpty(list.get(position).getBuildtime())) {
				span = 60001;
			}
		} else {
			if (!TextUtils.isEmpty(list.get(position).getBuildtime())
					&& !TextUtils.isEmpty(list.get(position - 1).getBuildtime())) {

				// buildtime holds millisecond timestamps as text: 1000000 then 1090000 gives a
				// span of 90000, so the time is shown; 1030000 would give 30000, so it is hidden.
				// If either time is empty, span stays 0 and the time is hidden.
				span = Long.valueOf(list.get(position).getBuildtime())
						- Long.valueOf(list.get(position - 1).getBuildtime());
			}

		}

		if (span < 60000)
			tv_time.setVisibility(View.GONE);
		else {
			if (!TextUtils.isEmpty(list.get(position).getBuildtime()))
				tv_time.setText(ChatTimeUtils.formatChatTime(Long.valueOf(list
						.get(position).getBuildtime())));

		}
		return view;
	}

	private int flag;

}
