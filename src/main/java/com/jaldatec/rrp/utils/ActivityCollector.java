/*
 * Process-wide singleton holding a list of activities. addActivity appends an activity only if the
 * list does not already contain it, so repeated calls keep one entry.
 */
package com.jaldatec.rrp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集打开过的界面（注册、找回密码等流程），以便一起关闭
 */
public class ActivityCollector {

	private static final ActivityCollector instance = new ActivityCollector();
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityCollector() {
	}

	public static ActivityCollector getInstance() {
		return instance;
	}

	/**
	 * Entries are held as strong references and matched with equals.
	 */
	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}
}
