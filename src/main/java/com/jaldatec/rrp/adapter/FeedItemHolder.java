/*
 * Holds the views shared by every feed item: avatar, praise, comment and transmit counts, and the
 * header and body layouts, tied to their adapter.
 */
package com.jaldatec.rrp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FeedItemHolder {
    ImageView avatar;
    TextView commentCountView;
    TextView transmitCountView;
    LinearLayout bodyLayout;
    LinearLayout headerLayout;
    TextView praiseCountView;
    final FcircleFeedAdapter adapter;

    public FeedItemHolder(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
