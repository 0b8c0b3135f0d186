package com.jaldatec.rrp.utils;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.jaldatec.rrp.activity.FcircleFriendsActivity;
import com.jaldatec.rrp.data.LocalDataManager;

import org.json.JSONException;
import org.json.JSONObject;

class AddressUploadCallback extends RequestCallBack<String>{
	private final Context context;
	private final LocalDataManager addressBook;

	AddressUploadCallback(Context context,LocalDataManager addressBook) {
		super();
		this.context = context;
		this.addressBook = addressBook;
	}
	@Override
	public void onFailure(HttpException exception, String msg) {
		LogUtils.i("uploadcontactserror:"+msg);
	}
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtils.i("uploadcontactssus:"+responseInfo.result);
		try {
			JSONObject jsonObject = new JSONObject(responseInfo.result);
			if(jsonObject.getString("result").equals("0")){
				AppUtils.putConfigBoolean(context, "InsertContactnew", true);
				addressBook.resetContactTags();
				// 好友列表可能在通讯录到达服务器之前就已取过，好友界面再取一次
				if (context instanceof FcircleFriendsActivity) {
					((FcircleFriendsActivity) context).initData();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
