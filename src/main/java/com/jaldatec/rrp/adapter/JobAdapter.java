/*
 * Shows a user's job intentions, one row per Jobinit, in a layout chosen by the caller; that
 * layout must contain each resume_type view id looked up here. Row views are cached in a JobHolder
 * tag. Each bind attaches a fresh DeleteJobClickListener, which leads through a confirmation
 * dialog and a server request to DeleteJobHandler. DeleteJobHandler then removes the entry from
 * jobs and notifies this adapter.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.PersonalDetails;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.view.variablecloudy.Tag;
import com.jaldatec.rrp.view.variablecloudy.TagListView;

import java.util.ArrayList;

/**
 * 意向工作adapter
 *
 */
public class JobAdapter extends BaseAdapter {
	/**
	 * Package-visible so DeleteJobHandler can remove a deleted entry. It is the caller's own list,
	 * not a copy.
	 */
	ArrayList<PersonalDetails.Data.Jobinit> jobs = new ArrayList<PersonalDetails.Data.Jobinit>();
	/**
	 * DeleteJobClickListener and DeleteJobConfirmListener also use this context, for the dialog
	 * and for the request.
	 */
	Context context;
	private int layoutId;
	private LayoutInflater inflater;
	
	public JobAdapter(ArrayList<PersonalDetails.Data.Jobinit> jobs, Context context, boolean isShow, int layoutId) {
		this.jobs = jobs;
		this.context = context;
		this.layoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return jobs.size();
	}
	
	@Override
	public Object getItem(int position) {
		return jobs.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JobHolder holder;
		if (convertView == null) {
			holder = new JobHolder(this);
			convertView = inflater.inflate(layoutId, null);
			holder.addressText = (TextView) convertView.findViewById(R.id.resume_type_address);
			holder.jobsText = (TextView) convertView.findViewById(R.id.resume_type_title);
			holder.jobTypeText = (TextView) convertView.findViewById(R.id.resume_type_job_type);
			holder.paymentText = (TextView) convertView.findViewById(R.id.resume_type_payment);
			holder.welfareTags = (TagListView) convertView.findViewById(R.id.resume_type_welfare);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.resume_type_delete_img);
			convertView.setTag(holder);
		} else {
			holder = (JobHolder) convertView.getTag();
		}
		
		PersonalDetails.Data.Jobinit job = jobs.get(position);
		String address = job.address;
		String jobs = job.jobs;
		String jobtype = job.jobtype;
		String payment = job.payment;
		String welfares = job.welfares;

		holder.addressText.setText(address);
		holder.jobsText.setText(jobs);
		holder.jobTypeText.setText(jobtype);
		holder.paymentText.setText(payment);
		
		// When welfares passes isNotBlank the tag view is shown and refilled; otherwise it is
		// hidden, so a reused row never shows a previous job's tags.
		if (AppUtils.isNotBlank(welfares)) {
			holder.welfareTags.setVisibility(View.VISIBLE);
			// The text is trimmed, then split at each single space. For example, " a b " gives two
			// tags: a with id 0 and b with id 1.
			String[] welfarelist = welfares.trim().split(" ");
			ArrayList<Tag> tagList = new ArrayList<Tag>();
			for (int i = 0; i < welfarelist.length; i++) {
				Tag tag = new Tag();
				tag.setId(i);
				tag.setTitle(welfarelist[i]);
				tagList.add(tag);
			}
			holder.welfareTags.setTags(tagList);
		} else {
			holder.welfareTags.setVisibility(View.GONE);
		}
		
		
		// Replaced on every bind, so a recycled row's button deletes the job and position that the
		// row now shows.
		holder.deleteButton.setOnClickListener(new DeleteJobClickListener(this, job, position));
	
		return convertView;
	}

}
