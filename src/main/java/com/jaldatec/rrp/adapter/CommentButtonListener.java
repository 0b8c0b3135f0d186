/*
 * Opens the shared comment input when a feed item's comment button is tapped. It focuses the
 * adapter's input field, toggles the soft keyboard and shows the adapter's root view. It then
 * rebinds the adapter's single send button to a new CommentSubmitListener that carries this item's
 * position, lists, layout and feed id. Because that send button is shared, the last comment button
 * tapped decides which feed a submitted comment belongs to.
 */
package com.jaldatec.rrp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

class CommentButtonListener implements View.OnClickListener {
    final FcircleFeedAdapter adapter;
    private final ArrayList comments;
    private final int position;
    private final ArrayList praises;
    private final LinearLayout layout;
	private final ArrayList transmits;
    private final String feedId;

    CommentButtonListener(FcircleFeedAdapter adapter, int position, ArrayList comments,
						 ArrayList praises, ArrayList transmits, LinearLayout layout,
                          String feedId) {
        this.adapter = adapter;
        this.position = position;
        this.comments = comments;
        this.praises = praises;
        this.transmits = transmits;
        this.layout = layout;
        this.feedId = feedId;
    }

    @Override
    public void onClick(View v) {
        Log.e("评论", position + "");
        adapter.commentInput.setFocusable(true);
        adapter.commentInput.setFocusableInTouchMode(true);
        adapter.commentInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) adapter.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it opens the keyboard only if it
        // was hidden.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        adapter.rootView.setVisibility(View.VISIBLE);
        adapter.sendButton.setOnClickListener(new CommentSubmitListener(this, position,
                comments, praises, transmits, layout, feedId));
    }
}
