/*
 * Handler bound to the adapter; handleMessage only passes each message to the base Handler and
 * does nothing more.
 */
package com.jaldatec.rrp.adapter;

import android.os.Handler;
import android.os.Message;

class InteractionReplyHandler extends Handler {
    final FcircleFeedAdapter adapter;

    InteractionReplyHandler(FcircleFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

    }
}
