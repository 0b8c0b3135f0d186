/*
 * Holds the widgets of one chat message row. ProgressTimerTask and ProgressUpdater receive it to
 * show a send's progress or its failure.
 */
package com.jaldatec.rrp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 聊天条目视图控件封装
 *
 */
public class ChatRowHolder {

	ImageView mediaImage;
	TextView percentText;
	/**
	 * Shown together with percentText while a send runs, and hidden again at success or failure.
	 */
	ProgressBar progressBar;
	ImageView failImage;
	ImageView avatar;
	TextView nameText;
	ImageView sendIcon;
	TextView timeText;
	TextView dateText;
	LinearLayout leftBubble;
	LinearLayout rightBubble;
	ImageView thumbImage;
	TextView statusText;
	TextView bodyText;
	TextView readText;
	TextView extraText;
	TextView durationText;
	
}
