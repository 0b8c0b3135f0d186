/*
 * Handles the reply to the resume-import POST; both outcomes dismiss the loading dialog. On
 * success it reads "result": "0" shows a success toast, sets static flags on
 * PersonalDetailActivity and MineFragment, hides the keyboard and finishes the activity. "1" shows
 * a failure toast. Any other value, or invalid JSON, only logs and leaves the form open.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.jaldatec.rrp.feed.MineFragment;
import com.jaldatec.rrp.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络，导入简历的callback
 */

class ImportResumeCallback extends RequestCallBack<String>{
    final ImportResumeActivity activity;

    ImportResumeCallback(ImportResumeActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Only logs, with no toast, so the user stays on the form and may submit again.
        LogUtils.i(msg);
        LoadingDialog.dismissLoading();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LoadingDialog.dismissLoading();
        LogUtils.i(responseInfo.result);
        try {
            JSONObject jsonObject=new JSONObject(responseInfo.result);
            String result=jsonObject.getString("result");
            if(result.equals("0")){
                Toast.makeText(activity, "导入简历成功", Toast.LENGTH_SHORT).show();
                // Static flags set for other screens to read; nothing here clears them.
                PersonalDetailActivity.importResume = true;
                MineFragment.firstLoad = true;
                //隐藏输入法
                InputMethodManager manager = ((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
                // Uses the window token of tv_ensure because the keyboard is hidden per window,
                // and the activity is finished right after.
                manager.hideSoftInputFromWindow(activity.tv_ensure.getWindowToken(), 0);
                activity.finish();
            }
            if(result.equals("1")){
                Toast.makeText(activity, "导入简历失败", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
