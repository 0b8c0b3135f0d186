/*
 * Stops DeleteTagService on any reply, success or failure, because what is never checked.
 */
package com.jaldatec.rrp.service;

import android.os.Handler;
import android.os.Message;

class DeleteTagHandler extends Handler {

    final DeleteTagService service;

    DeleteTagHandler(DeleteTagService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        service.stopSelf();
    }
}
