/*
 * Hides the first-visit recommendation tip on click and stores "firstrecomment" as true, so
 * initView stops showing the tip.
 */
package com.jaldatec.rrp.feed;

import android.view.View;

import com.jaldatec.rrp.utils.AppUtils;

class DismissTipListener implements View.OnClickListener {
	final RecommendFragment fragment;

	DismissTipListener(RecommendFragment recommendFragment) {
		fragment = recommendFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.tipView.setVisibility(View.GONE);
		AppUtils.putConfigBoolean(fragment.getActivity(),
				"firstrecomment", true);
	}
}
