package com.jaldatec.rrp.activity;

import android.view.View;
import android.widget.Toast;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.TMessage;
import com.jaldatec.rrp.utils.XmlCharUtils;
import com.umeng.analytics.MobclickAgent;

class SendClickListener implements View.OnClickListener {
	final TalkActivity activity;

	SendClickListener(TalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, "V1_Contacts_Sell");
		activity.sendmsg = activity.formclient_text.getText().toString()
				.trim();
		// Input with no valid XML character is rejected with a toast. Otherwise, invalid
		// characters are stripped before storing.
		if (!XmlCharUtils.containsValidXmlChar(activity.sendmsg)) {
			Toast.makeText(activity.context, "请输入文字内容", 0).show();
		} else {
			String stripString = XmlCharUtils
					.stripInvalidXmlChars(activity.sendmsg);
			String msid = activity.getmessageid();
			// A new outgoing message: status 0 (sending), direction "out", built time now in
			// millis, and a fresh id.
			TMessage msg = new TMessage(stripString, "null", activity.opptel,
					((RrpApplication) activity.getApplication()).getUuid(), "txt",
					String.valueOf(System.currentTimeMillis()), "read", "out",
					0, msid);
			// Appended at the end to keep oldest-first order, then persisted.
			activity.list.add(msg);
			activity.dao.saveMessage(msg);
			activity.formclient_text.setText(null);
		}

	}

}
