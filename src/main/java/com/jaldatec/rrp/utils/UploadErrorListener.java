/*
 * Called by the reply handler of ImageUtils.uploadImage when an upload fails.
 */
package com.jaldatec.rrp.utils;

import org.json.JSONObject;

/**
 * 图片上传失败，json 为服务器的返回（网络失败或无法解析时为 null）
 */
public interface UploadErrorListener {
	void upLoadErr(JSONObject json);
}
