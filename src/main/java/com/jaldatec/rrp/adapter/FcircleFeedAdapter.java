/*
 * Turns a list of Feed objects into list rows. getView reuses an outer row holder, builds a fresh
 * header section chosen by the numeric feedtype (1 to 7), and fills it from the feed's feedmsg
 * fields. It then rebuilds the praise, transmit and comment area below the header through
 * addInteractionViews. Avatars, names and tappable name spans get listener objects that receive
 * this adapter, and the three count views get listeners carrying the row's position, feed,
 * interaction lists, body layout and feed id. sendComment posts an interaction request with
 * session and user ids from the application object and routes the reply to the adapter's handler.
 * The adapter keeps per-position maps of the count views and reads the shared comment input, send
 * button and input layout from the root view given at construction.
 */
package com.jaldatec.rrp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.FcircleFeeds.Comments;
import com.jaldatec.rrp.bean.FcircleFeeds.Feed;
import com.jaldatec.rrp.bean.FcircleFeeds.Feedmsg;
import com.jaldatec.rrp.bean.FcircleFeeds.Praise;
import com.jaldatec.rrp.bean.FcircleFeeds.Transmit;
import com.jaldatec.rrp.service.ApiRequest;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.ChatTimeUtils;
import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the same feed list object it was given rather than a copy, so changes to that list appear
 * on the next getView. A single BitmapUtils loader serves every avatar and card image in all rows.
 */
@SuppressLint("HandlerLeak")
public class FcircleFeedAdapter extends BaseAdapter {
	private List<Feed> feeds = null;
	Context context;
	/**
	 * Records the praise count view last bound for each position. put replaces an older entry for
	 * the same position, and because row views are recycled, one view can sit under several
	 * positions at once.
	 */
	HashMap<Integer, TextView> praiseViews = new HashMap<Integer, TextView>();
	/**
	 * Same position-to-view record, kept for transmit counts.
	 */
	HashMap<Integer, TextView> transmitViews = new HashMap<Integer, TextView>();
	/**
	 * Same position-to-view record, kept for comment counts.
	 */
	HashMap<Integer, TextView> commentViews = new HashMap<Integer, TextView>();
	private LayoutInflater inflater;
	private BitmapUtils imageLoader;
	View rootView;
	EditText commentInput;
	Button sendButton;
	/**
	 * Reference time passed to ChatTimeUtils.formatMessageTime together with each feed's buildtime
	 * to produce the date labels.
	 */
	private String currentTime;
	/**
	 * 处理请求结果
	 */
	private Handler handler = new InteractionReplyHandler(this);
	/**
	 * Looked up in rootView at construction, along with the comment input and send button, and
	 * public so code outside the adapter can reach it.
	 */
	public RelativeLayout inputLayout;
	/**
	 * rootView must contain views with the ids commentContent, commentSend and commentLayout.
	 * These lookups run once here, so later changes to rootView's children are not picked up. The
	 * loader shows default_head while an image loads and when a load fails.
	 */
	public FcircleFeedAdapter(Context context, List<Feed> feeds, View rootView, String currentTime) {
		this.context = context;
		this.feeds = feeds;
		this.rootView = rootView;
		this.currentTime=currentTime;
		
		this.inflater = LayoutInflater.from(context);
		imageLoader = new BitmapUtils(context);

		imageLoader.configDefaultLoadingImage(R.drawable.default_head);
		imageLoader.configDefaultLoadFailedImage(R.drawable.default_head);
		imageLoader.configDefaultLoadingImage(R.drawable.default_head);

		// Replaces the inflater obtained above with the one from the system service; both come
		// from the same context.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		commentInput = (EditText) this.rootView.findViewById(R.id.commentContent);
		sendButton = (Button) this.rootView.findViewById(R.id.commentSend);
		inputLayout = (RelativeLayout) this.rootView.findViewById(R.id.commentLayout);
	}

