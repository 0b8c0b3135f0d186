/*
 * Opens the voice call screen when the chat SDK broadcasts an incoming call, passing the caller
 * name from the broadcast's "from" extra and marking the call as incoming.
 */
package com.jaldatec.rrp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.jaldatec.rrp.activity.VoiceCallActivity;

public class VoiceCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
        // context is not an activity.
        if (intent.getAction().equals(EMChatManager.getInstance().getIncomingVoiceCallBroadcastAction())) {
            String from = intent.getStringExtra("from");
            
            // 是语音通话则启动voice call页面
			context.startActivity(new Intent(context, VoiceCallActivity.class)
                    .putExtra("username", from)
                    .putExtra("isComingCall", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
	}

}
