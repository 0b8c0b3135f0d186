/*
 * Gives each page the application context when it attaches, before any view is built, and fixes
 * the two methods subclasses implement. The base class itself calls neither of them.
 */
package com.jaldatec.rrp.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 主界面各页的基类：子类在 initView 中建界面，在 initData 中填数据
 */
public abstract class BaseFragment extends Fragment {

	/** 应用对象（RrpApplication），绑定到界面时取得 */
	public Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity.getApplicationContext();
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData();
}
