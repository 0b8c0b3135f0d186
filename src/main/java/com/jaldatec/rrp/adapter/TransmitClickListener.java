/*
 * Records the current user's forward of a feed item at most once. On a feed not yet forwarded, it
 * adds a forward named after the user to the feed's own transmit list and marks the feed
 * forwarded. It then rebuilds the interaction views, sends the forward request and raises the
 * shown forward count. Whichever branch runs, it finally asks the adapter to redraw. Unlike the
 * comment and praise paths, the transmit list is taken from the feed rather than passed to the
 * constructor.
 */
package com.jaldatec.rrp.adapter;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.FcircleFeeds;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.ArrayList;

class TransmitClickListener implements View.OnClickListener {
    final FcircleFeedAdapter adapter;
    private final int position;
    private final ArrayList comments;
    private final ArrayList praises;
    private final FcircleFeeds.Feed feed;
    private final LinearLayout layout;
    private final String feedId;


    TransmitClickListener(FcircleFeedAdapter adapter, int position, FcircleFeeds.Feed feed,
			ArrayList comments, ArrayList praises,
            LinearLayout layout, String feedId) {
        this.adapter = adapter;
        this.position = position;
        this.feed = feed;
        this.comments = comments;
        this.praises = praises;
        this.layout = layout;
        this.feedId = feedId;
    }

    @Override
    public void onClick(View v) {
        Log.e("转发", position + "");
        // A missing flag counts as not yet forwarded, so the equals call below never runs on null.
        if (feed.istransmit == null) {
            feed.istransmit = "0";
        }

        if (feed.istransmit.equals("0")) {
            FcircleFeeds.Transmit transmit = new FcircleFeeds.Transmit();
            transmit.name = RrpApplication.getInstance().getUsername();
            // The forward joins the feed's own list, so the rebind below keeps showing it.
            if (feed.transmit == null) {
                feed.transmit = new ArrayList<FcircleFeeds.Transmit>();
            }
            ArrayList transmits = feed.transmit;
            transmits.add(transmit);

            // Marking the feed forwarded makes the guard above skip any later tap on this feed.
            feed.istransmit = "1";
            adapter.addInteractionViews(comments, praises, transmits, layout);

            adapter.sendComment(feedId, "http://app.example/index.php/Home/Feed/transFeed", "");

            // An empty label becomes "1"; a label of "7" parses to 7 and is shown as "8".
            String preCount = adapter.transmitViews.get(position).getText().toString();
            if (AppUtils.isBlank(preCount)) {
                adapter.transmitViews.get(position).setText("1");
            } else {
                int count = Integer.valueOf(preCount) + 1;
                adapter.transmitViews.get(position).setText(count + "");
            }
        }
        adapter.notifyDataSetChanged();
    }
}
