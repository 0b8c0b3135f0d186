/*
 * Handles the session-check reply for CheckSessionidService. On what 0 it parses a LoginBean and
 * stores any non-blank session id and uuid in RrpApplication. It then opens the login screen when
 * the service's jumpToLogin is 1 and stops the service.
 */
package com.jaldatec.rrp.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jaldatec.rrp.activity.LoginActivity;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.bean.LoginBean;
import com.jaldatec.rrp.utils.AppUtils;

class CheckSessionHandler extends Handler {

    final CheckSessionidService service;

    CheckSessionHandler(CheckSessionidService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        String info = (String) msg.obj;
        // Only what 0 is handled, so a failure message (what 1) or a null parse result leaves the
        // service running.
        switch (msg.what) {
            case 0:
                LoginBean loginBean = AppUtils.fromJson(info, LoginBean.class);
                if (loginBean != null) {
                    if (AppUtils.isNotBlank(loginBean.data.sessionid)) {
                        RrpApplication.getInstance().setSessionId(loginBean.data.sessionid);
                    }
                    if (AppUtils.isNotBlank(loginBean.data.uuid)) {
                        RrpApplication.getInstance().setUuid(loginBean.data.uuid);
                    }
                    Intent intent = new Intent();
                    if (service.jumpToLogin == 1) {
                        intent.setClass(service.getApplicationContext(), LoginActivity.class);
                        // NEW_TASK is required because the activity is started from a service
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        service.startActivity(intent);
                    }
                    service.stopSelf();
                }
                break;
        }
    }
}
