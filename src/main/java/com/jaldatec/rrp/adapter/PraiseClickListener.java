/*
 * Records the current user's praise on a feed item at most once. If the feed is not yet praised,
 * it appends a praise named after the user, rebuilds the interaction views, sends the praise
 * request for the feed id, marks the feed praised and raises the displayed praise count. Whichever
 * branch runs, it then asks the adapter to redraw.
 */
package com.jaldatec.rrp.adapter;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.FcircleFeeds;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.ArrayList;

class PraiseClickListener implements View.OnClickListener {
    final FcircleFeedAdapter adapter;
    private final ArrayList praises;
    private final int position;
    private final ArrayList comments;
    private final ArrayList transmits;
    private final FcircleFeeds.Feed feed;
    private final LinearLayout layout;
    private final String feedId;

    PraiseClickListener(FcircleFeedAdapter adapter, int position, FcircleFeeds.Feed feed,
						ArrayList praises,
                        ArrayList comments, ArrayList transmits, LinearLayout layout,
                        String feedId) {
        this.adapter = adapter;
        this.position = position;
        this.feed = feed;
        this.praises = praises;
        this.comments = comments;
        this.transmits = transmits;

        this.layout = layout;
        this.feedId = feedId;
    }

    @Override
    public void onClick(View v) {
        Log.e("赞", position + "");

        // "0" means not yet praised; after the first tap ispraise is "1", so later taps only
        // trigger the redraw and add no second praise.
        if (feed.ispraise.equals("0")) {
            FcircleFeeds.Praise praise = new FcircleFeeds.Praise();
            praise.name = RrpApplication.getInstance().getUsername();
            praises.add(praise);
            adapter.addInteractionViews(comments, praises, transmits, layout);

            adapter.sendComment(feedId, "http://app.example/index.php/Home//Feed/praiseFeed", "");
            // Setting the flag on the feed object makes the guard above skip every later tap on
            // this feed.
            feed.ispraise = "1";

            String preCount = adapter.praiseViews.get(position).getText().toString();
            if (AppUtils.isBlank(preCount)) {
                adapter.praiseViews.get(position).setText("1");
            } else {
                // A label of "2" parses to 2 and is shown as "3"; an empty label was set to "1"
                // above.
                int count = Integer.valueOf(preCount) + 1;
                adapter.praiseViews.get(position).setText(count + "");
            }
        }
        adapter.notifyDataSetChanged();
    }
}
