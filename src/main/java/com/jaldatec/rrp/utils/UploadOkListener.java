/*
 * Called by the reply handler of ImageUtils.uploadImage when the reply's result is "0".
 */
package com.jaldatec.rrp.utils;

import org.json.JSONObject;

/**
 * 图片上传成功，json 为服务器的返回
 */
public interface UploadOkListener {
	void upLoadOk(JSONObject json);
}
