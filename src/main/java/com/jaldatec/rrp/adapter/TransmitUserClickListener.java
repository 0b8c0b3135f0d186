/*
 * Opens the user detail screen for a user in a feed item's forward list. It passes that forward's
 * uuid as the "touuid" extra and plays a right-to-left slide.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.RecommentDetailActivity;
import com.jaldatec.rrp.bean.FcircleFeeds;

class TransmitUserClickListener implements View.OnClickListener {
    final FcircleFeedAdapter adapter;
    private final FcircleFeeds.Transmit transmit;

    TransmitUserClickListener(FcircleFeedAdapter adapter, FcircleFeeds.Transmit transmit) {
        this.adapter = adapter;
        this.transmit = transmit;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, RecommentDetailActivity.class);
        intent.putExtra("touuid", transmit.uuid);
        // The transition below casts the adapter's context to Activity, so that context must be an
        // Activity.
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }
}
