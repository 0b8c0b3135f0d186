// Stand-in for Easemob SDK 2.x EMMessage: one chat message kept in memory on this device.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE }

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public enum ChatType { Chat, GroupChat }

	public Status status = Status.CREATE;
	public int progress;
	public Direct direct = Direct.SEND;
	public boolean isAcked, isDelivered;
	boolean unread;
	private String from, to, msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private MessageBody body;
	private Type type;

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.type = type;
		message.from = EMChatManager.getInstance().currentUser;
		return message;
	}

	// the copy the recipient gets: same id, time and body, received and unread
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage();
		copy.from = from;
		copy.to = to;
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.body = body;
		copy.type = type;
		copy.status = Status.SUCCESS;
		copy.progress = 100;
		copy.direct = Direct.RECEIVE;
		copy.unread = true;
		return copy;
	}

	public Type getType() {
		return type;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/**
	 * Fixed to Chat, and there is no way to set it here; the library returns the chat type set on
	 * the message, such as GroupChat.
	 */
	public ChatType getChatType() {
		return ChatType.Chat;
	}
}
