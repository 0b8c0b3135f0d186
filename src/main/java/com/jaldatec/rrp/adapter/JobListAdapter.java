/*
 * Shows published jobs, one issue_job_item row per Pubjob, with name, pay, company and a summary
 * line.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.PersonalDetails;

import java.util.ArrayList;

/**
 * 发布的招聘职位adapter
 *
 */
public class JobListAdapter extends BaseAdapter {
	private ArrayList<PersonalDetails.Data.Pubjob> jobs;
	private Context context;

	/**
	 * isMine：是否本人发布的列表；两种列表的行相同
	 */
	public JobListAdapter(Context context, ArrayList<PersonalDetails.Data.Pubjob> jobs, boolean isMine) {
		this.context = context;
		// Holds the caller's list itself, so later changes to it appear after
		// notifyDataSetChanged.
		this.jobs = jobs;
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row is reused as is; only a null view is inflated.
			view = View.inflate(context, R.layout.issue_job_item, null);
		}
		// The summary joins address, job type, education and work experience with " | ". Because
		// string concatenation is used, a null field appears as the text "null".
		PersonalDetails.Data.Pubjob job = jobs.get(position);
		((TextView) view.findViewById(R.id.job_item_name)).setText(job.jobname);
		((TextView) view.findViewById(R.id.job_item_payment)).setText(job.payment);
		((TextView) view.findViewById(R.id.job_item_company)).setText(job.company);
		((TextView) view.findViewById(R.id.job_item_info)).setText(job.address + " | " + job.jobtype + " | "
				+ job.education + " | " + job.workexp);
		return view;
	}

}
