/*
 * Sends a JSON POST to one endpoint and hands the reply through ApiCallback either to the caller's
 * Handler or, when there is no Handler, to handleResponse here. Construction is the whole call:
 * the constructor builds the body from the field map and sends it at once, and it does nothing
 * when there is no network. handleResponse drives the basic-data sync. It compares the version
 * reply with the versions saved in config and fetches each outdated set with a new request that
 * carries the server's version. The data and that version are saved together only when the fetch
 * reports result "0".
 */
package com.jaldatec.rrp.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jaldatec.rrp.bean.BaseVersion;
import com.jaldatec.rrp.bean.ResultBean;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.DataUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Random;

import org.apache.http.entity.StringEntity;

public class ApiRequest {

    private HttpUtils httpUtils = null;
    private RequestParams requestParams = null;

    /**
     * This map is sent as the JSON body, and any follow-up fetch reuses it unchanged as its own
     * body.
     */
    private Map<String, String> fields;
    String url;
    Context context;
    Handler callbackHandler;
    /**
     * This is a random id from 10000 to 99999 (nextInt(90000) gives 0..89999, and 10000 is added),
     * and it is used only to tag log lines.
     */
    int requestId = 0;
    /** 拉取基础数据时服务器报的版本号，数据到达后才保存 */
    String version;

    public ApiRequest(Context context, String url,
                      Map<String, String> fields, Handler handler, int timeout) {
        // With no network every field stays null, so no request is sent and no callback ever runs.
        if (!AppUtils.isNoNetwork(context)) {
            this.context = context;
            this.url = url;
            this.fields = fields;
            this.callbackHandler = handler;
            this.httpUtils = new HttpUtils(timeout);
            this.requestParams = new RequestParams();
            try {
                requestId = new Random().nextInt(90000) + 10000;
                Log.e("请求" + requestId + "的地址URL ===", url);
                requestParams.setBodyEntity(new StringEntity(DataUtil.mapToJson(fields),
                        "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.send();
        }
    }

    private void send() {
        Message msg = new Message();
        httpUtils.send(HttpMethod.POST, url, requestParams,
                new ApiCallback(this, msg));
    }


    /**
     * 处理服务器端相应请求返回的信息
     */
    final void handleResponse(String response) {
        // Example: saved basicversion "3" and server "4" cause getBasicInfo to be fetched with
        // version "4"; when that fetch answers result "0", baseInfo and basicversion "4" are
        // saved. A blank saved version, as on first run, always triggers the fetch.
        if (url.equals("http://app.example/index.php/Home/Basic/getBasicVersion")) {
            //判断服务器基础数据跟APP本地基础数据是否一致
            BaseVersion baseVersion = AppUtils.fromJson(response, BaseVersion.class);
            String addressVersion = AppUtils.getConfigString(context, "addressversion");
            //用于判断基础数据版本号是否相同
            String basicVersion = AppUtils.getConfigString(context, "basicversion");
            //用于判断职位基础数据版本号是否相同
            String jobClassVersion = AppUtils.getConfigString(context, "jobclassversion");
            if (baseVersion != null && baseVersion.result.equals("0")) {
                if (AppUtils.isNotBlank(basicVersion) && basicVersion.equals(baseVersion.data.basicversion)) {
                    //基础数据和本地版本号一致，不需要操作
                } else {
                    // url on this request is overwritten before each fetch and passed to it. The
                    // new request matches on its own url when its reply arrives.
                    url = "http://app.example/index.php/Home/Basic/getBasicInfo";
                    fetch(url, baseVersion.data.basicversion);
                }
                if (AppUtils.isNotBlank(addressVersion) && addressVersion.equals(baseVersion.data.addressversion)) {
                    //省市区基础数据和本地版本号一致，不需要操作
                } else {
                    url = "http://app.example/index.php/Home/Basic/getAddress";
                    fetch(url, baseVersion.data.addressversion);

                }
                if (AppUtils.isNotBlank(jobClassVersion) && jobClassVersion.equals(baseVersion.data.jobclassversion)) {
                    //职位基础数据和本地版本号一致，不需要操作
                } else {
                    url = "http://app.example/index.php/Home/Basic/getJobClass";
                    fetch(url, baseVersion.data.jobclassversion);
                }

            }

        } else if (!"0".equals(AppUtils.fromJson(response, ResultBean.class).result)) {
            //拉取失败：不保存数据和版本号，下次启动再取
        } else if (url.equals("http://app.example/index.php/Home/Basic/getBasicInfo")) {
            Log.e("基础数据信息....", response);
            AppUtils.putConfigString(context, "baseInfo", response);
            AppUtils.putConfigString(context, "basicversion", version);
        } else if (url.equals("http://app.example/index.php/Home/Basic/getAddress")) {
            Log.e("地址基础信息....", response);
            //当基础地址信息返回时，发送checkrefresh广播
            Intent intent = new Intent();
            intent.setAction("checkrefresh");
            context.sendBroadcast(intent);
            AppUtils.putConfigString(context, "addressInfo", response);
            AppUtils.putConfigBoolean(context, "addressFlag", true);
            AppUtils.putConfigString(context, "addressversion", version);
        } else if (url.equals("http://app.example/index.php/Home/Basic/getJobClass")) {
            Log.e("职位基础信息....", response);
            AppUtils.putConfigString(context, "jobInfo", response);
            AppUtils.putConfigString(context, "jobclassversion", version);
        }
    }

    /**
     * Starts a follow-up request with this request's context and fields, no Handler and timeout 0,
     * so its reply comes back to handleResponse. version is set on the new object after its
     * constructor has already called send.
     */
    private void fetch(String url, String version) {
        new ApiRequest(context, url, fields, null, 0).version = version;
    }

}