	/**
	 * 发送评论
	 * 
	 * @param feedId
	 * @param api
	 * @param comment
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	final void sendComment(String feedId, String api, String comment) {
		// Request parameters are the session id and uuid from the application instance plus the
		// feed id. The comment key is added only when the text is not blank, so the same method
		// can send a request with no comment at all; api selects the endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionid", RrpApplication.getInstance().getSessionId());
		map.put("uuid", RrpApplication.getInstance().getUuid());
		map.put("feedid", feedId);
		if (AppUtils.isNotBlank(comment)) {
			map.put("comment", comment);
		}
		// Hands over the InteractionReplyHandler created for this adapter, so the request's result
		// is processed there; 0 is passed as the last argument.
		new ApiRequest(context, api, map, handler, 0);
	}

	/**
	 * 初始化评论、赞和转发信息
	 * 
	 * @param comments
	 * @param praises
	 * @param transmits
	 * @param layout
	 */
	void addInteractionViews(ArrayList<Comments> comments, ArrayList<Praise> praises, ArrayList<Transmit> transmits, LinearLayout layout) {
		// Clearing first keeps repeated calls on a recycled row from stacking old interaction
		// views. One item_comment view is then inflated, filled, and added as the layout's only
		// child.
		layout.removeAllViews();
		// With a null root, the layout parameters of item_comment's top element are not applied
		// until it is added to a parent, and the true flag has no effect.
		View commentView = this.inflater.inflate(R.layout.item_comment, null, true);

		// 点赞的人
		if (praises != null && praises.size() > 0) {
			View divider = commentView.findViewById(R.id.praiseLabel);
			LinearLayout userNameLayout = (LinearLayout) commentView.findViewById(R.id.praiseUserNameLayout);
			userNameLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			// total counts the names added so far, so the last name gets no trailing comma: for
			// three praises A, B, C the views read "A,", "B," and "C".
			int total = 0;
			for (Praise praise : praises) {
				TextView nameTextView = new TextView(context);
				total++;
				if (total == praises.size()) {
					nameTextView.setText(praise.name);
				} else {
					nameTextView.setText(praise.name + ",");
				}
				nameTextView.setTextColor(context.getResources().getColor(R.color.dark_gray));
				nameTextView.setTextSize(14);
				userNameLayout.addView(nameTextView);
				// Each name is a separate TextView so it can carry a listener for its own praise
				// entry.
				nameTextView.setOnClickListener(new PraiseUserClickListener(this, praise));
			}
		}
		// Transmit names use the same layout, visibility and comma rule as praise names.
		if (transmits != null && transmits.size() > 0) {
			LinearLayout userNameLayout = (LinearLayout) commentView.findViewById(R.id.transmitUserNameLayout);
			View divider = commentView.findViewById(R.id.transmitLabel);
			userNameLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			int total = 0;
			for (Transmit transmit : transmits) {
				TextView nameTextView = new TextView(context);
				total++;
				if (total == transmits.size()) {
					nameTextView.setText(transmit.name);
				} else {
					nameTextView.setText(transmit.name + ",");
				}
				nameTextView.setTextColor(context.getResources().getColor(R.color.dark_gray));
				nameTextView.setTextSize(14);
				userNameLayout.addView(nameTextView);
				nameTextView.setOnClickListener(new TransmitUserClickListener(this, transmit));
			}
		}
		// 评论的行
		if (comments != null && comments.size() > 0) {
			LinearLayout commentLayout = (LinearLayout) commentView.findViewById(R.id.commentUserLayout);
			View divider = commentView.findViewById(R.id.commentLabel);
			LinearLayout commentUserLayout = (LinearLayout) commentView.findViewById(R.id.commentNames);
			commentLayout.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			// Each comment gets its own inflated item_comment_item row. The name is followed by a
			// colon and two spaces, and only the name view gets a click listener.
			for (Comments comment : comments) { 
				View commentItem = this.inflater.inflate(R.layout.item_comment_item, null, true);
				TextView nameText = (TextView) commentItem.findViewById(R.id.commentUserName);
				TextView contentText = (TextView) commentItem.findViewById(R.id.commentText);
				nameText.setText(comment.cmtname + ":" + "  ");
				contentText.setText(comment.comment);
				commentUserLayout.addView(commentItem);
				nameText.setOnClickListener(new CommentUserClickListener(this, comment));
			}
		}
		layout.addView(commentView);
	}

