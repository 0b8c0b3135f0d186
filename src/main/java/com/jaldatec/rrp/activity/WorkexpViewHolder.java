/*
 * Holds the five row views found in workexp_item so getView can rebind a recycled row without
 * looking them up again.
 */
package com.jaldatec.rrp.activity;

import android.widget.ImageView;
import android.widget.TextView;

class WorkexpViewHolder {

    final WorkexpAdapter adapter;

    WorkexpViewHolder(WorkexpAdapter adapter) {
        this.adapter = adapter;
    }

    TextView tv_begindate;
    TextView tv_enddate;
    TextView tv_company;
    TextView tv_job;
    ImageView iv_delete;
}
