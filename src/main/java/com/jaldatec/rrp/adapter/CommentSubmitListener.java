/*
 * Submits the typed comment for one feed item. For non-blank text, it appends a comment named
 * after the current user to the item's comment list and raises the displayed count. It then
 * rebuilds the interaction views in the item's layout, sends the text with the feed id and clears
 * the input. Blank text only toggles the keyboard and leaves the field as it is.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.FcircleFeeds;
import com.jaldatec.rrp.utils.AppUtils;

import java.util.ArrayList;

class CommentSubmitListener implements View.OnClickListener {
    final CommentButtonListener owner;
    private final int position;
    private final ArrayList comments;
    private final ArrayList praises;
    private final LinearLayout layout;
    private final String feedId;
	private final ArrayList transmits;

    CommentSubmitListener(CommentButtonListener owner, int position, ArrayList comments,
						 ArrayList praises, ArrayList transmits, LinearLayout layout,
                          String feedId) {
        this.owner = owner;
        this.position = position;
        this.comments = comments;
        this.praises = praises;
        this.transmits = transmits;
        this.layout = layout;
        this.feedId = feedId;
    }

    @Override
    public void onClick(View v) {
        Log.e("pinglun", position + "");
        InputMethodManager inputManager = (InputMethodManager) owner.adapter.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        String text = owner.adapter.commentInput.getText().toString();

        if (AppUtils.isNotBlank(text)) {
            FcircleFeeds.Comments comment = new FcircleFeeds.Comments();
            comment.cmtname = RrpApplication.getInstance().getUsername();
            comment.comment = text;
            comments.add(comment);

            // The count label at this position is read and raised by one: an empty label becomes
            // "1", and a label of "4" parses to 4 and is shown as "5".
            String preCount = owner.adapter.commentViews.get(position).getText().toString();
            if (AppUtils.isBlank(preCount)) {
                owner.adapter.commentViews.get(position).setText("1");
            } else {
                int count = Integer.valueOf(preCount) + 1;
                owner.adapter.commentViews.get(position).setText(count + "");
            }

            // The comment list was already extended above, so rebuilding from it makes the new
            // comment appear in the layout right away.
            owner.adapter
                    .addInteractionViews(comments, praises, transmits, layout);
            owner.adapter.sendComment(feedId, "http://app.example/index.php/Home//Feed/feedCmt", text);
            // The input is cleared only on the non-blank path, after the text has been read and
            // sent.
            owner.adapter.commentInput.setText("");
        }
    }
}
