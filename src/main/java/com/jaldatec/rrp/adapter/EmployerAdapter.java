/*
 * Binds a list of employer entries to list rows, each showing an avatar, name, company, score
 * text, job name, pay and up to two welfare tags. getView keeps one inflated row per position in a
 * weak map instead of using the recycled convertView. Each time a row is bound, its fields are
 * filled again from the entry at that position.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.EmployerMarket;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.CircleImageView;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class EmployerAdapter extends BaseAdapter{

	private List<EmployerMarket.Employer> employers;
	/**
	 * Scratch state that getView sets on every call, so it only means something during a bind.
	 */
	private EmployerMarket.Employer employer = null;
	private Context context;
	private EmployerViewHolder holder = null;
	private BitmapUtils bitmapUtils;
	/**
	 * Keyed by list position. An entry missing here, or cleared by the garbage collector, only
	 * means the row is inflated again.
	 */
	private WeakHashMap<Integer, View> viewCache = new WeakHashMap<Integer, View>();
	
	public EmployerAdapter(Context context,List<EmployerMarket.Employer> employers){
		this.context = context;
		this.employers = employers;
		// Shows the same placeholder while an avatar loads and when it fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_detailfinder);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_detailfinder);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_detailfinder);
	}
	
	@Override
	public int getCount() {
		return employers.size();
	}

	@Override
	public Object getItem(int position) {
		return employers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		employer = employers.get(position);
		// A cached row already carries its holder as its tag, so the view lookups are skipped.
		View returnView = viewCache.get(position);
		if(returnView != null){
			holder = (EmployerViewHolder) returnView.getTag();
		}else {
			holder = new EmployerViewHolder();
			returnView = View.inflate(context,
					R.layout.main_employermarket_listitem, null);
			holder.username = (TextView) returnView
					.findViewById(R.id.employer_username);
			holder.company = (TextView) returnView
					.findViewById(R.id.employer_company);
			holder.kopValue = (TextView) returnView
					.findViewById(R.id.text_kopvalue);
			holder.avatar = (CircleImageView) returnView
					.findViewById(R.id.employer_picture);
			holder.jobName = (TextView) returnView
					.findViewById(R.id.employer_jobname);
			holder.tagList = (TagListView) returnView
					.findViewById(R.id.frag_tagcloud);
			holder.payment = (TextView) returnView.findViewById(R.id.payment);
			returnView.setTag(holder);
		}
		// Resets to the default photo so a cached row drops its old picture before the new URL
		// loads, or when the entry has no URL.
		holder.avatar.setImageResource(R.drawable.default_identityphoto);
		if(AppUtils.isNotBlank(employer.imgurl)){
        	bitmapUtils.display(holder.avatar,employer.imgurl);
        }
		holder.username.setText(employer.username);
		final List<Tag> welfareTags = new ArrayList<Tag>();
		// The trimmed, lower-cased copy is used only for the blank check. The split below works on
		// the original string.
		if (AppUtils.isNotBlank(employer.welfares.trim()
				.toLowerCase())) {
			String[] tags = employer.welfares.split(" ");
			int count = 0;
			// show at most two welfare tags
			if (tags != null && tags.length > 0) {
				for (String tag : tags) {
					Tag welfareTag = new Tag();
					welfareTag.setTitle(tag);
					welfareTags.add(welfareTag);
					count++;
					// Stops after the second tag. For example, welfares "A B C" gives the tags A
					// and B.
					if (count > 1) {
						break;
					}
				}
			}
		}
		holder.tagList.setTags(welfareTags);
		holder.company.setText(employer.company);
		holder.kopValue.setText(employer.kopvalue);
		holder.jobName.setText(employer.jobname);
		holder.payment.setText(employer.payment);
		// Stores the row even when it came from the cache, which keeps its entry in place.
		viewCache.put(position, returnView);
		return returnView;
	}

}
