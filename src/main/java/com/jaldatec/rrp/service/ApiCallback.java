/*
 * Receives the HTTP outcome of one ApiRequest and routes it either to the request's Handler as a
 * Message or, when there is no Handler, back into ApiRequest.handleResponse. Failures and
 * unparseable bodies become what 1 and reach only a Handler. Successes become what 0 with the raw
 * JSON string in obj. Most endpoints first pass through AppUtils.handleLoginExpired, which can
 * swallow the response.
 */
package com.jaldatec.rrp.service;

import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaldatec.rrp.bean.ResultBean;
import com.jaldatec.rrp.utils.AppUtils;

class ApiCallback extends RequestCallBack<String> {

    final ApiRequest request;
    /**
     * This is the Message created in ApiRequest.send for this request, and whichever outcome
     * method runs fills it in and sends it.
     */
    private final Message message;

    ApiCallback(ApiRequest apiRequest, Message message) {
        this.request = apiRequest;
        this.message = message;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // With no Handler a failure is dropped silently, and handleResponse is never called for
        // it.
        if (request.callbackHandler != null) {
            message.what = 1;
            request.callbackHandler.sendMessage(message);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        ResultBean resultBean = null;
        try {
            resultBean = new Gson()
                    .fromJson(response.result, ResultBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (resultBean != null) {
            // These five endpoints skip the login-expiry check, so a parsed response for them
            // always reaches the Handler or handleResponse.
            if (request.url.equals("http://app.example/index.php/Home/User/commitlocation") //上传用户位置信息
                    || request.url.equals("http://app.example/index.php/Home/User/checksession") //验证session是否失效
                    || request.url.equals("http://app.example/index.php/Home/Profile/uploadImg") //上传图片
                    || request.url.equals("http://app.example/index.php/Home/Basic/getBasicVersion") //获取基础信息版本号
                    || request.url.equals("http://app.example/index.php/Home/Profile/delTag")) { //删除标签
                if (request.callbackHandler != null) {
                    message.what = 0;
                    message.obj = response.result;
                    request.callbackHandler.sendMessage(message);
                } else {
                    request.handleResponse(response.result);
                }
            } else {
                // When handleLoginExpired returns true the response is consumed here, and neither
                // the Handler nor handleResponse receives it.
                if (!AppUtils.handleLoginExpired(request.context,
                        resultBean.result)) {
                    if (request.callbackHandler != null) {
                        message.what = 0;
                        message.obj = response.result;
                        request.callbackHandler.sendMessage(message);
                    } else {
                        request.handleResponse(response.result);
                    }
                }
            }

        } else {
            if (request.callbackHandler != null) {
                message.what = 1;
                request.callbackHandler.sendMessage(message);
            }
        }
    }
}
