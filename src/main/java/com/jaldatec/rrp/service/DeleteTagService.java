/*
 * Deletes a tag by id from local storage first, then asks the server to delete it, and stops once
 * DeleteTagHandler receives any reply.
 */
package com.jaldatec.rrp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;

import java.util.HashMap;

public class DeleteTagService extends Service {

    private Handler handler = new DeleteTagHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null restart intent does nothing and asks not to be restarted.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String tagId = intent.getStringExtra("tagid");
        // The local delete happens even with no network. In that case ApiRequest sends nothing, so
        // no reply arrives and the service keeps running.
        LocalDataManager.getInstance(this).deleteTag(tagId);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", RrpApplication.getInstance().getSessionId());
        params.put("uuid", RrpApplication.getInstance().getUuid());
        params.put("tagid", tagId);
        new ApiRequest(this.getApplicationContext(), "http://app.example/index.php/Home/Profile/delTag", params, handler, 3000);
        return super.onStartCommand(intent, flags, startId);
    }

}
