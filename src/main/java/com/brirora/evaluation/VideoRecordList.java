/*
 * Variant of PhotoList for ".mp4" files that reuses its capture path with the system video capture
 * action and draws rows with FileAdapter3.
 */
package com.brirora.evaluation;

import android.provider.MediaStore;
import android.widget.BaseAdapter;

import com.brirora.evaluation.adapter.FileAdapter3;

import java.util.List;

/**
 * 某一指标文件夹里的视频；打开时调用相机录一段新的存入该文件夹
 */
public class VideoRecordList extends PhotoList {

	@Override
	protected String suffix() {
		return ".mp4";
	}

	@Override
	protected void capture() {
		capture(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	@Override
	protected BaseAdapter adapter(List<String> urls) {
		return new FileAdapter3(this, urls);
	}
}
