/*
 * Lists the jobs in a PersonalDetails object passed in the fragment arguments under "issuejob".
 * onCreateView inflates the list layout, and bindJobs reads data.pubjob and hands it to a
 * JobListAdapter. The arguments must be set before the view is created, because bindJobs reads
 * them with no fallback.
 */
package com.jaldatec.rrp.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.adapter.JobListAdapter;
import com.jaldatec.rrp.bean.PersonalDetails;

import java.util.ArrayList;

public class IssuedJobsFragment extends Fragment {

	private View rootView;
	private Bundle args;
	private PersonalDetails details;
	private ArrayList<PersonalDetails.Data.Pubjob> pubjobs;
	private ListView listView;
	private JobListAdapter jobsAdapter;

	private View createView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_issued_jobs, null);
		listView = (ListView) rootView.findViewById(R.id.list_issued_jobs);
		return rootView;
	}


	private void bindJobs(){
		args = getArguments();
		details = (PersonalDetails) args.getSerializable("issuejob");
		pubjobs = details.data.pubjob;
		jobsAdapter = new JobListAdapter(getActivity(), pubjobs,false);
		listView.setAdapter(jobsAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = createView(inflater);
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Must run after createView, because it uses the listView that createView assigns.
		bindJobs();
		return rootView;
	}

}
