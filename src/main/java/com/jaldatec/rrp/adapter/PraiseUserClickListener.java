/*
 * Opens the user detail screen for a user in a feed item's praise list. It passes that praise's
 * uuid as the "touuid" extra and slides the new screen in from the right.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.RecommentDetailActivity;
import com.jaldatec.rrp.bean.FcircleFeeds;

class PraiseUserClickListener implements View.OnClickListener {
    final FcircleFeedAdapter adapter;
    private final FcircleFeeds.Praise praise;

    PraiseUserClickListener(FcircleFeedAdapter adapter, FcircleFeeds.Praise praise) {
        this.adapter = adapter;
        this.praise = praise;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, RecommentDetailActivity.class);
        // The same "touuid" key is used by the comment and transmit user listeners, so all three
        // open the same screen.
        intent.putExtra("touuid", praise.uuid);
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }
}
