/*
 * Click listener that opens RecommentDetailActivity for a fixed uuid, passed as "touuid", and
 * slides the new screen in from the right.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.RecommentDetailActivity;

class UuidClickListener implements View.OnClickListener {
    final FcircleFeedAdapter adapter;
    private final String uuid;

    UuidClickListener(FcircleFeedAdapter adapter, String uuid) {
        this.adapter = adapter;
        this.uuid = uuid;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, RecommentDetailActivity.class);
        intent.putExtra("touuid", uuid);
        // The cast below needs the adapter's context to be an Activity, and it follows
        // startActivity so that the slide applies to this launch.
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }
}
