/*
 * Shows MineFragment's avatar once a photo download ends. On success the downloaded file is
 * decoded; on failure the image at HeadImageConfig.headImagePath is shown instead. Either bitmap
 * is kept in fragment.avatarBitmap.
 */
package com.jaldatec.rrp.feed;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jaldatec.rrp.utils.HeadImageConfig;

import java.io.File;

class PhotoDownloadCallback extends RequestCallBack<File> {
	final MineFragment fragment;

	PhotoDownloadCallback(MineFragment mineFragment) {
		fragment = mineFragment;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.avatarBitmap = BitmapFactory
				.decodeFile(HeadImageConfig.headImagePath);
		fragment.avatarView.setImageBitmap(fragment.avatarBitmap);
	}

	@Override
	public void onSuccess(ResponseInfo<File> response) {
		Log.e("onSuccess", "成功..." + String.valueOf(response.result));

		String path = response.result.getAbsolutePath();

		fragment.avatarBitmap = BitmapFactory.decodeFile(path);
		fragment.avatarView.setImageBitmap(fragment.avatarBitmap);
	}
}
