/*
 * Shows a talent's profile from a PersonalDetails object passed in the arguments under "detail",
 * plus a tabbed area for praises, comments and looks. onCreateView first inflates the layout and
 * caches its views in createView. loadData then copies the profile fields and calls bindDetails,
 * which fills each section or hides it, with its divider and title, when its data is empty. The
 * tab group's listener routes to showPraise, showComments or the look branch. The praise and look
 * lists share listView and an item-click listener, comments are inflated rows in commentContainer,
 * and each tab shows one of the two and hides the other.
 */
package com.jaldatec.rrp.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DateUtil;
import com.jaldatec.rrp.utils.ListViewHeightUtil;
import com.jaldatec.rrp.view.cloudy.ChannelItem;
import com.jaldatec.rrp.view.cloudy.OtherAdapter;
import com.jaldatec.rrp.view.cloudy.OtherGridView;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 人才详情
 */
public class PersonalDetailsFragment  extends Fragment implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	private View jobDivider;
	private View degreeDivider;
	private View yearsDivider;
	private View tagsDivider;
	private View jobLine;
	private View degreeLine;
	private View jobsTitle;
	private View workTitle;
	private View eduTitle;
	private View descTitle;
	private View tagsTitle;
	private View detailsView;
	private LinearLayout jobsContainer;
	private View jobsSection;
	private View workSection;
	private LinearLayout workContainer;
	private View eduSection;
	private LinearLayout eduContainer;
	private View descSection;
	private LinearLayout commentContainer;
	private ListView listView;
	private TextView jobText;
	private TextView degreeText;
	private TextView yearsText;
	private TextView descText;
	private OtherGridView tagGrid;
	private OtherAdapter tagAdapter;
	private String job;
	private String degree;

	private String workYears;
	private ArrayList<PersonalDetails.Data.Tag> tags;
	private ArrayList<PersonalDetails.Data.Jobinit> jobinits;

	private ArrayList<PersonalDetails.Data.Workrecord> workRecords;

	private ArrayList<PersonalDetails.Data.Edurecord> eduRecords;

	private String userDesc;
	private BitmapUtils imageLoader;
	private Bundle arguments;
	/**
	 * Package-visible so SeeMoreClickListener can forward the whole object; set in loadData.
	 */
	PersonalDetails details;
	/**
	 * Reused buffer for the tag grid; it is cleared before each fill so tags are not doubled.
	 */
	private ArrayList<ChannelItem> tagItems = new ArrayList<ChannelItem>();
	private String uuid;
	/**
	 * May be null, in which case selecting the looked-at tab does nothing.
	 */
	private ArrayList<PersonalDetails.Data.Look> looks;
	public RadioButton praiseTab;
	public RadioButton commentTab;
	/**
	 * Rows of the praise list, rebuilt on every showPraise call. Each map holds imgurl, username,
	 * buildtime and touuid.
	 */
	public ArrayList<HashMap<String, String>> praiseMaps;

	/**
	 * Inflates the details layout without a parent, caches the views that later methods write to,
	 * and wires the tab group and see-more button. loadData depends on every field set here.
	 */
	private View createView(LayoutInflater inflater) {
		View details = inflater.inflate(
				2130903238, null);
		jobText = (TextView) details.findViewById(2131100396);
		jobDivider = details.findViewById(2131099845);
		degreeText = (TextView) details.findViewById(2131100397);
		degreeDivider = details.findViewById(2131099847);
		yearsText = (TextView) details.findViewById(2131100398);
		yearsDivider = details.findViewById(2131099849);
		tagGrid = (OtherGridView) details.findViewById(2131100399);
		tagsDivider = details.findViewById(2131099852);
		jobsContainer = (LinearLayout) details.findViewById(2131100402);
		jobsSection = details.findViewById(2131100401);
		workContainer = (LinearLayout) details.findViewById(2131100405);
		workSection = details.findViewById(2131100404);
		eduContainer = (LinearLayout) details.findViewById(2131100408);
		eduSection = details.findViewById(2131100407);
		descText = (TextView) details.findViewById(2131100411);
		descSection = details.findViewById(2131100410);

		listView = (ListView) details.findViewById(2131099948);
		commentContainer = (LinearLayout) details
				.findViewById(2131100413);
		// Stays hidden until a tab chooses to show comments.
		commentContainer.setVisibility(View.GONE);
		tabGroup = (RadioGroup) details.findViewById(2131099944);
		// Registered before loadData checks the comment tab, so that check can reach
		// onCheckedChanged.
		tabGroup.setOnCheckedChangeListener(this);

		details.findViewById(2131100248).setOnClickListener(
				new SeeMoreClickListener(this));

		jobLine = details.findViewById(2131099908);
		degreeLine = details.findViewById(2131099911);
		tagsTitle = details.findViewById(2131100400);
		jobsTitle = details.findViewById(2131100403);
		workTitle = details.findViewById(2131100406);
		eduTitle = details.findViewById(2131100409);
		descTitle = details.findViewById(2131100412);
		
		return details;
	}

	/**
	 * The arguments must hold a PersonalDetails under "detail" whose data, praise and comment
	 * members are non-null, because each is dereferenced without a check.
	 */
	private void loadData() {
		// Created here because showComments uses this loader for avatars.
		imageLoader = new BitmapUtils(getActivity());

		arguments = this.getArguments();
		details = (PersonalDetails) arguments.getSerializable("detail");
		job = details.data.job;
		degree = details.data.degree;
		workYears = details.data.workyears;
		tags = details.data.tags;
		jobinits = details.data.jobinit;
		userDesc = details.data.userdesc;
		uuid = details.data.uuid;
		looks  = details.data.look;

		bindDetails();
		
		// Treats the tab group's first two children as the praise and comment buttons. The labels
		// carry counts: for example, 3 comments gives 评论(3).
		praiseTab = (RadioButton) tabGroup
				.getChildAt(0);
		praiseTab.setText("赞(" + details.data.praise.size() + ")");
		commentTab = (RadioButton) tabGroup
				.getChildAt(1);
		// If the comment tab was not already checked, checking it makes the group call
		// onCheckedChanged, so the comment rows are built during view creation.
		commentTab.setChecked(true);
		commentTab.setText("评论(" + details.data.comment.size() + ")");
	}

	/**
	 * Fills each profile section from the copied fields; an empty value hides the section along
	 * with its divider, line or title. It appends to containers without clearing them, which works
	 * because it runs once per freshly inflated view.
	 */
	private void bindDetails() {
		if (!TextUtils.isEmpty(job)) {
			jobText.setText(job);
		} else {
			jobText.setVisibility(View.GONE);
			jobDivider.setVisibility(View.GONE);
			jobLine.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(degree)) {
			degreeText.setText(degree);
		} else {
			degreeText.setVisibility(View.GONE);
			degreeDivider.setVisibility(View.GONE);
			degreeLine.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(workYears)) {
			// Years get the 年 suffix, so "3" shows as 3年.
			yearsText.setText(workYears + "年");
		} else {
			yearsText.setVisibility(View.GONE);
			yearsDivider.setVisibility(View.GONE);
		}

		// tags must be non-null. Each praisecount must parse as an int (for example, "12" becomes
		// 12), or parseInt throws NumberFormatException.
		if (tags.size() > 0) {
			tagItems.clear();
			for (int i = 0; i < tags.size(); i++) {
				ChannelItem item = new ChannelItem();
				PersonalDetails.Data.Tag tag = tags.get(i);
				item.setId(tag.tagid);
				item.setName(tag.tagname);
				item.setPraise(Integer.parseInt(tag.praisecount));
				item.setIsprais(tag.isprais);
				tagItems.add(item);
			}
			tagAdapter = new OtherAdapter(getActivity(), tagItems, uuid);
			tagGrid.setAdapter(tagAdapter);
		} else {
			tagsDivider.setVisibility(View.GONE);
			tagsTitle.setVisibility(View.GONE);
		}

		// Inflates one row per job intention, fills it with address, jobs, type, payment and
		// welfare tags, and appends it to jobsContainer in list order.
		if (jobinits != null && jobinits.size() > 0) {

			View[] jobInitViews = new View[jobinits.size()];
			for (int i = 0; i < jobInitViews.length; i++) {
				jobInitViews[i] = LayoutInflater.from(getActivity()).inflate(
						2130903175, null);

				TextView address = (TextView) jobInitViews[i]
						.findViewById(2131100204);
				TextView jobs = (TextView) jobInitViews[i]
						.findViewById(2131100202);

				TextView jobtype = (TextView) jobInitViews[i]
						.findViewById(2131100203);

				TextView payment = (TextView) jobInitViews[i]
						.findViewById(2131100205);

				TagListView welfares = (TagListView) jobInitViews[i]
						.findViewById(2131100206);

				PersonalDetails.Data.Jobinit jobinit = jobinits.get(i);

				String addressString = jobinit.address;
				String jobsString = jobinit.jobs;
				String jobtypeString = jobinit.jobtype;
				String paymentString = jobinit.payment;
				String welfaresString = jobinit.welfares;

				address.setText(addressString);
				jobs.setText(jobsString);
				jobtype.setText(jobtypeString);
				// A blank payment keeps whatever text the row layout defines.
				if (AppUtils.isNotBlank(paymentString)) {
					payment.setText(paymentString);
				}

				if (AppUtils.isNotBlank(welfaresString)) {
					welfares.setVisibility(View.VISIBLE);
					// Welfares are separated by spaces after trimming, so " a b " yields tags a
					// and b with ids 0 and 1.
					String[] split = welfaresString.trim().split(" ");
					ArrayList<Tag> welfareTags = new ArrayList<Tag>();
					for (int j = 0; j < split.length; j++) {
						Tag welfareTag = new Tag();
						welfareTag.setId(j);
						welfareTag.setTitle(split[j]);
						welfareTags.add(welfareTag);
					}

					welfares.setTags(welfareTags);
				} else {
					welfares.setVisibility(View.GONE);
				}

				jobsContainer.addView(jobInitViews[i]);

			}
		} else {
			jobsSection.setVisibility(View.GONE);
			jobsTitle.setVisibility(View.GONE);
		}

		// workrecord must be non-null, since size is called on it directly.
		workRecords = details.data.workrecord;

		if (workRecords.size() > 0) {
			if (!TextUtils.isEmpty(details.data.workrecord.toString())) {
				for (int i = 0; i < workRecords.size(); i++) {
					PersonalDetails.Data.Workrecord workrecord = workRecords.get(i);
					String begindate = workrecord.begindate;
					String enddate = workrecord.enddate;
					String company = workrecord.company;
					String jobName = workrecord.job;

					begindate = DateUtil.formatYearMonth(begindate);

					// An end date equal to the literal 至今 is shown as given; every other end date
					// goes through DateUtil.formatYearMonth, like the begin date.
					if (!"至今".equals(enddate))
						enddate = DateUtil.formatYearMonth(enddate);

					// Each line reads begin - end, then two spaces, the company, two spaces, and
					// the job.
					StringBuilder sb = new StringBuilder();
					sb.append(begindate).append(" - ").append(enddate)
							.append("  ").append(company).append("  ")
							.append(jobName);

					TextView label = new TextView(getActivity());
					// setPadding takes pixels and setTextSize(float) takes scaled pixels, so each
					// row gets 5 px of vertical padding and 14 sp text.
					label.setPadding(0, 5, 0, 5);
					label.setTextColor(getResources().getColor(
							2131361794));
					label.setTextSize(14f);
					label.setText(sb.toString());
					workContainer.addView(label);
				}
			}
		} else {
			workSection.setVisibility(View.GONE);
			workTitle.setVisibility(View.GONE);
		}

		eduRecords = details.data.edurecord;

		if (eduRecords.size() > 0) {
			if (!TextUtils.isEmpty(details.data.edurecord.toString())) {
				for (int i = 0; i < eduRecords.size(); i++) {
					PersonalDetails.Data.Edurecord eduRecord = eduRecords.get(i);
					String begindate = eduRecord.begindate;
					String enddate = eduRecord.enddate;
					String school = eduRecord.school;
					String major = eduRecord.major;
					// This local degree shadows the field, so the education record's own degree
					// goes into the line.
					String degree = eduRecord.degree;

					begindate = DateUtil.formatYearMonth(begindate);

					if (!"至今".equals(enddate))
						enddate = DateUtil.formatYearMonth(enddate);

					StringBuilder sb = new StringBuilder();
					sb.append(begindate).append(" - ").append(enddate)
							.append("  ").append(school).append("  ")
							.append(major).append("  ").append(degree);
					TextView label = new TextView(getActivity());
					label.setPadding(0, 5, 0, 5);
					label.setTextColor(getResources().getColor(
							2131361794));
					label.setTextSize(14f);
					label.setText(sb.toString());
					eduContainer.addView(label);
				}
			}
		} else {
			eduSection.setVisibility(View.GONE);
			eduTitle.setVisibility(View.GONE);
		}

		if (AppUtils.isNotBlank(userDesc)) {
			descText.setText(userDesc);
		} else {
			descSection.setVisibility(View.GONE);
			descTitle.setVisibility(View.GONE);
		}
	}
	
	/******
	 * 显示赞
	 */
	public void showPraise() {
		// Rebuilds the praise list from details each time the tab is chosen, replacing listView's
		// adapter and click handler.
		ArrayList<PersonalDetails.Data.Praise> praises = details.data.praise;
		praiseMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < praises.size(); i++) {
			HashMap<String, String> praiseMap = new HashMap<String, String>();
			PersonalDetails.Data.Praise praise = praises.get(i);
			String username = praise.username;
			// Blank names are shown as 匿名.
			if (AppUtils.isBlank(username)) {
				username = "匿名";
			}
			praiseMap.put("imgurl", praise.imgurl);
			praiseMap.put("username", username);
			// Keeps characters 5 to 9 of buildtime, so the value must be at least 10 characters
			// long or substring throws. If it begins with a yyyy-MM-dd stamp, this keeps the MM-dd
			// part.
			praiseMap.put("buildtime", praise.buildtime.substring(5, 10));
			praiseMap.put("touuid", praise.uuid);
			praiseMaps.add(praiseMap);
		}

		// Only imgurl, username and buildtime are bound to views; touuid stays in the map for
		// PraiseItemClickListener.
		SimpleAdapter adapter = new SimpleAdapter(
				getActivity(),
				praiseMaps,
				2130903186,
				new String[] { "imgurl", "username", "buildtime" },
				new int[] { 2131099999,
						2131100157,
						2131100189 });

		// This binder falls back to a fixed background if image loading throws.
		adapter.setViewBinder(new SafeImageViewBinder(this));

		listView.setAdapter(adapter);
		ListViewHeightUtil.setListViewHeight(listView);

		// Passes the same list that backs the adapter, so a clicked position maps to the matching
		// row.
		bindItemClicks(praiseMaps);

		// Shows the list and hides the comment rows, the reverse of what showComments does.
		listView.setVisibility(View.VISIBLE);
		commentContainer.setVisibility(View.GONE);
	}

	/****
	 * 列表item事件处理
	 */
	public void bindItemClicks(
			final ArrayList<HashMap<String, String>> items) {
		// Replaces any earlier item listener, so the praise and look lists each route clicks to
		// their own rows.
		listView.setOnItemClickListener(new PraiseItemClickListener(this, items));
	}

	/*****
	 * 显示评论
	 */
	public void showComments() {
		// Clears old rows first, so choosing the comment tab again does not duplicate them.
		commentContainer.removeAllViews();
		ArrayList<PersonalDetails.Data.Comment> comments = details.data.comment;
		// A null or empty list still leaves the container shown, just empty.
		if (comments != null && comments.size() > 0) {
			View[] commentViews = new View[comments.size()];
			for (int i = 0; i < commentViews.length; i++) {
				commentViews[i] = LayoutInflater.from(getActivity()).inflate(
						2130903106, null);
				TextView nameText = (TextView) commentViews[i]
						.findViewById(2131100000);
				TextView timeText = (TextView) commentViews[i]
						.findViewById(2131100001);
				TextView contentText = (TextView) commentViews[i]
						.findViewById(2131100002);
				final ImageView avatarImage = (ImageView) commentViews[i]
						.findViewById(2131099999);
				PersonalDetails.Data.Comment comment = comments.get(i);
				String imgurl = comment.imgurl;

				String cmtname = comment.cmtname;
				String cmtime = comment.cmtime;
				String content = comment.comment;
				if (AppUtils.isNotBlank(cmtname)) {
					nameText.setText(cmtname);
				}
				if (AppUtils.isNotBlank(cmtime)) {
					// Follows the same substring rule as buildtime: a non-blank cmtime shorter
					// than 10 characters throws.
					timeText.setText(cmtime.substring(5, 10));
				}
				if (AppUtils.isNotBlank(content)) {
					contentText.setText(content);
				}
				// A comment with no avatar URL gets a background resource instead of a loaded
				// image.
				if (AppUtils.isNotBlank(imgurl)) {
					imageLoader.display(avatarImage, imgurl);
				} else {
					avatarImage
							.setBackgroundResource(2130837663);
				}

				// A row click opens the author's detail screen only when CommentClickListener's
				// stranger check passes.
				commentViews[i].setOnClickListener(new CommentClickListener(this,comment));
				commentContainer.addView(commentViews[i]);
			}
		}
		commentContainer.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is compared with the R.id tab constants; any other id leaves the views
		// unchanged.
		switch (checkedId) {
		case R.id.rb_tabPraise:
			showPraise();
			break;
		case R.id.rb_tabComment:
			showComments();
			break;
		case R.id.rb_tabLooked:
			// With no look data the method returns early, leaving whichever view was visible
			// before.
			if (looks == null) {
				return;
			}
			// Built like the rows in showPraise, with the same keys, but kept local and shown with
			// its own row layout.
			ArrayList<HashMap<String, String>> lookMaps = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < looks.size(); i++) {
				HashMap<String, String> lookMap = new HashMap<String, String>();
				PersonalDetails.Data.Look look = looks.get(i);
				String username = look.username;
				if (AppUtils.isBlank(username)) {
					username = "匿名";
				}
				lookMap.put("imgurl", look.imgurl);
				lookMap.put("username", username);
				lookMap.put("buildtime", look.buildtime.substring(5, 10));
				lookMap.put("touuid", look.uuid);
				lookMaps.add(lookMap);
			}
			SimpleAdapter adapter = new SimpleAdapter(
					getActivity(),
					lookMaps,
					2130903169,
					new String[] { "imgurl", "username", "buildtime" },
					new int[] { 2131099999,
							2131100157,
							2131100189 });

			// Uses the binder without exception handling, unlike the praise tab.
			adapter.setViewBinder(new ImageViewBinder(this));

			listView.setAdapter(adapter);
			ListViewHeightUtil.setListViewHeight(listView);

			bindItemClicks(lookMaps);

			listView.setVisibility(View.VISIBLE);
			commentContainer.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 防止重复创建view
		detailsView = createView(inflater);

		ViewGroup parent = (ViewGroup) detailsView.getParent();
		if (parent != null) {
			parent.removeView(detailsView);
		}

		// Must follow createView, because it writes into the views cached there.
		loadData();
		return detailsView;
	}
}
