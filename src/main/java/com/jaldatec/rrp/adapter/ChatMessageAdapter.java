/*
 * Binds the messages of one chat conversation to list rows: received ones use the left layout and
 * sent ones the right. Each getView call reads the conversation's live message list, fills a
 * reused ChatRowHolder, hides every content view and then shows only those that match the message
 * type. A sent message still in CREATE status is passed to sendMessage while it is drawn. Uploads
 * in progress get one 500 ms Timer per message id. Send callbacks and timer tasks call refresh,
 * which posts notifyDataSetChanged to the main looper.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.LatLng;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ChatTimeUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 聊天消息适配器：一个会话的消息，收到的在左、发出的在右。只加进会话（CREATE）的发出消息在显示时发送，
 * 上传中的图片与视频由计时任务显示进度。
 */
public class ChatMessageAdapter extends BaseAdapter {

	Activity activity;
	Context context;
	/** 对方的 uuid（环信名去掉 "jaldatec"） */
	String toUuid;
	/** 对方的名字 */
	String username;
	private final String otherAvatar;
	private final EMConversation conversation;
	private final BitmapUtils bitmapUtils;
	/**
	 * Keyed by message id, so repeated getView calls for the same uploading message start at most
	 * one timer.
	 */
	private final Map<String, Timer> timers = new HashMap<String, Timer>();
	/**
	 * Bound to the main looper so refresh can run from SDK callback or Timer threads and still
	 * redraw on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ChatMessageAdapter(Activity activity, String toChatUsername, String username, String otherAvatar) {
		this.activity = activity;
		this.context = activity;
		// Strips the 8-character prefix tested by startsWith when it is present; a name without it
		// is kept whole.
		this.toUuid = toChatUsername.startsWith("jaldatec") ? toChatUsername.substring(8) : toChatUsername;
		this.username = username;
		this.otherAvatar = otherAvatar;
		// Looked up once with the full chat name. getCount and getItem read its current message
		// list, so a refresh shows new messages without a new adapter.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		bitmapUtils = new BitmapUtils(activity);
	}

	@Override
	public int getCount() {
		return conversation.getAllMessages().size();
	}

	@Override
	public EMMessage getItem(int position) {
		return conversation.getAllMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values from getItemViewType, so a recycled received row is only
		// reused for a received message, and a sent row only for a sent one.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).direct == EMMessage.Direct.RECEIVE ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		boolean received = message.direct == EMMessage.Direct.RECEIVE;
		ChatRowHolder holder;
		// Only received rows fill leftBubble, and only sent rows fill rightBubble and the
		// send-state views. The view-type split keeps a recycled holder matched to its direction.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					received ? R.layout.row_received_message : R.layout.row_sent_message, parent, false);
			holder = new ChatRowHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.timestamp);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.bodyText = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.mediaImage = (ImageView) convertView.findViewById(R.id.iv_chatcontent);
			holder.durationText = (TextView) convertView.findViewById(R.id.tv_length);
			if (received) {
				holder.leftBubble = (LinearLayout) convertView.findViewById(R.id.bubble);
			} else {
				holder.rightBubble = (LinearLayout) convertView.findViewById(R.id.bubble);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.percentText = (TextView) convertView.findViewById(R.id.percentage);
				holder.failImage = (ImageView) convertView.findViewById(R.id.msg_status);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_delivered);
				holder.readText = (TextView) convertView.findViewById(R.id.tv_ack);
			}
			convertView.setTag(holder);
		} else {
			holder = (ChatRowHolder) convertView.getTag();
		}

		// 与上一条相隔一分钟以上才显示时间
		if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > 60000) {
			holder.timeText.setText(ChatTimeUtils.formatChatTime(message.getMsgTime()));
			holder.timeText.setVisibility(View.VISIBLE);
		} else {
			holder.timeText.setVisibility(View.GONE);
		}

		LinearLayout bubble = received ? holder.leftBubble : holder.rightBubble;
		// Clears a click listener left on a recycled row; only video and location rows set a new
		// one.
		bubble.setOnClickListener(null);
		holder.bodyText.setVisibility(View.GONE);
		holder.mediaImage.setVisibility(View.GONE);
		holder.durationText.setVisibility(View.GONE);
		switch (message.getType()) {
		case TXT:
			showText(holder, ((TextMessageBody) message.getBody()).getMessage());
			bubble.setOnLongClickListener(new TxtLongClickListener(this, position));
			break;
		case IMAGE:
			showImage(holder, ((ImageMessageBody) message.getBody()).getLocalUrl());
			bubble.setOnLongClickListener(new ImageLongClickListener(this, position));
			break;
		case VIDEO:
			VideoMessageBody video = (VideoMessageBody) message.getBody();
			showImage(holder, video.getLocalThumb());
			// The length is scaled by 1000 before formatting, so a length of 75 reaches toTime as
			// 75000.
			holder.durationText.setText(DateUtils.toTime(video.getLength() * 1000));
			holder.durationText.setVisibility(View.VISIBLE);
			bubble.setOnClickListener(new VideoClickListener(this, message));
			bubble.setOnLongClickListener(new VideoLongClickListener(this, position));
			break;
		case LOCATION:
			LocationMessageBody location = (LocationMessageBody) message.getBody();
			showText(holder, location.getAddress());
			bubble.setOnClickListener(new LocationClickListener(this,
					new LatLng(location.getLatitude(), location.getLongitude()), location.getAddress()));
			bubble.setOnLongClickListener(null);
			break;
		default:
			break;
		}

		if (received) {
			showAvatar(holder.avatar, otherAvatar);
			holder.avatar.setOnClickListener(new RecommendClickListener(this));
			holder.avatar.setOnLongClickListener(new BlacklistLongClickListener(this, position));
			// 视频在点开时才回执已读
			if (!message.isAcked && message.getType() != EMMessage.Type.VIDEO) {
				message.isAcked = true;
				EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
			}
		} else {
			showAvatar(holder.avatar, RrpApplication.getInstance().getImgUrl());
			showSendState(holder, message);
		}
		return convertView;
	}

	private static void showText(ChatRowHolder holder, String text) {
		holder.bodyText.setText(text);
		holder.bodyText.setVisibility(View.VISIBLE);
	}

	/**
	 * The default image is set first, so a recycled row never keeps the previous picture; a blank
	 * path leaves the default.
	 */
	private void showImage(ChatRowHolder holder, String path) {
		holder.mediaImage.setImageResource(R.drawable.id_default_video);
		if (AppUtils.isNotBlank(path)) {
			bitmapUtils.display(holder.mediaImage, path);
		}
		holder.mediaImage.setVisibility(View.VISIBLE);
	}

