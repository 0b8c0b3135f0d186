package com.jaldatec.rrp.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.data.LocalDataManager;

import org.apache.http.entity.StringEntity;
import org.json.JSONStringer;

public class AddressUploader {



	public static void uploadAddressList(Context context){
		LocalDataManager addressBook = LocalDataManager.getInstance(context);
		final JSONStringer params = new JSONStringer();
		try {
			params.object();
			params.key("uuid").value(RrpApplication.getInstance().getUuid());
			params.key("sessionid").value(RrpApplication.getInstance().getSessionId());
			params.key("addresslist");
			addressBook.writeContactsJson(params);
			params.endObject();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams postBody = new RequestParams();
			postBody.setBodyEntity(new StringEntity(params.toString(),"UTF-8"));
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.recruitapp.example/index.php/Home/Friend/loadAddressList", postBody,new AddressUploadCallback(context, addressBook));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
