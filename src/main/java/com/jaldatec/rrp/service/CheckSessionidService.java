/*
 * A started service that asks the server to validate the stored session id, uuid and device id.
 * The reply goes to CheckSessionHandler, which refreshes those values and stops the service.
 */
package com.jaldatec.rrp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaldatec.rrp.application.RrpApplication;

import java.util.HashMap;

public class CheckSessionidService extends Service {

    private Handler handler = new CheckSessionHandler(this);
    /**
     * 该值为1时表示要跳转到登录页面，否则不跳转
     */
    int jumpToLogin;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The value comes from the "position" extra and defaults to 0. On a restart with a
            // null intent the previous value is kept, which is 0 for a new instance.
            jumpToLogin = intent.getIntExtra("position", 0);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", RrpApplication.getInstance().getSessionId());
        params.put("uuid", RrpApplication.getInstance().getUuid());
        params.put("deviceid", RrpApplication.getInstance().getAppDeviceId());
        new ApiRequest(this.getApplicationContext(), "http://app.example/index.php/Home/User/checksession", params, handler, 0);
        // Returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

}
