package com.jaldatec.rrp.feed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jaldatec.rrp.R;

class CardGestureListener extends GestureDetector.SimpleOnGestureListener {
	final RecommendFragment fragment;

	CardGestureListener(RecommendFragment recommendFragment) {
		fragment = recommendFragment;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (fragment.recommends != null && fragment.recommends.size() > fragment.flipper
				.getDisplayedChild()) {

			fragment.flipper.setInAnimation(fragment.getActivity(),
					R.anim.recommend_right_in);
			fragment.flipper.setOutAnimation(fragment.getActivity(),
					R.anim.recommend_right_out);
			fragment.flipper.showNext();

			// remove view 
			fragment.removeFirstView();
			
			// update the favourite button for the card now shown
			fragment.updateFavouriteButton();

			if(fragment.recommends != null && fragment.recommends.size() < 2){
				//load new recomends here
				fragment.loadRecommends("1");
			}
		}

		return true;
	}
}
