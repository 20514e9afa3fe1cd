/*
 * Variant of PhotoList for ".mp3" recordings: capture opens SoundRecordActivity with the same
 * folder path instead of a system intent, and rows are drawn by FileAdapter2.
 */
package com.brirora.evaluation;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.brirora.evaluation.adapter.FileAdapter2;

import java.util.List;

/**
 * 某一指标文件夹里的录音；打开时由 SoundRecordActivity 录一段新的存入该文件夹
 */
public class SoundRecordList extends PhotoList {

	@Override
	protected String suffix() {
		return ".mp3";
	}

	@Override
	protected void capture() {
		Intent intent = new Intent(this, SoundRecordActivity.class);
		intent.putExtra("filePath", filePath);
		// PhotoList.onActivityResult ignores the request code, so using 2 here still refreshes the
		// list on return.
		startActivityForResult(intent, 2);
	}

	@Override
	protected BaseAdapter adapter(List<String> urls) {
		return new FileAdapter2(this, urls);
	}
}
