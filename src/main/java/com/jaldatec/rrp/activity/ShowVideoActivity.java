/*
 * Plays a video from a local file, downloading it first from remotepath when the local file is
 * absent, then hands the file to a VideoView with standard media controls.
 */
package com.jaldatec.rrp.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 播放视频：extras localpath（本机文件，在时播放它）、remotepath（否则先下载到 localpath 再播放）、secret
 */
public class ShowVideoActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showvideo_activity);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		String localPath = getIntent().getStringExtra("localpath");
		// An existing local file is played directly and no download is made.
		if (localPath != null && new File(localPath).exists()) {
			play(new File(localPath));
			return;
		}
		// Without a local path the download goes to a uniquely named file in the cache directory;
		// with a path whose file is missing it goes to that path, so the next open finds it.
		if (localPath == null) {
			localPath = new File(getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4").getPath();
		}
		new HttpUtils().download(getIntent().getStringExtra("remotepath"), localPath, false, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						play(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						AppUtils.showToast(ShowVideoActivity.this, "视频下载失败");
					}
				});
	}

	private void play(File file) {
		videoView.setVideoURI(Uri.fromFile(file));
		videoView.start();
	}
}
