// Stand-in for Easemob SDK 2.x EMCallBack: result of a log-in or a send.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
