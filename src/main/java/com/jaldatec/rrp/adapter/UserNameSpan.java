/*
 * Clickable span for a user name inside a text view. A tap opens RecommentDetailActivity for the
 * stored uuid with a right-to-left slide, and the span is drawn in the paint's link color without
 * an underline.
 */
package com.jaldatec.rrp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.activity.RecommentDetailActivity;

class UserNameSpan extends ClickableSpan {
    final FcircleFeedAdapter adapter;
    String label;
    String uuid;

    public UserNameSpan(FcircleFeedAdapter adapter, String label, String uuid) {
        this.adapter = adapter;
        this.label = label;
        this.uuid = uuid;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(adapter.context, RecommentDetailActivity.class);
        intent.putExtra("touuid", uuid);
        // The cast below needs the adapter's context to be an Activity, and it must follow
        // startActivity so that the slide applies to this launch.
        adapter.context.startActivity(intent);
        ((Activity) adapter.context).overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Taking linkColor from the paint keeps names in the text view's link color, while the
        // underline stays off.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
