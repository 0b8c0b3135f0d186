/*
 * Keeps three sets of basic data (general, address and job class) in config. onCreate seeds any
 * missing set from bundled asset files. Each start sends the version check, and
 * ApiRequest.handleResponse uses its reply to refetch outdated sets. No Handler is given, so the
 * reply and all follow-up fetches are processed inside ApiRequest.
 */
package com.jaldatec.rrp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.AssetUtils;

import java.util.HashMap;

public class UserBaseInfoService extends Service {

    private HashMap<String, String> params = new HashMap<String, String>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Seeding only fills blank entries and writes no version key, so a set seeded here is
        // still refetched from the server unless a version was saved earlier.
        if (AppUtils.isBlank(AppUtils.getConfigString(this, "baseInfo"))) {
            String assetJson = AssetUtils.readAssetText(this, "baseInfo.json");
            if (AppUtils.isNotBlank(assetJson)) {
                AppUtils.putConfigString(this, "baseInfo", assetJson);
            }
        }

        if (AppUtils.isBlank(AppUtils.getConfigString(this, "addressInfo"))) {
            String assetJson = AssetUtils.readAssetText(this, "addressInfo.json");
            if (AppUtils.isNotBlank(assetJson)) {
                AppUtils.putConfigString(this, "addressInfo", assetJson);
                //标记本地已有地址数据
                AppUtils.putConfigBoolean(this, "addressFlag", true);
            }
        }

        if (AppUtils.isBlank(AppUtils.getConfigString(this, "jobInfo"))) {
            String assetJson = AssetUtils.readAssetText(this, "jobInfo.json");
            if (AppUtils.isNotBlank(assetJson)) {
                AppUtils.putConfigString(this, "jobInfo", assetJson);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips the request and returns the incoming flags value unchanged as the
        // start mode.
        if (intent != null) {
            params.put("sessionid", RrpApplication.getInstance().getSessionId());
            params.put("uuid", RrpApplication.getInstance().getUuid());
            new ApiRequest(this.getApplicationContext(), "http://app.example/index.php/Home/Basic/getBasicVersion", params, null, 0);
            flags = super.onStartCommand(intent, flags, startId);
        }
        return flags;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

}
