package com.jaldatec.rrp.adapter;

import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.jaldatec.rrp.R;

import java.util.Timer;

class ImageProgressUpdater implements Runnable {
	
	final ImageProgressTimerTask task;
	
	private final ChatRowHolder holder;
	private final EMMessage message;
	private final Timer timer;

	ImageProgressUpdater(ImageProgressTimerTask task, ChatRowHolder holder, EMMessage message, Timer timer) {
		this.task = task;
		this.holder = holder;
		this.message = message;
		this.timer= timer;
		
	}
	
	@Override
	public void run() {		
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.percentText.setVisibility(View.VISIBLE);
		holder.percentText.setText(message.progress+"%");
		if(message.status == EMMessage.Status.SUCCESS){
			holder.progressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.GONE);
			timer.cancel();
		}else if(message.status == EMMessage.Status.FAIL){
			holder.progressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.GONE);
			holder.failImage.setVisibility(View.VISIBLE);
			Toast.makeText(task.chatAdapter.activity,task.chatAdapter.activity.getString(R.string.send_fail)+task.chatAdapter.activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
			timer.cancel();
		}			
	}
}
