/*
 * Chat screen for one conversation, keyed by a user id or a group id. Outgoing messages are built
 * in send(), added to the local conversation and shown; pictures, videos and locations come back
 * from picker screens through onActivityResult, which turns each result into a message body. The
 * same callback handles the message context menu and the blacklist confirmation, which return
 * position extras indexing the adapter's list, and forwarding, which keeps the chosen message in a
 * field between two activity results.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.PathUtil;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.ChatMessageAdapter;
import com.jaldatec.rrp.data.UserDao;
import com.jaldatec.rrp.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 聊天页面：extras userId、userName，或群聊 groupId 与 chatType 2。发文字、图片、视频、位置，语音通话；
 * 长按消息的菜单（复制、删除、转发）与长按头像移入黑名单的结果在 onActivityResult 里处理。
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * Context-menu results arrive with the RESULT_CODE_* values below instead of RESULT_OK, so
	 * they are dispatched before the RESULT_OK check in onActivityResult.
	 */
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
	public static final int REQUEST_CODE_PICK_CONTACT = 26;

	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;

	/**
	 * The peer's chat id for single chat, or the group id for group chat; used both as
	 * conversation key and as message receiver.
	 */
	private String toChatUsername;
	private EMConversation conversation;
	private ChatMessageAdapter adapter;
	private ListView listView;
	private EditText et_sendmessage;
	/** 正在转发的消息，等选好联系人 */
	private EMMessage forwardMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		int chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		String title;
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			title = toChatUsername;
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			title = getIntent().getStringExtra("userName");
		}
		HashMap<String, String> user = new UserDao(this).getUserInfoByHxname(toChatUsername);
		// Title order: the userName extra, then the locally stored username for this chat id, then
		// the id itself.
		if (AppUtils.isBlank(title)) {
			title = AppUtils.isBlank(user.get("username")) ? toChatUsername : user.get("username");
		}
		((TextView) findViewById(R.id.tv_center)).setText(title);
		for (int id : new int[] { R.id.tv_left, R.id.btn_send, R.id.btn_picture, R.id.btn_video,
				R.id.btn_location, R.id.btn_voice_call }) {
			findViewById(id).setOnClickListener(this);
		}
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		adapter = new ChatMessageAdapter(this, toChatUsername, title, user.get("imgurl"));
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			// Blank input sends nothing and leaves the text box as it is.
			if (AppUtils.isBlank(content)) {
				return;
			}
			send(new TextMessageBody(content), EMMessage.Type.TXT);
			et_sendmessage.setText("");
			break;
		case R.id.btn_picture:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_CODE_LOCAL);
			break;
		case R.id.btn_video:
			startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT_VIDEO);
			break;
		case R.id.btn_location:
			// Started without extras, so BaiduMapActivity shows the user's own position with a
			// send button and returns it under REQUEST_CODE_MAP.
			startActivityForResult(new Intent(this, BaiduMapActivity.class), REQUEST_CODE_MAP);
			break;
		case R.id.btn_voice_call:
			startActivity(new Intent(this, VoiceCallActivity.class).putExtra("username", toChatUsername)
					.putExtra("isComingCall", false));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refresh on return so messages that changed while this screen was hidden are shown.
		adapter.notifyDataSetChanged();
	}

	/** 把消息加进会话；列表显示它时由适配器发出 */
	private void send(MessageBody body, EMMessage.Type type) {
		// The message only enters the local conversation here; the refresh and scroll make it
		// visible at the bottom of the list.
		EMMessage message = EMMessage.createSendMessage(type);
		message.addBody(body);
		message.setReceipt(toChatUsername);
		conversation.addMessage(message);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CONTEXT_MENU && data != null) {
			// position indexes the adapter's list; the copy case expects a text message, since its
			// body is cast to TextMessageBody.
			EMMessage message = adapter.getItem(data.getIntExtra("position", -1));
			switch (resultCode) {
			case RESULT_CODE_COPY:
				((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
						ClipData.newPlainText(null, ((TextMessageBody) message.getBody()).getMessage()));
				break;
			case RESULT_CODE_DELETE:
				conversation.removeMessage(message.getMsgId());
				adapter.notifyDataSetChanged();
				break;
			case RESULT_CODE_FORWARD:
				// Kept until the contact picker returns; its result is handled under
				// REQUEST_CODE_PICK_CONTACT below.
				forwardMessage = message;
				startActivityForResult(new Intent(this, PickContactNoCheckboxActivity.class), REQUEST_CODE_PICK_CONTACT);
				break;
			default:
				break;
			}
			return;
		}
		// Every other request acts only on RESULT_OK, so backing out of a picker sends nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_PICK_CONTACT:
			// The forward is a new outgoing message of the same type reusing the original body,
			// addressed to the picked username and sent at once; it is not added to this
			// conversation, so it does not show here.
			EMMessage forward = EMMessage.createSendMessage(forwardMessage.getType());
			forward.addBody(forwardMessage.getBody());
			forward.setReceipt(data.getStringExtra("username"));
			EMChatManager.getInstance().sendMessage(forward, null);
			AppUtils.showToast(this, "已转发");
			break;
		case REQUEST_CODE_ADD_TO_BLACKLIST:
			// The confirmation returns the list position, as AlertDialog does on OK, and the
			// sender of that message is blacklisted.
			EMMessage from = adapter.getItem(data.getIntExtra("position", -1));
			EMContactManager.getInstance().addUserToBlackList(from.getFrom(), true);
			AppUtils.showToast(this, "移入黑名单成功");
			break;
		case REQUEST_CODE_MAP:
			send(new LocationMessageBody(data.getStringExtra("address"), data.getDoubleExtra("latitude", 0),
					data.getDoubleExtra("longitude", 0)), EMMessage.Type.LOCATION);
			break;
		case REQUEST_CODE_LOCAL:
			// A pick that yields no file path is dropped without a message.
			String picture = picturePath(data.getData());
			if (picture != null) {
				send(new ImageMessageBody(new File(picture)), EMMessage.Type.IMAGE);
			}
			break;
		case REQUEST_CODE_SELECT_VIDEO:
			File video = new File(data.getStringExtra("path"));
			// dur is in milliseconds and the body takes seconds, e.g. 65400 becomes 65 by integer
			// division; the thumbnail path may be null and the size is the file length in bytes.
			send(new VideoMessageBody(video, thumbnail(video), data.getIntExtra("dur", 0) / 1000, video.length()),
					EMMessage.Type.VIDEO);
			break;
		default:
			break;
		}
	}

	// 选中图片的文件：file: 网址直接取路径，content: 网址查媒体库
	private String picturePath(Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file: address already carries the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Other addresses are resolved through the media store's DATA column; a null cursor or an
		// empty result gives null, and the finally block closes the cursor on every return.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	// 视频的缩略图存成 jpg，取不到时没有缩略图
	private static String thumbnail(File video) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			return null;
		}
		// The timestamp in the name keeps thumbnails of successive videos from overwriting each
		// other in the image directory.
		File thumb = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(thumb);
			try {
				// Full JPEG quality; the stream is closed in finally even if compress fails, and
				// an IOException from opening or closing yields null.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				return thumb.getPath();
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
