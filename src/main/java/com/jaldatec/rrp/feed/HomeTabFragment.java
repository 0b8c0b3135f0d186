/*
 * Hosts a RecommendFragment in the id_content container. onCreateView builds the layout once per
 * instance through initView and reuses it afterwards. initView calls showTab(0), which hides the
 * current tab and then shows the existing RecommendFragment or adds a new one, all in one
 * transaction. Analytics page timing starts in onResume and ends in onPause under the page name
 * "MainActivity".
 */
package com.jaldatec.rrp.feed;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.ViewUtils;
import com.jaldatec.rrp.view.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class HomeTabFragment extends BaseFragment {
	
    private View rootView;
    private FragmentManager fragmentManager;
    private RecommendFragment tabContent;
        
	@Override
	public View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(com.jaldatec.rrp.R.layout.fragment_home_tab, null);
        ViewUtils.inject(getActivity());
	    // Uses the activity's fragment manager, so the tab fragment is kept by the activity; this
	    // is what lets findFragmentById find one restored after recreation.
	    fragmentManager = getActivity().getSupportFragmentManager();
	    initViews(rootView);

        showTab(0);
     	return rootView;
	}
	
	private void initViews(View rootView) {
		
		
	}

	private void showTab(int idx) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch(idx) {
		case 0:
			// Checking the manager first reuses a fragment the system has already restored,
			// instead of adding a second one on top of it.
			if (tabContent == null) {
				// 转屏后系统已恢复的推荐页
				tabContent = (RecommendFragment) fragmentManager.findFragmentById(com.jaldatec.rrp.R.id.id_content);
			}
			if (tabContent == null) {
				tabContent = new RecommendFragment();
				transaction.add(com.jaldatec.rrp.R.id.id_content, tabContent);
			}else {
				transaction.show(tabContent);
			}
			break;
		}
		transaction.commit();
	}
	
	/**
	 * tabContent is the only tab fragment, so this hides at most one fragment before showTab shows
	 * the chosen one.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (tabContent != null) {
			transaction.hide(tabContent);
		}		
	}

	

	
   
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity"); 
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity");
	}

	@Override
	public void initData() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is cached, so later calls skip initView and do not run showTab again or add
		// another RecommendFragment.
		if(rootView==null)
			rootView = initView(inflater);
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
             parent.removeView(rootView);
         }
		return rootView;
	}
	
}