	private void showAvatar(ImageView avatar, String url) {
		avatar.setImageResource(R.drawable.default_avatar);
		// The literal text "null" counts as no avatar, the same as a blank URL.
		if (AppUtils.isNotBlank(url) && !"null".equals(url)) {
			bitmapUtils.display(avatar, url);
		}
	}

	private void showSendState(ChatRowHolder holder, EMMessage message) {
		// Every status view is reset for each message. The fail icon shows only on FAIL, the
		// delivered label only when delivered and not yet acked, and the read label whenever
		// acked.
		holder.progressBar.setVisibility(View.GONE);
		holder.percentText.setVisibility(View.GONE);
		holder.failImage.setVisibility(message.status == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
		holder.statusText.setVisibility(message.isDelivered && !message.isAcked ? View.VISIBLE : View.GONE);
		holder.readText.setVisibility(message.isAcked ? View.VISIBLE : View.GONE);
		switch (message.status) {
		case CREATE:
			// 只加进了会话的消息（应聘、分享职位、转发）在这里发出
			holder.progressBar.setVisibility(View.VISIBLE);
			// Both callbacks only trigger a redraw; the next getView reads the new status and
			// shows it.
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
					refresh();
				}

				@Override
				public void onError(int code, String error) {
					refresh();
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			// Status is checked again after sendMessage in case the call moved it to INPROGRESS,
			// so the progress timer starts on this same pass.
			if (message.status == EMMessage.Status.INPROGRESS) {
				showProgress(holder, message);
			}
			break;
		case INPROGRESS:
			showProgress(holder, message);
			break;
		default:
			break;
		}
	}

	// 上传中的图片、视频：每半秒显示一次进度，直到成功或失败
	private void showProgress(ChatRowHolder holder, EMMessage message) {
		holder.progressBar.setVisibility(View.VISIBLE);
		// A timer already running for this id means progress is being shown, so only the bar is
		// made visible again.
		if (timers.containsKey(message.getMsgId())) {
			return;
		}
		Timer timer = new Timer();
		timers.put(message.getMsgId(), timer);
		// Runs at once and then every 500 ms; the task is given the holder, the message and its
		// own timer.
		timer.schedule(new ProgressTimerTask(this, holder, message, timer), 0, 500);
	}

	public void refresh() {
		handler.post(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
}
