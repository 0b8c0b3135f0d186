/*
 * Binds education records from EducationExperienceActivity's list to rows showing start year,
 * school and major, plus a delete icon. Row views are recycled through a view holder kept in the
 * view tag. Each binding gives the delete icon a new DeleteClickListener carrying that row's map
 * and position, which starts the dialog and server delete chain.
 */
package com.jaldatec.rrp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldatec.rrp.R;

import java.util.HashMap;

class EducationexpAdapter extends BaseAdapter {

	final EducationExperienceActivity activity;

	EducationexpAdapter(EducationExperienceActivity educationExperienceActivity) {
		this.activity = educationExperienceActivity;
	}

	public int getCount() {
		return activity.educationexps.size();
	}

	public Object getItem(int position) {
		return activity.educationexps.get(position);
	}

	/**
	 * The position is the id, so ids shift when earlier rows are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EducationexpViewHolder holder;
		// Only new views are inflated and have their children looked up once; recycled views reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.educationexp_list_item, null);
			holder = new EducationexpViewHolder(this);
			holder.tv_begindate = (TextView) convertView.findViewById(R.id.tv_begindate);
			holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			holder.tv_major = (TextView) convertView.findViewById(R.id.tv_major);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_eduexp_delete);
			convertView.setTag(holder);
		}else{
			holder = (EducationexpViewHolder) convertView.getTag();
		}
		HashMap map = activity.educationexps.get(position);
		String begindate = (String)map.get("begindate");
		// Shortens the start date to the year: "2010-09-01" becomes "2010年". Shorter strings or
		// null are shown as stored.
		if (begindate != null && begindate.length() >= 4) {
			begindate = begindate.substring(0, 4) + "年";
		}
		String school = (String)map.get("school");
		String major = (String)map.get("major");
		holder.tv_begindate.setText(begindate);
		holder.tv_school.setText(school);
		holder.tv_major.setText(major);
		// Replaced on every bind, so a recycled view never keeps the position of the row it showed
		// before.
		holder.iv_delete.setOnClickListener(new DeleteClickListener(this, map, position));
		return convertView;
	}
}