	/**
	 * 构造span对象
	 * 
	 * @param name
	 * @param start
	 * @param end
	 * @param uuid
	 * @return
	 */
	public SpannableStringBuilder createNameSpan(String name, int start, int end, String uuid) {
		// start and end are character offsets into name and must satisfy 0 <= start <= end <=
		// name.length(), or setSpan throws. Both spans cover the same range, so the clickable part
		// is exactly the coloured part. With EXCLUSIVE_INCLUSIVE, text inserted at end joins the
		// span, while text inserted at start does not.
		SpannableStringBuilder builder = new SpannableStringBuilder(name);
		UserNameSpan nameSpan = new UserNameSpan(this, name, uuid);
		builder.setSpan(nameSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFF3B6794);
		builder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	/**
	 * Replaces any listener the view already had. This matters because recycled rows rebind the
	 * same views to a different uuid on each call.
	 */
	public void bindUserClick(View view, String uuid) {
		view.setOnClickListener(new UuidClickListener(this, uuid));
	}

	/**
	 * feeds must be non-null; the count follows the list's current size.
	 */
	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return feeds.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The deprecation suppression covers the theme-less Resources.getDrawable calls below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only the outer row and its FeedItemHolder are reused through convertView; the header
		// inside headerLayout is rebuilt on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fcircle_feed, null);
			FeedItemHolder holder = new FeedItemHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.feedAvatar);
			holder.praiseCountView = (TextView) convertView.findViewById(R.id.feedPraise);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.feedComment);
			holder.transmitCountView = (TextView) convertView.findViewById(R.id.feedTransmit);
			holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.body);
			holder.headerLayout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		}

		// feedItem starts as null on every call, so each case below inflates a new header layout
		// and fills a newly created holder.
		View feedItem = null;

		// Only the holder matching feedType gets set here. The second switch reads that same
		// holder, so both switches must handle the same type values.
		FullFeedHolder fullFeedHolder = null;
		SimpleFeedHolder simpleFeedHolder = null;
		ImageFeedHolder imageFeedHolder = null;
		CircleFeedHolder circleFeedHolder = null;
		FeedTagHolder feedTagHolder = null;
		TextFeedHolder textFeedHolder = null;
		// Set on the row's first creation; a recycled row hands back the same holder.
		FeedItemHolder holder = (FeedItemHolder) convertView.getTag();
		
		Feed feed = feeds.get(position);
		String avatar = feed.imgurl;
		final String feedId = feed.feedid;
		Feedmsg feedMsg = feed.feedmsg;
		ArrayList<Comments> comments = feed.comments;
		ArrayList<Praise> praises = feed.praise;
		ArrayList<Transmit> transmits = feed.transmit;
		// feedtype must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException. Values outside 1 to 7 neither remove nor add anything in
		// headerLayout.
		int feedType = Integer.parseInt(feed.feedtype);
		switch (feedType) {
		case 1:
				textFeedHolder = new TextFeedHolder(this);
				// Removing the previous header before adding the new one keeps a single header per
				// row.
				holder.headerLayout.removeAllViews();
				if (feedItem == null) {
					// In item_title, the ratedNameView field holds the feedTime view, which the
					// second switch fills with the rated user's name.
					feedItem = inflater.inflate(R.layout.item_title, null, true);
					textFeedHolder.nameView = (TextView) feedItem.findViewById(R.id.feedName);
					textFeedHolder.ratedNameView = (TextView) feedItem.findViewById(R.id.feedTime);
					textFeedHolder.contentView = (TextView) feedItem.findViewById(R.id.feedContent);
					textFeedHolder.dateView = (TextView) feedItem.findViewById(R.id.feedDate);
					feedItem.setTag(textFeedHolder);

				} else {
					textFeedHolder = (TextFeedHolder) feedItem.getTag();
				}
				holder.headerLayout.addView(feedItem);
				break;
			case 2:
				fullFeedHolder = new FullFeedHolder(this);
				holder.headerLayout.removeAllViews();
				if (feedItem == null) {
					feedItem = inflater.inflate(R.layout.item_feed, null, true);
					fullFeedHolder.nameView = (TextView) feedItem.findViewById(R.id.feedName);
					fullFeedHolder.jobNameView = (TextView) feedItem.findViewById(R.id.feedJobName);
					// companyView is bound to the feedJobDescription view and later shows
					// feedMsg.company.
					fullFeedHolder.companyView = (TextView) feedItem.findViewById(R.id.feedJobDescription);
					fullFeedHolder.locationView = (TextView) feedItem.findViewById(R.id.feedLocation);
					fullFeedHolder.jobTypeView = (TextView) feedItem.findViewById(R.id.feedJobType);
					fullFeedHolder.paymentView = (TextView) feedItem.findViewById(R.id.feedPrice);
					fullFeedHolder.skillTags = (TagListView) feedItem.findViewById(R.id.TagCloudy);
					fullFeedHolder.welfareTags = (TagListView) feedItem.findViewById(R.id.TagCloudy2);
					fullFeedHolder.dateView = (TextView) feedItem.findViewById(R.id.feedDate);
					fullFeedHolder.tagsView = (TextView) feedItem.findViewById(R.id.feedTags);
					feedItem.setTag(fullFeedHolder);
				}else{
					fullFeedHolder = (FullFeedHolder) feedItem.getTag();
				}
				holder.headerLayout.addView(feedItem);
				break;
			case 3:
				feedTagHolder = new FeedTagHolder(this);
				holder.headerLayout.removeAllViews();
				if (feedItem == null) {
					feedItem = inflater.inflate(R.layout.item_tags, null, true);
					feedTagHolder.nameView = (TextView) feedItem.findViewById(R.id.feedName);
					feedTagHolder.addressView = (TextView) feedItem.findViewById(R.id.feedLocation);
					feedTagHolder.jobsView = (TextView) feedItem.findViewById(R.id.feedJobs);
					feedTagHolder.jobTypeView = (TextView) feedItem.findViewById(R.id.feedJobType);
					feedTagHolder.paymentView = (TextView) feedItem.findViewById(R.id.feedPrice);
					feedTagHolder.welfareTags = (TagListView) feedItem.findViewById(R.id.TagCloudy2);
					 feedTagHolder.dateView = (TextView) feedItem.findViewById(R.id.feedDate);
					feedItem.setTag(feedTagHolder);

				}else{
					feedTagHolder = (FeedTagHolder) feedItem.getTag();
				}
				holder.headerLayout.addView(feedItem);
				break;
			case 4:
				imageFeedHolder = new ImageFeedHolder(this);
				holder.headerLayout.removeAllViews();
				if (feedItem == null) {
					feedItem = inflater.inflate(R.layout.item_kop, null, true);
					imageFeedHolder.nameView = (TextView) feedItem.findViewById(R.id.feedName);
					imageFeedHolder.subtitleView = (TextView) feedItem.findViewById(R.id.feedPostSubTitle);
					imageFeedHolder.dateView = (TextView)feedItem.findViewById(R.id.feedDate);
					imageFeedHolder.cardNameView = (TextView) feedItem.findViewById(R.id.feedSubLocation);
					imageFeedHolder.jobView = (TextView) feedItem.findViewById(R.id.feedAccept);
					imageFeedHolder.workExpView = (TextView) feedItem.findViewById(R.id.feedLook);
					imageFeedHolder.kopValueView = (TextView) feedItem.findViewById(R.id.feedFans);
					imageFeedHolder.image = (ImageView) feedItem.findViewById(R.id.feedAvatar);
					imageFeedHolder.divider = feedItem.findViewById(R.id.divider);
					feedItem.setTag(imageFeedHolder);

				}else{
					imageFeedHolder = (ImageFeedHolder) feedItem.getTag();
				}

				holder.headerLayout.addView(feedItem);
				break;
			case 5:
				circleFeedHolder = new CircleFeedHolder(this);
				holder.headerLayout.removeAllViews();
				if (feedItem == null) {
					feedItem = inflater.inflate(R.layout.item_post, null, true);
					circleFeedHolder.nameView = (TextView) feedItem.findViewById(R.id.feedName);
					circleFeedHolder.titleView = (TextView) feedItem.findViewById(R.id.feedPostTitle);
					circleFeedHolder.dateView = (TextView) feedItem.findViewById(R.id.feedDate);
					circleFeedHolder.cardNameView = (TextView) feedItem.findViewById(R.id.feedSubLocation);
					circleFeedHolder.jobView = (TextView) feedItem.findViewById(R.id.feedAccept);
					circleFeedHolder.workExpView = (TextView) feedItem.findViewById(R.id.feedLook);
					circleFeedHolder.kopValueView = (TextView) feedItem.findViewById(R.id.feedFans);
					circleFeedHolder.tags = (TagListView) feedItem.findViewById(R.id.TagCloudy3);
					circleFeedHolder.avatar = (CircleImageView) feedItem.findViewById(R.id.feedAvatar);
					circleFeedHolder.divider = feedItem.findViewById(R.id.postDivider);
					feedItem.setTag(circleFeedHolder);

				}else{
					circleFeedHolder = (CircleFeedHolder) feedItem.getTag();
				}
				holder.headerLayout.addView(feedItem);
				break;
			// Types 6 and 7 share item_online and SimpleFeedHolder. They differ only in which
			// feedmsg field fills the subtitle.
			case 6:
				simpleFeedHolder = new SimpleFeedHolder(this);
				holder.headerLayout.removeAllViews();
				if (feedItem == null) {
					feedItem = inflater.inflate(R.layout.item_online, null, true);
					simpleFeedHolder.nameView = (TextView)feedItem.findViewById(R.id.feedName);
					simpleFeedHolder.subtitleView =(TextView)feedItem.findViewById(R.id.feedSubtitle);
					simpleFeedHolder.dateView = (TextView) feedItem.findViewById(R.id.feedDate);
					feedItem.setTag(simpleFeedHolder);

				}else{
					simpleFeedHolder = (SimpleFeedHolder) feedItem.getTag();
				}
				holder.headerLayout.addView(feedItem);
				break;
			case 7:
				simpleFeedHolder = new SimpleFeedHolder(this);
				holder.headerLayout.removeAllViews();
				if (feedItem == null) {
					feedItem = inflater.inflate(R.layout.item_online, null, true);
					simpleFeedHolder.nameView = (TextView)feedItem.findViewById(R.id.feedName);
					simpleFeedHolder.subtitleView =(TextView)feedItem.findViewById(R.id.feedSubtitle);
					simpleFeedHolder.dateView = (TextView) feedItem.findViewById(R.id.feedDate);
					feedItem.setTag(simpleFeedHolder);

				}else{
					simpleFeedHolder = (SimpleFeedHolder) feedItem.getTag();
				}
				holder.headerLayout.addView(feedItem);
				break;
			default:
				break;
		}
		
		// praise and comments must be non-null here, while a null transmit list shows 0.
		// addInteractionViews accepts null for all three.
		holder.praiseCountView.setText(praises.size()+"");
		holder.commentCountView.setText(comments.size()+"");
		if (transmits == null) {
			holder.transmitCountView.setText("0");
		}else {
			holder.transmitCountView.setText(transmits.size()+"");
		}
		
		// Kept in a local so the same body layout can be passed to each listener built below.
		final LinearLayout bodyLayout = holder.bodyLayout;
		// A blank imgurl shows the default image, so a recycled row keeps no other user's avatar.
		imageLoader.display(holder.avatar, avatar);
		// The avatar is bound to the author's uuid, feed.uuid.
		bindUserClick(holder.avatar, feed.uuid);
		addInteractionViews(comments, praises, transmits, holder.bodyLayout);
		String name = feed.name;
		String feedDate = feed.buildtime;
		// time stays null when buildtime is blank, and every date view is then left as inflated.
		String time = null;
		if(AppUtils.isNotBlank(feedDate)) {
			time = ChatTimeUtils.formatMessageTime(currentTime,feedDate);
		}
		// Each field is set only when non-blank, so a missing value leaves the default text of the
		// freshly inflated header.
		switch (feedType) {
		case 1:
			if(AppUtils.isNotBlank(name)) {
				textFeedHolder.nameView.setText(name);
			}
			bindUserClick(textFeedHolder.nameView, feed.uuid);
			// The rated name is bound to feedMsg.uuid rather than to the author's feed.uuid.
			String ratedName = feedMsg.bcmtname;
			if(AppUtils.isNotBlank(ratedName)) {
				textFeedHolder.ratedNameView.setText(ratedName);
			}
			bindUserClick(textFeedHolder.ratedNameView, feedMsg.uuid);
			String commentText = feedMsg.comment;
			if(AppUtils.isNotBlank(commentText)) {
				textFeedHolder.contentView.setText(commentText);
			}
			if (AppUtils.isNotBlank(time)) {
				textFeedHolder.dateView.setText(time);
			}
			break;
		case 2:
			if(AppUtils.isNotBlank(name)) {
				fullFeedHolder.nameView.setText(name);
			}
			bindUserClick(fullFeedHolder.nameView, feed.uuid);
			String companyName = feedMsg.company;
			if(AppUtils.isNotBlank(companyName)) {
				fullFeedHolder.companyView.setText(companyName);
			}
			String location = feedMsg.address;
			if(AppUtils.isNotBlank(location)) {
				fullFeedHolder.locationView.setText(location);
			}
			String jobName = feedMsg.jobname;
			if(AppUtils.isNotBlank(jobName)) {
				fullFeedHolder.jobNameView.setText(jobName);
			}
			// The three fields are joined with " | " without blank checks: values a, b and c give
			// "a | b | c".
			fullFeedHolder.jobTypeView.setText(feedMsg.jobtype+" | "+feedMsg.education+" | "+feedMsg.workexp);
			String payment = feedMsg.payment;
			if(AppUtils.isNotBlank(payment)) {
				fullFeedHolder.paymentView.setText(payment);
			}
			String skills = feedMsg.skills;
			if(AppUtils.isNotBlank(skills)) {
				// Splitting on a single space makes one tag per word, so "x y" gives two tags. Two
				// spaces in a row produce an empty tag between them; blank text leaves the tag
				// view as inflated.
				String[] skillNames = skills.split(" ");
				ArrayList<Tag> skillTags = new ArrayList<Tag>();
				for (String skill : skillNames) {
					Tag tag = new Tag();
					tag.setTitle(skill);
					skillTags.add(tag);
				}

				fullFeedHolder.skillTags.setTags(skillTags);
			}
			String welfares = feedMsg.welfares;
			if (AppUtils.isNotBlank(welfares)) {
				String[] welfareNames = welfares.split(" ");
				ArrayList<Tag> welfareTags = new ArrayList<Tag>();
				for (String welfare : welfareNames) {
					Tag tag = new Tag();
					tag.setTitle(welfare);
					welfareTags.add(tag);
				}
				fullFeedHolder.welfareTags.setTags(welfareTags);
			}
			if (AppUtils.isNotBlank(time)) {
				fullFeedHolder.dateView.setText(time);
			}
			break;
		case 3:
			if(AppUtils.isNotBlank(name)) {
				feedTagHolder.nameView.setText(name);
			}
			bindUserClick(feedTagHolder.nameView, feed.uuid);
			String address = feedMsg.address;
			if (AppUtils.isNotBlank(address)) {
				feedTagHolder.addressView.setText(address);
			}
			String description = feedMsg.jobs;
			if (AppUtils.isNotBlank(description)) {
				feedTagHolder.jobsView.setText(description);
			}
			String jobType = feedMsg.jobtype;
			if (AppUtils.isNotBlank(jobType)) {
				feedTagHolder.jobTypeView.setText(jobType);
			}
			String price = feedMsg.payment;
			if (AppUtils.isNotBlank(price)) {
				feedTagHolder.paymentView.setText(price);
			}
			String tags = feedMsg.welfares;
			if (AppUtils.isNotBlank(tags)) {
				String[] tagNames = tags.split(" ");
				ArrayList<Tag> tagList = new ArrayList<Tag>();
				for (String tagName : tagNames) {
					Tag tag = new Tag();
					tag.setTitle(tagName);
					tagList.add(tag);
				}
				feedTagHolder.welfareTags.setTags(tagList);
			}
			if (AppUtils.isNotBlank(time)) {
				feedTagHolder.dateView.setText(time);
			}
			break;
		case 4:
			if(AppUtils.isNotBlank(name)) {
				imageFeedHolder.nameView.setText(name);
			}
			bindUserClick(imageFeedHolder.nameView, feed.uuid);
			// The span runs from index 2, just past the two-character prefix, to the end, so it
			// covers only bname. A 3-character name gives a 5-character line and a span from 2 to
			// 5.
			String praiseLine = "赞了"+feedMsg.bname;
			SpannableStringBuilder praiseSpan = createNameSpan(praiseLine, 2, praiseLine.length(), feedMsg.uuid);
			// The divider is bound to the same uuid that the name span carries.
			bindUserClick(imageFeedHolder.divider, feedMsg.uuid);
			imageFeedHolder.subtitleView.setText(praiseSpan);
			if (AppUtils.isNotBlank(time)) {
				imageFeedHolder.dateView.setText(time);
			}
			// LinkMovementMethod is required for the clickable span in subtitleView to receive taps;
			// without it the span is drawn but does nothing.
			imageFeedHolder.subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
			String praisedName = feedMsg.bname;
			if (AppUtils.isNotBlank(praisedName)) {
				imageFeedHolder.cardNameView.setText(praisedName);
			}
			String jobTitle = feedMsg.job;
			if (AppUtils.isNotBlank(jobTitle)) {
				imageFeedHolder.jobView.setText(jobTitle);
			}
			String workExp = feedMsg.workexp;
			if (AppUtils.isNotBlank(workExp)) {
				imageFeedHolder.workExpView.setText(workExp);
			}
			String kopValue = feedMsg.kopvalue;
			if (AppUtils.isNotBlank(kopValue)) {
				imageFeedHolder.kopValueView.setText(kopValue);
			}
			String cardAvatarUrl = feedMsg.imgurl;
			if (AppUtils.isNotBlank(cardAvatarUrl)) {
				imageLoader.display(imageFeedHolder.image, cardAvatarUrl);
			}
			break;
		case 5:
			if(AppUtils.isNotBlank(name)) {
				circleFeedHolder.nameView.setText(name);
			}
			bindUserClick(circleFeedHolder.nameView, feed.uuid);
			String tagPraiseLine = "赞了"+feedMsg.bname+"的标签:";
			// end is the length minus 4 so the span skips the 4-character suffix 的标签:. With a
			// 3-character name the line is 9 characters long and the span covers 2 to 5.
			SpannableStringBuilder tagPraiseSpan = createNameSpan(tagPraiseLine, 2, tagPraiseLine.length()-4, feedMsg.uuid);
			circleFeedHolder.titleView.setText(tagPraiseSpan);
			circleFeedHolder.titleView.setMovementMethod(LinkMovementMethod.getInstance());
			bindUserClick(circleFeedHolder.divider, feedMsg.uuid);
			if (AppUtils.isNotBlank(time)) {
				circleFeedHolder.dateView.setText(time);
			}
			String postName = feedMsg.name;
			if (AppUtils.isNotBlank(postName)) {
				circleFeedHolder.cardNameView.setText(postName);
			}
			String postJob = feedMsg.job;
			if (AppUtils.isNotBlank(postJob)) {
				circleFeedHolder.jobView.setText(postJob);
			}
			String postWorkExp = feedMsg.workexp;
			if (AppUtils.isNotBlank(postWorkExp)) {
				circleFeedHolder.workExpView.setText(postWorkExp);
			}
			String postKopValue = feedMsg.kopvalue;
			if (AppUtils.isNotBlank(postKopValue)) {
				circleFeedHolder.kopValueView.setText(postKopValue);
			}
			// comment must be non-null here. String.split never returns null and returns at least
			// one element, so a tag list is built for any text; an empty comment gives one tag
			// with an empty title.
			String postTagText = feedMsg.comment;
			String[] postTagNames = postTagText.split(" ");
			if (postTagNames != null && postTagNames.length > 0) {
				ArrayList<Tag> postTags = new ArrayList<Tag>();
				for (int i = 0; i < postTagNames.length; i++) {
					Tag tag = new Tag();
					tag.setTitle(postTagNames[i]);
					postTags.add(tag);
				}
				circleFeedHolder.tags.setTags(postTags);
			}
			String postAvatarUrl = feedMsg.imgurl;
			// The card image is loaded only when a URL is present; otherwise the freshly inflated
			// view keeps what its layout defines.
			if (AppUtils.isNotBlank(postAvatarUrl)) {
				imageLoader.display(circleFeedHolder.avatar, postAvatarUrl);
			}
			break;
		case 6:
			if(AppUtils.isNotBlank(name)) {
				simpleFeedHolder.nameView.setText(name);
			}
			bindUserClick(simpleFeedHolder.nameView, feed.uuid);
			// Type 6 fills the subtitle from feedMsg.msg, while type 7 below uses feedMsg.content.
			String subTitle = feedMsg.msg;
			if (AppUtils.isNotBlank(subTitle)) {
				simpleFeedHolder.subtitleView.setText(subTitle);
			}
			if (AppUtils.isNotBlank(time)) {
				simpleFeedHolder.dateView.setText(time);
			}
			break;
		case 7:
			if(AppUtils.isNotBlank(name)) {
				simpleFeedHolder.nameView.setText(name);
			}
			bindUserClick(simpleFeedHolder.nameView, feed.uuid);
			String contentText = feedMsg.content;
			if (AppUtils.isNotBlank(contentText)) {
				simpleFeedHolder.subtitleView.setText(contentText);
			}
			if (AppUtils.isNotBlank(time)) {
				simpleFeedHolder.dateView.setText(time);
			}
			break;
		default:
			break;
		}
		// Stores this row's praise view under its position. The entry for the position this
		// recycled view showed before is not removed.
		praiseViews.put(position, holder.praiseCountView);
		// ispraise must be non-null. "0" shows the plain icon and attaches the praise listener;
		// any other value shows the pressed icon and drops the listener a recycled row may hold.
		if (feed.ispraise.equals("0")) {
			Drawable drawablePraise = this.context.getResources().getDrawable(R.drawable.ic_praise);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawablePraise.setBounds(0, 0, drawablePraise.getMinimumWidth(), drawablePraise.getMinimumHeight());
			holder.praiseCountView.setCompoundDrawables(drawablePraise, null, null, null);
			// PraiseClickListener receives the lists in the order praises, comments, transmits.
			holder.praiseCountView.setOnClickListener(new PraiseClickListener(this, position, feed, praises, comments, transmits, bodyLayout, feedId));
		} else {
			Drawable drawablePraise = this.context.getResources().getDrawable(R.drawable.ic_praise_pressd);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawablePraise.setBounds(0, 0, drawablePraise.getMinimumWidth(), drawablePraise.getMinimumHeight());
			holder.praiseCountView.setCompoundDrawables(drawablePraise, null, null, null);
			holder.praiseCountView.setOnClickListener(null);
		}
		transmitViews.put(position, holder.transmitCountView);
		// A missing istransmit is written back into the feed as "0", so this changes the model
		// object and later binds of it see "0".
		if (feed.istransmit == null) {
			feed.istransmit = "0";
		}
		if (feed.istransmit.equals("0")) {
			Drawable drawableTransmit = this.context.getResources().getDrawable(R.drawable.ic_transmit);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawableTransmit.setBounds(0, 0, drawableTransmit.getMinimumWidth(), drawableTransmit.getMinimumHeight());
			holder.transmitCountView.setCompoundDrawables(drawableTransmit, null, null, null);
			// Unlike PraiseClickListener, TransmitClickListener takes comments before praises and
			// no transmit list, so check the argument order when changing either constructor.
			holder.transmitCountView.setOnClickListener(new TransmitClickListener(this, position, feed, comments, praises, bodyLayout, feedId));
		} else {
			Drawable drawableTransmit = this.context.getResources().getDrawable(R.drawable.ic_transmit_pressd);
			// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			drawableTransmit.setBounds(0, 0, drawableTransmit.getMinimumWidth(), drawableTransmit.getMinimumHeight());
			holder.transmitCountView.setCompoundDrawables(drawableTransmit, null, null, null);
			holder.transmitCountView.setOnClickListener(null);
		}
		// 评论
		commentViews.put(position, holder.commentCountView);
		// The comment listener is attached whatever the feed's praise or transmit state. It is set
		// on the view just stored for this position.
		commentViews.get(position).setOnClickListener(new CommentButtonListener(this, position, comments, praises, transmits, bodyLayout, feedId));
		return convertView;
	}
}
