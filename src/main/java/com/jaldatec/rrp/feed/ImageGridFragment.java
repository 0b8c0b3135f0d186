/*
 * Video picker grid. Cell 0 launches the system camera to record a clip; cells 1 onward are the
 * device's videos, newest first, queried once in onCreate. Tapping a video, or finishing a
 * recording, goes through choose. choose refuses files over the size limit with a toast; otherwise
 * it hands path and dur back as the host activity's result and finishes it. The adapter, scroll
 * listener and layout listener are built with this fragment. Its package-visible fields hold the
 * column sizes, the video list and the thumbnail loader.
 */
package com.jaldatec.rrp.feed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldatec.rrp.R;
import com.jaldatec.rrp.bean.VideoEntity;
import com.jaldatec.rrp.utils.AppUtils;
import com.jaldatec.rrp.utils.video.VideoImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频：第一格录一段新视频，其余是本机的视频（新的在前）。选中的视频以 path 与 dur（毫秒）交回。
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final int REQUEST_CODE_RECORD = 100;
	/**
	 * 10 MB in bytes (10 × 1024 × 1024 = 10,485,760); choose refuses any video whose size is
	 * strictly larger.
	 */
	private static final long MAX_SIZE = 10 * 1024 * 1024;

	int columnWidth;
	int columnSpacing;
	VideoGridAdapter gridAdapter;
	List<VideoEntity> videos = new ArrayList<VideoEntity>();
	VideoImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		// 100 dp and 2 dp in pixels; at density 2.0 these are 200 px columns with 4 px spacing.
		columnWidth = (int) (100 * density);
		columnSpacing = (int) (2 * density);
		imageLoader = new VideoImageLoader();
		// Queried once here and never refreshed. A new recording skips the list and is returned
		// straight through choose.
		videos = queryVideos(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_grid_fragment, container, false);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		gridAdapter = new VideoGridAdapter(this, getActivity());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new VideoScrollListener(this));
		// Registered on the view tree, so the listener is called after each layout pass of the
		// grid.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ColumnLayoutListener(this, gridView));
		return view;
	}

	/**
	 * Reads path, duration and size for every row at uri, newest DATE_ADDED first. Indexes 0, 1
	 * and 2 follow the projection order. A null cursor gives an empty list.
	 */
	private List<VideoEntity> queryVideos(Uri uri) {
		List<VideoEntity> list = new ArrayList<VideoEntity>();
		Cursor cursor = getActivity().getContentResolver().query(uri, new String[] { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE }, null, null,
				MediaStore.Video.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			VideoEntity video = new VideoEntity();
			video.filePath = cursor.getString(0);
			video.duration = cursor.getInt(1);
			video.size = cursor.getLong(2);
			list.add(video);
		}
		cursor.close();
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the record cell, so position p maps to videos[p - 1]; position 3 picks the
		// third-newest video.
		if (position == 0) {
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CODE_RECORD);
			return;
		}
		choose(videos.get(position - 1));
	}

	private void choose(VideoEntity video) {
		if (video.size > MAX_SIZE) {
			AppUtils.showToast(getActivity(), "暂不支持大于10M的视频！");
			return;
		}
		// The caller receives a String extra path and an int extra dur.
		getActivity().setResult(Activity.RESULT_OK,
				new Intent().putExtra("path", video.filePath).putExtra("dur", video.duration));
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The recorded clip's URI is queried with the same projection, and its first row is passed
		// to choose as if tapped, so the size limit applies to recordings too.
		if (requestCode == REQUEST_CODE_RECORD && resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			List<VideoEntity> recorded = queryVideos(data.getData());
			if (!recorded.isEmpty()) {
				choose(recorded.get(0));
			}
		}
	}
}
