/*
 * Reads an image file whole into Base64 and posts it, with the session id and uuid, to the upload
 * endpoint through ApiRequest. The reply goes to a Handler that turns it into a call to either the
 * ok listener or the error listener.
 */
package com.jaldatec.rrp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.jaldatec.rrp.application.RrpApplication;
import com.jaldatec.rrp.service.ApiRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {

	/**
	 * 把图片文件编码为 Base64；文件不存在或读不出时返回 null
	 */
	public static String encodeImageToBase64(String path) {
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				byte[] bytes = new byte[(int) file.length()];
				file.readFully(bytes);
				return Base64.encodeToString(bytes, Base64.DEFAULT);
			} finally {
				// finally closes the file after both a successful read and a failed one.
				file.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 上传头像（Profile/uploadImg，返回的 data 为图片地址），完成后在主线程回调
	 */
	public static void uploadImage(Context context, File file, final UploadOkListener okListener,
			final UploadErrorListener errorListener) {
		RrpApplication app = (RrpApplication) context.getApplicationContext();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", app.getSessionId());
		params.put("uuid", app.getUuid());
		params.put("file", encodeImageToBase64(file.getPath()));
		// new Handler() binds to the calling thread's looper, so uploadImage must be called from
		// the main thread for the callbacks to run there.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				JSONObject json = null;
				try {
					// Success means what is 0 and result is "0". Any other what, any other result,
					// or unparseable JSON calls the error listener. Its json is null unless the
					// reply parsed.
					if (msg.what == 0) {
						json = new JSONObject((String) msg.obj);
						if ("0".equals(json.getString("result"))) {
							okListener.upLoadOk(json);
							return;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				errorListener.upLoadErr(json);
			}
		};
		new ApiRequest(context, "http://app.example/index.php/Home/Profile/uploadImg", params, handler, 10000);
	}
}
