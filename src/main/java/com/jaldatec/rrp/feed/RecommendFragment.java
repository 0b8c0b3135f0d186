/*
 * Shows recommended profiles as swipeable cards in a ViewFlipper and lets the user favourite the
 * card on screen. onCreateView requests the first batch, and RecommendListHandler appends each
 * result to recommends and calls addRecommendView. CardGestureListener, fed by onTouch, flips
 * cards, trims old ones through removeFirstView and requests more with loadRecommends("1").
 * recommends and the flipper's children stay index-aligned, so getDisplayedChild() indexes
 * recommends: each card is added right after its item, and removeFirstView removes both at index
 * 0. updateFavouriteButton shows each item's isfavourite flag on the title-bar button.
 */
package com.jaldatec.rrp.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.SearchJobTalentActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.RecommentList;
import com.jaldatec.rrp.bean.RecommentList.Recomment;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ListHolder;
import com.jaldatec.rrp.view.BaseFragment;
import com.jaldatec.rrp.view.indraftAnimation.IndraftView;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendFragment extends BaseFragment
		implements View.OnClickListener, View.OnTouchListener {

	private GestureDetector gestureDetector;
	/**
	 * Static, so it is shared by every instance of this fragment; onCreateView replaces it on each
	 * call.
	 */
	private static View rootView;
	ViewFlipper flipper;
	private View touchedView;
	/**
	 * Side length in pixels of every square card photo, set to the screen width in onCreateView.
	 */
	int imageSize ;
	/**
	 * A working copy of some item's isfavourite that several methods overwrite before they use it;
	 * it is not tied to one card.
	 */
	String favouriteState;
	IndraftView indraftView;
	View tipView;
	View favouriteButton;
	String currentUuid;

	private BitmapUtils bitmapUtils;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	ArrayList<RecommentList.Recomment> recommends = new ArrayList<RecommentList.Recomment>();
	
	/**
	 * Soft references to the scaled card bitmaps, filled here and by RecommendBitmapCallback.
	 */
	List<SoftReference<Bitmap>> bitmapRefs = new ArrayList<SoftReference<Bitmap>>();

	@Override
	public void initData() {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_recommend, null);
		((TextView) view.findViewById(R.id.titlebar_text_center)).setText("推荐");
		
		View search = view.findViewById(R.id.titlebar_back);
		search.setBackgroundResource(R.drawable.title_search);
		search.setOnClickListener(this);
		
		view.findViewById(R.id.titlebar_more).setVisibility(View.GONE);
		favouriteButton = view.findViewById(R.id.titlebar_share_or_favourite);
		favouriteButton.setOnClickListener(this);
		favouriteButton.setVisibility(View.VISIBLE);
		
		// The tip keeps appearing on each visit until DismissTipListener stores "firstrecomment"
		// as true.
		if(!AppUtils.getConfigBoolean(getActivity(), "firstrecomment")){
			tipView = view.findViewById(R.id.tip_recommend);
			tipView.setVisibility(View.VISIBLE);
			//hide if click
			tipView.setOnClickListener(new DismissTipListener(this));
		}
		
		flipper = (ViewFlipper) view.findViewById(R.id.flipper);
		// Every touch on the flipper goes to onTouch and from there to the gesture detector.
		flipper.setOnTouchListener(this);

		HashMap<String, String> map = new HashMap<String, String>();
		if (ListHolder.talentSearchHistory != null) {
			map.put("type", "Employer");
			map.put("quantity_employer_job",
					String.valueOf(ListHolder.jobSearchHistory.size()));
			MobclickAgent.onEvent(getActivity(), "V1_Market_Filter_Count",
					map);
		}
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		// The back slot of the title bar is reused as the search button.
		case R.id.titlebar_back://search

			Intent intent = new Intent(getActivity(),
					SearchJobTalentActivity.class);
			intent.putExtra("filter", 0);
			startActivity(intent);

			break;

		case R.id.titlebar_share_or_favourite:

			// Reads the state of the card on screen; with an empty list, whatever state was set
			// last is used.
			if(recommends != null && recommends.size() > 0){
				favouriteState = recommends.get(flipper
						.getDisplayedChild()).isfavourite;
			}
			// Only state "0" sends a favourite. If there is no current view, the already-followed
			// toast appears instead.
			if ("0".equals(favouriteState)) {
				View currentView = flipper.getCurrentView();
				if (currentView != null) {
					indraftView = (IndraftView) currentView
							.findViewById(100);
					// The button switches to its favoured image only when the card already has its
					// IndraftView, that is, once its photo or placeholder has been added.
					if (indraftView != null) {
						indraftView.startAnimation(false);
						favouriteButton
								.setBackgroundResource(R.drawable.recomment_favoured);
					}

					//send request to server
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("sessionid",RrpApplication.getInstance().getSessionId());
					params.put("uuid", RrpApplication.getInstance().getUuid());
					//get touuid current 
					if(recommends != null && recommends.size() > flipper.getDisplayedChild()){
						currentUuid = recommends.get(flipper.getDisplayedChild()).uuid;
						params.put("touuid", currentUuid);	
					}
					// No handler is passed, so the server's reply is not read. The card is marked
					// "1" locally right after sending, so a second tap does nothing because the
					// state is no longer "0".
					new ApiRequest(getActivity(),
							"http://app.recruit.example/index.php/Home/Profile/addFavourite", params, null, 10000);
					
					if(recommends != null && recommends.size() > 0){
						recommends.get(flipper.getDisplayedChild()).isfavourite = "1";
					}
				} else {
					AppUtils.showToast(getActivity(), "已关注");
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The request goes out before initView creates the flipper; its reply is used only in
		// RecommendListHandler.handleMessage, which adds cards to the flipper.
		loadRecommends("2");
		rootView = initView(inflater);

		// A view inflated without a root has no parent; if it somehow has one, it is detached,
		// because a view can have only one parent when the fragment's container adds it.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		bitmapUtils = new BitmapUtils(getActivity());
		imageSize = AppUtils.getScreenWidth(getActivity());

		gestureDetector = new GestureDetector(getActivity(),
				new CardGestureListener(this));

		return rootView;
	}


	/**
	 * Builds one card from an item and appends it to the flipper; blank fields keep the layout's
	 * defaults. With a photo URL, the image is added later by RecommendBitmapCallback; without
	 * one, the default head image is scaled and added now, with its IndraftView hidden. The card
	 * is added even when an OutOfMemoryError skips its image, so the flipper stays aligned with
	 * recommends.
	 */
	void addRecommendView(Recomment recommend) {

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommend, null);

		RelativeLayout recommendContainer = (RelativeLayout) view
				.findViewById(R.id.recommend_info_container);
		ImageView imageView = new ImageView(getActivity());
		// Id 1000 lets removeFirstView find this image so it can recycle the bitmap.
		imageView.setId(1000);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		TextView distanceView = (TextView) view
				.findViewById(R.id.recommend_distance);
		TextView nameView = (TextView) view.findViewById(R.id.recommend_name);
		TextView ageView = (TextView) view.findViewById(R.id.recommend_age);
		TextView sexView = (TextView) view.findViewById(R.id.recommend_sex);
		TextView jobView = (TextView) view.findViewById(R.id.recommend_job);
		TagListView tagListView = (TagListView) view
				.findViewById(R.id.taglistview);

		String name = recommend.username ;
		if(AppUtils.isNotBlank(name)){
			nameView.setText(name);
		}
		
		String sex =  recommend.sex ;
		if(AppUtils.isNotBlank(sex)){
			// Any non-blank sex other than "男" gets the female icon.
			if("男".equals(sex)){
				sexView.setBackgroundResource(R.drawable.male);
			}else{
				sexView.setBackgroundResource(R.drawable.female);
			}
		}

		String age = recommend.age;
		if(AppUtils.isNotBlank(age)){
			ageView.setText(age);
		}
		
		String job =  recommend.jobname ;
		if(AppUtils.isNotBlank(job)){
			jobView.setText(job);
		}
		
		String distance = recommend.distance;
		if(AppUtils.isNotBlank(distance)){
			distanceView.setText(distance);
		}
		
		String photoUrl = recommend.imgurl ;
		
		if (AppUtils.isNotBlank(photoUrl)){
			RecommendBitmapCallback callback = new RecommendBitmapCallback(this,
					imageView, recommendContainer);
			bitmapUtils.display(imageView, photoUrl,callback);
		}else{
			Bitmap src = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_head_img);
			if (src != null) {
				try {
					Bitmap bitmap = Bitmap.createScaledBitmap(src, imageSize,
							imageSize, true);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize,
							imageSize);
					
					imageView.setImageBitmap(bitmap);
					imageView.setLayoutParams(params);
					
					IndraftView indraft = new IndraftView(getActivity(), bitmap,
							imageSize);
					indraft.setId(100);
					indraft.setLayoutParams(params);
					
					imageView.setVisibility(View.VISIBLE);
					//indraft initially is gone
					indraft.setVisibility(View.GONE);
					
					recommendContainer.addView(imageView);
					recommendContainer.addView(indraft);
					
					bitmapRefs.add(new SoftReference<Bitmap>(bitmap));
				} catch (OutOfMemoryError e) {
				}
			}
		}
		
		String tags = recommend.tags;
		if (AppUtils.isNotBlank(tags)) {

			// Split on single spaces after trimming; for example, "java sql" gives two tags, and
			// two spaces in a row give an empty tag between them.
			String[] tagNames = tags.trim().split(" ");
			
			ArrayList<Tag> tagList = new ArrayList<Tag>();

			if (tagNames != null && tagNames.length > 0) {
				
				for (int i = 0; i < tagNames.length; i++) {

					Tag tag = new Tag();
					tag.setTitle(tagNames[i]);
					tagList.add(tag);
				}
			}
			tagListView.addTags(tagList);
		}
		
		// Leaves favouriteState at the last added card's state; updateFavouriteButton reads the
		// shown card's state again when it runs.
		favouriteState  = recommend.isfavourite ;

		flipper.addView(view);

	}

	/**
	 * sessionType is sent as the server's limit, and it also tells RecommendListHandler whether
	 * this is the first load ("2") or a top-up ("1").
	 */
	void loadRecommends(String sessionType) {
		
		RecommendListHandler handler = new RecommendListHandler(this,sessionType);
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("sessionid", RrpApplication.getInstance().getSessionId());
		post.put("uuid", RrpApplication.getInstance().getUuid());
		post.put("limit", sessionType);
		
		new ApiRequest(getActivity(),
				"http://app.recruit.example/index.php/Home/Search/recommendList", post, handler, 10000);
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchedView = v;
		gestureDetector.onTouchEvent(event);
		// Returning true keeps the flipper receiving the rest of the gesture after the down event,
		// which the detector needs to report flings and taps.
		return true;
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


	/**
	 * Drops the oldest card to keep the flipper's size bounded, recycling its photo bitmap first.
	 * Example: with 10 cards and index 5 shown, the same card sits at index 4 after removal, and
	 * setDisplayedChild(4) keeps it on screen. recommends loses its first item as well, which
	 * keeps the indices aligned.
	 */
	final void removeFirstView() {
		// removeViewAt keeps the displayed index, while the card shown moves down one place
		int shown = flipper.getDisplayedChild();
		View recommendContainer = flipper
				.getChildAt(0).findViewById(R.id.recommend_info_container);
		ImageView imageView = (ImageView) recommendContainer
				.findViewById(1000);
		// the photo is added only once loaded: a card dropped before that has none to recycle
		BitmapDrawable d = imageView == null ? null : (BitmapDrawable) imageView
				.getDrawable();
		Bitmap bitmap = d == null ? null : d.getBitmap();
		
		if (bitmap != null) {
			bitmap.recycle();
		}
		flipper.removeViewAt(0);
		recommends.remove(0);
		if (shown > 0)
			flipper.setDisplayedChild(shown - 1);
	}
	
	/**
	 * Shows the favoured image for "1" and the plain image for any other non-blank state; a blank
	 * state, or an index past the end of recommends, leaves the button as it was.
	 */
	final void updateFavouriteButton() {
		
		if(recommends != null && recommends.size() >  flipper.getDisplayedChild()){
			favouriteState = recommends.get(flipper
					.getDisplayedChild()).isfavourite;
			
			
			
			if (AppUtils.isNotBlank(favouriteState)) {
				if ("1".equals(favouriteState)) {
					favouriteButton
							.setBackgroundResource(R.drawable.recomment_favoured);
				} else {
					favouriteButton
							.setBackgroundResource(R.drawable.recommend_favourite);
				}
			}
		}
	}
}
