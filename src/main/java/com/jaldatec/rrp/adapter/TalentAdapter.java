/*
 * Binds talent entries to list rows and owns the shared state behind each row's contact button. A
 * tap on the button runs TalentContactClickListener, which records the target talent and loads the
 * user's published jobs. It then opens a chat directly, or shows a menu whose taps go to
 * ContactPopupClickListener and then JobShareClickListener. These listeners read and replace the
 * adapter's package-private fields, so the order of clicks decides what they hold.
 */
package com.jaldatec.rrp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.bean.TalentMarket;
import com.jaldatec.rrp.bean.TalentMarket.Talent;
import com.jaldatec.rrp.data.LocalDataManager;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.PickerPopup;
import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public class TalentAdapter extends BaseAdapter{

	private List<Talent> talents;
	Context context;
	/**
	 * Holds whichever row getView bound last. The contact listeners anchor their popups on this
	 * holder's contact button.
	 */
	TalentViewHolder holder = null;
	private BitmapUtils bitmapUtils;
	/**
	 * Keyed by position and used instead of convertView. A cleared entry just makes getView
	 * inflate the row again.
	 */
	private WeakHashMap<Integer, View> viewCache = new WeakHashMap<Integer, View>();
    /**
     * One dialog is created per adapter and reused by every popup it shows.
     */
    Dialog dialog;
    /**
     * The popup currently shown. Each listener replaces it before showing a new one and dismisses
     * it when it is done.
     */
    PickerPopup actionPopup ;
    ArrayList<String> dialogItems = new ArrayList<String>();
    LocalDataManager recordStore;
    /**
     * Replaced with the stored jobs on each contact tap.
     */
    ArrayList<PersonalDetails.Data.Pubjob> pubjobs = new ArrayList<PersonalDetails.Data.Pubjob>();
    /**
     * Set on a contact tap and read later by the chat intent and the job message.
     */
    String targetUserId, targetUserName;
	/**
	 * Maps an index in the job-title list to its job. ContactPopupClickListener fills it, and
	 * JobShareClickListener reads it by clicked position.
	 */
	HashMap<Integer, PersonalDetails.Data.Pubjob> pubjobById = new HashMap<Integer, PersonalDetails.Data.Pubjob>();
	/**
	 * Both listeners are built once and read this adapter's current state when they fire.
	 */
	OnItemClickListener contactItemListener = new ContactPopupClickListener(this);
	OnItemClickListener shareItemListener = new JobShareClickListener(this);
	
	public TalentAdapter(Context context,List<Talent> talents){
		this.context = context;
		this.talents = talents;
		dialog = new Dialog(context, R.style.MyDialog); // create a new instance
		bitmapUtils = new BitmapUtils(context);
	    bitmapUtils.configDefaultLoadingImage(R.drawable.default_detailfinder);
	    bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_detailfinder);
	    // Order matters: ContactPopupClickListener treats position 0 as opening the chat and
	    // position 1 as choosing a job to send.
	    dialogItems.add("发送消息");
	    dialogItems.add("发送职位");
	    dialogItems.add("取消");
	    recordStore = LocalDataManager.getInstance(context);
	}

	@Override
	public int getCount() {
		return talents.size();
	}

	@Override
	public Object getItem(int position) {
		return talents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Talent talent = talents.get(position);
		View returnView = viewCache.get(position);
		if(returnView != null){
			holder = (TalentViewHolder) returnView.getTag();
		}else {
			holder = new TalentViewHolder();
			returnView = View.inflate(context, R.layout.main_talentmarket_listitem, null);
			holder.username = (TextView) returnView.findViewById(R.id.username);
			holder.jobTitle = (TextView) returnView.findViewById(R.id.jobtitle);
			holder.kopValue = (TextView) returnView.findViewById(R.id.text_kopvalue);
			holder.avatar = (CircleImageView) returnView.findViewById(R.id.personal_picture);
			holder.commentCount = (TextView) returnView.findViewById(R.id.commentcount);
			holder.praiseCount = (TextView) returnView.findViewById(R.id.praisecount);
			holder.tagList = (TagListView) returnView.findViewById(R.id.talent_tagcloud);
			holder.contactButton = (ImageView) returnView.findViewById(R.id.contact_button);
			returnView.setTag(holder);
		}
		// Reset to the default photo first, so a reused row does not keep the previous picture.
		holder.avatar.setImageResource(R.drawable.default_detailfinder);
		if(AppUtils.isNotBlank(talent.imgurl)){
			bitmapUtils.display(holder.avatar,talent.imgurl);
		}
		holder.username.setText(talent.username);
		holder.jobTitle.setText(talent.jobname);
		final List<TalentMarket.Tags> tags = talent.tags;
		final List<Tag> labels = new ArrayList<Tag>();
		String output = "";
		if(tags != null && tags.size() > 0){
			int count = 0;
			// show at most two tags; drop the second one when both together are too long
			for(TalentMarket.Tags tag : tags){
				Tag label = new Tag();
				// The title is the tag text, two spaces, then its praise count.
				label.setTitle(tag.content+"  "+tag.praisecount);
				labels.add(label);
				output = label.getTitle() + output;
				count++;
				if(count > 1){
					// For example, "Java  5" (7 characters) plus "Android  3" (10 characters)
					// gives 17, which is over 12, so only the first tag stays.
					if(output.length() > 12){
						labels.remove(1);
					}
					break;
				}
			}
		}
		holder.tagList.setTags(labels);
		if(AppUtils.isNotBlank(talent.workyears)){
			// Overrides the job title set above when a work-years value exists.
			holder.jobTitle.setText(talent.jobname+"  "+talent.workyears+"年");
		}
		holder.kopValue.setText(talent.kopvalue);
		holder.praiseCount.setText(talent.praisecount);
		holder.commentCount.setText(talent.commentcount);
		viewCache.put(position, returnView);
		// A new listener on each bind captures this row's talent, so a tap targets the talent
		// currently shown.
		holder.contactButton.setOnClickListener(new TalentContactClickListener(this,talent));
		return returnView;
	}

}
