/*
 * Handles the friend-list reply for FcircleFriendsActivity. Message 0 carries the response text;
 * when its "result" is "0" and "data" is not empty, the friends are parsed, stored with tag "2"
 * and both lists are rebuilt. Other message codes, other results and malformed JSON change
 * nothing.
 */
package com.jaldatec.rrp.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于接收获取朋友列表的handler
 */

class FriendListHandler extends Handler{
    final FcircleFriendsActivity activity;

    FriendListHandler(FcircleFriendsActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                try {
                    // 服务器获取的数据是字符串需要转换成Json
                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    String result = jsonObject.getString("result");
                    if(result.equals("0")){
                        String output = jsonObject.getString("data");
                        if(!TextUtils.isEmpty(output)){
                            activity.insystemList = activity.parserFriendList(output);
                            // Must run before setInsysAdapter, which clears insystemList, the same
                            // list object, before reloading it from the store.
                            activity.dao.updateContacts(activity.insystemList, "2");
                            activity.setInsysAdapter();
                            activity.setUninsysAdapter();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
