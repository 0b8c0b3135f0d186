// Stand-in for Easemob SDK 2.x EMChatManager: log-in and conversations kept in memory on this device, per
// signed-in user name. A sent message is marked sent and a copy is put, unread, into the recipient's
// conversation with the sender, seen when the recipient signs in on this device. A message with a file
// (picture, video) is "uploaded" in steps of progress on the main looper before it is delivered. A voice
// call waits for the callee; at log-in the callee gets the call's broadcast and a notification of the
// newest unread message. Nothing leaves the device.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<String, String> callers = new HashMap<String, String>();
	private EMChatOptions options = new EMChatOptions();
	String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Calls back at once on the calling thread and checks only that the name and password are not
	 * blank; the library logs in with its server and calls back from another thread.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || password == null || username.trim().isEmpty() || password.trim().isEmpty()) {
			callback.onError(-1, "invalid user name or password");
			return;
		}
		currentUser = username;
		callback.onSuccess();
		Context context = EMChat.getInstance().context;
		String caller = callers.remove(username);
		if (caller != null && context != null) {
			context.sendBroadcast(new Intent(getIncomingVoiceCallBroadcastAction()).putExtra("from", caller));
		}
		EMMessage newest = null;
		for (EMConversation conversation : conversationsOf(username).values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.unread && (newest == null || message.getMsgTime() > newest.getMsgTime())) newest = message;
			}
		}
		if (newest != null) notifyNewMessage(newest);
	}

	void clear() {
		conversationsByUser.clear();
		callers.clear();
		currentUser = null;
	}

	public void logout() {
		currentUser = null;
	}

	public void loadAllConversations() {
		// they are always in memory
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		String key = user == null ? "" : user;
		Hashtable<String, EMConversation> table = conversationsByUser.get(key);
		if (table == null) {
			table = new Hashtable<String, EMConversation>();
			conversationsByUser.put(key, table);
		}
		return table;
	}

	private static EMConversation conversation(Hashtable<String, EMConversation> table, String name) {
		EMConversation conversation = table.get(name);
		if (conversation == null) {
			conversation = new EMConversation(name);
			table.put(name, conversation);
		}
		return conversation;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversationsOf(currentUser);
	}

	public EMConversation getConversation(String username) {
		return conversation(conversationsOf(currentUser), username);
	}

	/**
	 * isGroup is ignored here; the library uses it to delete a group's conversation, and no groups
	 * exist in this stub.
	 */
	public boolean deleteConversation(String username, boolean isGroup) {
		return conversationsOf(currentUser).remove(username) != null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		if (currentUser == null) throw new EaseMobException("not logged in");
		return new ArrayList<String>(conversationsOf(currentUser).keySet());
	}

	public void sendMessage(EMMessage message) {
		sendMessage(message, null);
	}

	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (currentUser == null || message.getTo() == null) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) callback.onError(-1, "not logged in or no receiver");
			return;
		}
		EMConversation own = getConversation(message.getTo());
		if (!own.getAllMessages().contains(message)) own.addMessage(message);
		if (!(message.getBody() instanceof FileMessageBody)) {
			deliver(message, callback);
			return;
		}
		message.status = EMMessage.Status.INPROGRESS;
		message.progress = 0;
		Handler handler = new Handler(Looper.getMainLooper());
		for (int step = 1; step <= 4; step++) {
			final int progress = step * 25;
			handler.postDelayed(new Runnable() {
				public void run() {
					message.progress = progress;
					if (callback != null) callback.onProgress(progress, null);
					if (progress == 100) deliver(message, callback);
				}
			}, step * 200);
		}
	}

	private void deliver(EMMessage message, EMCallBack callback) {
		if (EMContactManager.getInstance().blocks(message.getTo(), message.getFrom())) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) callback.onError(-1, "blocked by the receiver");
			return;
		}
		message.status = EMMessage.Status.SUCCESS;
		message.progress = 100;
		message.isDelivered = true;
		EMMessage copy = message.receivedCopy();
		conversation(conversationsOf(message.getTo()), message.getFrom()).addMessage(copy);
		if (message.getTo().equals(currentUser)) notifyNewMessage(copy);
		if (callback != null) callback.onSuccess();
	}

	// marks the sender's copy of a received message as read
	public void ackMessageRead(String from, String msgId) {
		EMConversation conversation = conversationsOf(from).get(currentUser);
		if (conversation == null) return;
		for (EMMessage message : conversation.getAllMessages()) {
			if (message.getMsgId().equals(msgId)) message.isAcked = true;
		}
	}

	private void notifyNewMessage(EMMessage message) {
		Context context = EMChat.getInstance().context;
		OnMessageNotifyListener texts = options.notifyListener;
		if (context == null || texts == null || !options.notifyBySoundAndVibrate) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
		int icon = texts.onSetSmallIcon(message);
		Notification.Builder builder = new Notification.Builder(context, "chat")
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(texts.onSetNotificationTitle(message))
				.setContentText(texts.onNewMessageNotify(message))
				.setAutoCancel(true);
		if (options.clickListener != null) {
			Intent intent = options.clickListener.onNotificationClick(message);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(message.getFrom().hashCode(), builder.build());
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	public void setChatOptions(EMChatOptions options) {
		this.options = options;
	}

	// no audio on this device: a call only waits for the callee to sign in; answering changes nothing
	public void makeVoiceCall(String username) {
		callers.put(username, currentUser);
	}

	public void answerCall() {
	}

	public void endCall() {
		callers.values().remove(currentUser);
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return "com.easemob.chat.INCOMING_VOICE_CALL";
	}
}
