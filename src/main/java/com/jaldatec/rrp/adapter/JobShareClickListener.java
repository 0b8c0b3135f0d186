/*
 * Sends a summary of the chosen published job to the talent picked in TalentAdapter, then closes
 * the picker and dialog. The adapter's targetUserId and pubjobById must already have been set by
 * the contact and menu listeners.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.jaldatec.rrp.bean.PersonalDetails;

class JobShareClickListener implements OnItemClickListener {
	final TalentAdapter adapter;
	
	JobShareClickListener(TalentAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// position is an index in jobTitles, so pubjobById must already hold it from
		// ContactPopupClickListener.
		PersonalDetails.Data.Pubjob pubjob = adapter.pubjobById.get(position);
		// Job fields are joined with CRLF line breaks after a fixed invitation sentence.
		String message = "我正在招聘“"+pubjob.jobname+"”，你有没有兴趣？点我的头像可以看到详细介绍。\r\n"+"职位摘要如下：\r\n"+pubjob.jobname+"\r\n"+
				pubjob.company+"\r\n"+pubjob.address+"\r\n"+
				pubjob.jobtype+"\r\n"+pubjob.education+"\r\n"+pubjob.workexp+"\r\n"+
				pubjob.payment;
		// The fixed prefix makes the message non-empty, so this check passes whenever the job
		// fields concatenate.
		if (message.length() > 0) {
			// create message object
			EMMessage chatMessage = EMMessage
					.createSendMessage(EMMessage.Type.TXT);
			// set msg body
			TextMessageBody txtBody = new TextMessageBody(message);
			chatMessage.addBody(txtBody);
			// set receiver
			chatMessage.setReceipt("jaldatec"+adapter.targetUserId);
			// get this conversation
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation("jaldatec"+adapter.targetUserId);
			// Adds the message to the local conversation with that id. The cast on the next line
			// requires the adapter's context to be an Activity.
			conversation.addMessage(chatMessage);
			((Activity) adapter.context).setResult(Activity.RESULT_OK);
		}
		adapter.actionPopup.dismiss();
		adapter.dialog.dismiss();
	}

}
