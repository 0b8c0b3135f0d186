/*
 * Turns touch gestures on the fragment's card flipper into actions. A horizontal fling pages
 * between cards, an upward fling on an unfavourited card plays an animation and sends a favourite
 * request, and a tap opens the card's detail screen. All the state lives on the given
 * RecommendFragment: its flipper, its recommends list, favouriteState, indraftView and
 * currentUuid. The flipper's displayed child index is also used as the index into recommends, so
 * the two must stay in step.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.jaldatec.rrp.activity.RecommentDetailActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.RecommentList;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.indraftAnimation.IndraftView;

import java.util.HashMap;

class CardGestureListener extends GestureDetector.SimpleOnGestureListener {
	final RecommendFragment fragment;

	CardGestureListener(RecommendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		// Consumes confirmed taps without acting, because taps are handled in onSingleTapUp.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Reports the down event as consumed, and the detector passes that result back to its
		// caller.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// This is a rightward fling of more than 80 px in raw screen coordinates that rose less
		// than 350 px. For example, going from (100,500) to (200,400) gives dx 100 and a rise of
		// 100, so the previous card is shown.
		if (e2.getRawX() - e1.getRawX() > 80
				&& e1.getRawY() - e2.getRawY() < 350) {
			// 显示前一张卡片
			System.out.println("pervious");
			fragment.flipper.setInAnimation(AnimationUtils.loadAnimation(
					fragment.getActivity(), 2130968601));
			fragment.flipper.setOutAnimation(AnimationUtils.loadAnimation(
					fragment.getActivity(), 2130968602));
			// The first card ignores the swipe. The last card steps back by index.
			if (fragment.flipper.getDisplayedChild() == 0) {
			} else if (fragment.flipper.getDisplayedChild() == fragment.flipper
					.getChildCount() - 1) {
				fragment.flipper.setDisplayedChild(fragment.flipper
						.getDisplayedChild() - 1);
				fragment.updateFavouriteButton();

			} else {
				// Index 0 is excluded above, so this never wraps around to the last card.
				fragment.flipper.showPrevious();
				fragment.updateFavouriteButton();
			}

		} else if (e1.getRawX() - e2.getRawX() > 80
				&& e2.getRawY() - e1.getRawY() < 350) {
			// 显示后一张卡片
			fragment.flipper.setInAnimation(AnimationUtils.loadAnimation(
					fragment.getActivity(), 2130968595));
			fragment.flipper.setOutAnimation(AnimationUtils.loadAnimation(
					fragment.getActivity(), 2130968596));
			// ViewFlipper wraps from the last child back to index 0.
			fragment.flipper.showNext();
			fragment.updateFavouriteButton();

			System.out.println(fragment.flipper.getDisplayedChild()
					+ ">>>>>>>>>>>>>");
			// Once more than 9 cards are held, the oldest one is dropped.
			if (fragment.flipper.getChildCount() > 9) {
				fragment.removeFirstView();
			}

			// Fetches more cards when the last card is reached or the flipper has wrapped. With 5
			// children, landing on index 4 gives 4+1==5, so a load starts.
			if ((fragment.flipper.getDisplayedChild() + 1 == fragment.flipper
					.getChildCount())
					|| (fragment.flipper.getDisplayedChild() == 0)) {
				fragment.loadRecommends("1");

			}
			System.out.println("next");

		} else {
			// Neither horizontal case matched. This check keeps the displayed index inside
			// recommends.
			if (fragment.recommends != null && fragment.recommends.size() > fragment.flipper.getDisplayedChild()) {
				fragment.favouriteState = fragment.recommends.get(
						fragment.flipper.getDisplayedChild()).isfavourite;
				if (AppUtils.isNotBlank(fragment.favouriteState)) {
					// "0" means the card is not yet favourited, and any other non-blank value
					// shows the toast.
					if ("0".equals(fragment.favouriteState)) {
						// This is an upward fling of more than 100 px with less than 40 px of
						// sideways drift.
						if (e1.getRawY() - e2.getRawY() > 100
								&& Math.abs(e2.getRawX() - e1.getRawX()) < 40) {
							fragment.indraftView = (IndraftView) fragment.flipper
									.getCurrentView().findViewById(100);
							if (fragment.indraftView != null) {
								fragment.indraftView
										.startAnimation(false);

							}

							// Runs FavouriteAnimationTask after 1000 ms and hands it this
							// listener.
							new Handler().postDelayed(
									new FavouriteAnimationTask(this), 1000);

							HashMap<String, String> params = new HashMap<String, String>();
							params.put(
									"sessionid",
									RrpApplication.getInstance()
											.getSessionId());
							params.put("uuid", RrpApplication.getInstance()
									.getUuid());

							if (fragment.recommends != null &&
									fragment.recommends.size() > fragment.flipper
											.getDisplayedChild()) {
								RecommentList.Recomment recomment = fragment.recommends
										.get(fragment.flipper
												.getDisplayedChild());

								fragment.currentUuid = recomment.uuid;
								params.put("touuid", fragment.currentUuid);
							}

							new ApiRequest(fragment.getActivity(),
									"https://app.service.example/index.php/Home/Profile/addFavourite", params, null,
									10000);
							// Marks the card as favourited locally, so a repeat upward fling shows
							// the toast instead of sending the request again.
							if (fragment.recommends != null && fragment.recommends.size() > 0) {
								fragment.recommends.get(fragment.flipper
										.getDisplayedChild()).isfavourite = "1";
							}
						}

					} else {
						AppUtils.showToast(fragment.getActivity(), "已关注");
					}
				}
			}
		}

		// The fling is always reported as not consumed.
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap opens the detail screen, passing the current card's uuid as "touuid"; with no card shown it does nothing.
		if (fragment.recommends.size() <= fragment.flipper.getDisplayedChild()) {
			return true;
		}
		Intent intent = new Intent(fragment.getActivity(),
				RecommentDetailActivity.class);
		intent.putExtra("touuid", fragment.recommends.get(fragment.flipper.getDisplayedChild()).uuid);
		fragment.startActivity(intent);
		return true;
	}
}
