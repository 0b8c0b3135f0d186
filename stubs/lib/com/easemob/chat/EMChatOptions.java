// Stand-in for Easemob SDK 2.x EMChatOptions: chat settings; the notice settings steer EMChatManager's notification.
package com.easemob.chat;

public class EMChatOptions {
	boolean acceptInvitationAlways, notifyBySoundAndVibrate = true, noticeBySound = true, noticedByVibrate = true, useSpeaker = true;
	OnNotificationClickListener clickListener;
	OnMessageNotifyListener notifyListener;

	/**
	 * Has no effect in this stub; in the library it makes contact invitations be accepted
	 * automatically.
	 */
	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
		notifyBySoundAndVibrate = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		clickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}
}
