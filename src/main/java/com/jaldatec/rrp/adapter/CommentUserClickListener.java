/*
 * Opens the user detail screen for the author of a tapped comment. It passes the comment's uuid as
 * the "touuid" extra and plays a right-to-left slide.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.RecommentDetailActivity;
import com.jaldatec.rrp.bean.FcircleFeeds;

class CommentUserClickListener implements View.OnClickListener {
    final FcircleFeedAdapter adapter;
    private final FcircleFeeds.Comments comment;

    CommentUserClickListener(FcircleFeedAdapter adapter, FcircleFeeds.Comments comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(adapter.context, RecommentDetailActivity.class);
        intent.putExtra("touuid", comment.uuid);
        // The transition call below casts the adapter's context to Activity, so that context must
        // be an Activity. It follows startActivity so that it applies to this launch.
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }
}
