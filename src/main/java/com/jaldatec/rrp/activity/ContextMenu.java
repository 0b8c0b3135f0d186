/*
 * Transparent pop-up menu for a chat message. The message type (an EMMessage.Type ordinal, passed
 * as "type") decides which layout is shown. Each button handler returns the message "position"
 * under its own result code: 1 copy, 2 delete, 3 forward, 4 open, 5 download, 6 toCloud. Button
 * handlers are bound by name from the layouts.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMMessage.Type;
import com.jaldatec.rrp.R;
import com.umeng.analytics.MobclickAgent;

public class  ContextMenu extends Activity {
	/**
	 * Read from the intent in onCreate and returned unchanged, so the caller knows which message
	 * the action applies to; -1 if the extra is missing.
	 */
	private int position;
	
	public void copy(View v){
		setResult(1, new Intent().putExtra("position", position));
		finish();
	}
	
	public void delete(View v){
		setResult(2, new Intent().putExtra("position", position));
		finish();
	}
	
	public void download(View v){
		setResult(5, new Intent().putExtra("position", position));
		finish();
	}
	
	public void forward(View v){
		setResult(3, new Intent().putExtra("position", position));
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int txtTye = Type.TXT.ordinal();
		// -1 matches no ordinal, as does any type without a branch; in that case no layout is set
		// and the screen shows nothing.
		int type = getIntent().getIntExtra("type", -1);
		 if (type == Type.TXT.ordinal()){//文字
			setContentView(R.layout.context_menu_for_text);
		}else if(type == Type.LOCATION.ordinal()){//位置
			setContentView(R.layout.context_menu_for_location);
		}else if(type == Type.IMAGE.ordinal()){//图片
			setContentView(R.layout.context_menu_for_image);
		}else if(type == Type.VOICE.ordinal()){
			setContentView(R.layout.context_menu_for_voice);
		}else if(type == Type.VIDEO.ordinal()){
			setContentView(R.layout.context_menu_for_video);
		}
		position = getIntent().getIntExtra("position", -1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContextMenu");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContextMenu");
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Any touch that reaches the activity closes it without setting a result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void open(View v){
		setResult(4, new Intent().putExtra("position", position));
		finish();
	}
	
	public void toCloud(View v){
		setResult(6, new Intent().putExtra("position", position));
		finish();
	}
	
}
