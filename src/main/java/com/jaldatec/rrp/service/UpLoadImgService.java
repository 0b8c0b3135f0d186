/*
 * Uploads the image at HeadImageConfig.headImagePath as a Base64 string together with the current
 * uuid and session id. UpLoadImgHandler stops the service when the upload succeeds.
 */
package com.jaldatec.rrp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.HeadImageConfig;
import com.jaldatec.rrp.utils.ImageUtils;

import java.util.HashMap;

public class UpLoadImgService extends Service {
    /**
     * This map is shared across starts, and each start overwrites the same three keys.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    private String encodedImage = null;
    boolean uploadFailed;
    private Handler handler = new UpLoadImgHandler(this);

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
        // The intent is never read, so a null restart intent still triggers an upload of whatever
        // file is at the path.
        encodedImage = ImageUtils.encodeImageToBase64(HeadImageConfig.headImagePath);
        // The application object must be an RrpApplication, or this cast throws
        // ClassCastException.
        params.put("uuid", ((RrpApplication) this.getApplicationContext()).getUuid());
        params.put("sessionid", ((RrpApplication) this.getApplicationContext()).getSessionId());
        params.put("file", encodedImage);
        new ApiRequest(this.getApplicationContext(), "http://app.example/index.php/Home/Profile/uploadImg", params, handler, 0);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
