/*
 * Shows in a grid the files of one folder, named by the "filePath" intent extra, and starts a
 * capture into that folder when first created. The hooks suffix, capture and adapter let
 * subclasses change the file type, how a new file is made and how rows are drawn. showFiles
 * rebuilds the grid from the folder after every capture result.
 */
package com.brirora.evaluation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.brirora.evaluation.adapter.FileAdapter1;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 某一指标文件夹(filePath)里的照片；打开时调用相机拍一张新的存入该文件夹
 */
public class PhotoList extends BaseActivity {
	protected String filePath;
	private GridView gridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridview);
		filePath = getIntent().getStringExtra("filePath");
		gridview = (GridView) findViewById(R.id.gridview);
		showFiles();
		// A non-null state means the activity is being recreated, for example after rotation, so
		// no second capture is started.
		if (savedInstanceState == null) {
			capture();
		}
	}

	// 文件夹里本页显示的文件类型
	protected String suffix() {
		return ".jpg";
	}

	protected void capture() {
		capture(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	protected void capture(String action) {
		Intent intent = new Intent(action);
		// The new file is named by the current time in milliseconds plus suffix, e.g. time 12345
		// gives "12345.jpg" in filePath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath, System.currentTimeMillis() + suffix())));
		startActivityForResult(intent, 1);
	}

	protected BaseAdapter adapter(List<String> urls) {
		return new FileAdapter1(this, urls);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid is rebuilt for any request and result code, including a cancelled capture, so
		// it matches whatever the folder now holds.
		showFiles();
	}

	private void showFiles() {
		List<String> urls = new ArrayList<String>();
		// listFiles returns null when the path is not a readable directory; the grid then gets an
		// empty list.
		File[] files = new File(filePath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(suffix())) {
					urls.add(Uri.fromFile(file).toString());
				}
			}
		}
		gridview.setAdapter(adapter(urls));
	}
}
