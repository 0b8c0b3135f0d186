/*
 * Click handler for the user's own avatar. Each click opens PersonalDetailActivity through the
 * MineFragment it was built with, using that fragment's activity as the Intent context.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.activity.PersonalDetailActivity;

/**
 * 我的头像：打开自己的资料编辑
 */
class AvatarClickListener implements View.OnClickListener {
	final MineFragment fragment;

	AvatarClickListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), PersonalDetailActivity.class));
	}
}
