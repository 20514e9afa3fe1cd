/*
 * Shows a list of schools or class sessions, filtered by a start and end date the user picks, and
 * opens a detail or entry screen for the tapped row. onCreate reads the type extra, sets the
 * title, hooks both date fields to one watcher and builds the list. The watcher and onRestart
 * rebuild the list the same way. getListview replaces the shared static adapter on each call, and
 * the scroll and click handlers read rows from that adapter's list. The tapped row's JSON fields
 * and the type decide which screen opens and which extras it receives.
 */
package com.brirora.evaluation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirora.evaluation.adapter.SchoolInfoAdapter;
import com.brirora.evaluation.utils.DatePickDialogUtil;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONException;

public class SchoolList extends BaseActivity {

	/**
	 * Static, so other classes can reach it by name. It is replaced on each getListview call, and
	 * the listeners here read whichever adapter is current.
	 */
	@SuppressLint("StaticFieldLeak")
	public static SchoolInfoAdapter adapter;

	private ListView listview;

	private TextView time1, time2, title;

	/**
	 * These stay empty until the watcher runs, so the first load passes empty date filters to the
	 * adapter.
	 */
	private String startTime = "", endTime = "";

	/**
	 * Defaults to 2 when the launching intent has no type extra. Types 1 and 5 share one title and
	 * 6 gets its own. The value is also passed to the adapter as a string.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_list);

		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		title = (TextView) findViewById(R.id.title);
		listview = (ListView) findViewById(R.id.listview);

		type = getIntent().getIntExtra("type", 2);
		if (type == 1 || type == 5)
			title.setText("我视导的学校");
		else if (type == 6)
			title.setText("随堂听课详情");

		time1.addTextChangedListener(textWatcher);
		time2.addTextChangedListener(textWatcher);

		getListview();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the list each time the activity returns to the front, so coming back from a
		// screen opened by a row click shows freshly loaded rows.
		getListview();
	}

	public void getListview() {

		AppLoading.show(this);

		// A new adapter is built with the current filters and type; the old one is dropped rather
		// than refiltered.
		adapter = new SchoolInfoAdapter(this, startTime, endTime, type + "");
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时加载更多
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Fires only when scrolling stops with the final row on screen. For example,
					// with 20 rows loaded the last visible position is 19, which equals count-1,
					// so more rows are requested.
					adapter.upData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A missing key in the row throws JSONException, which is printed and skips
				// startActivity, so the tap does nothing.
				try {
					Intent intent = new Intent();
					// Default type 2; later putExtra calls with the same key replace it.
					intent.putExtra("type", 2);
					intent.putExtra("schoolName",
							adapter.list.getJSONObject(position).getString("schoolName"));
					intent.putExtra("schoolId",
							adapter.list.getJSONObject(position).getString("schoolId"));
					intent.putExtra("activityId",
							adapter.list.getJSONObject(position).getString("activityId"));
					intent.putExtra("caseInfoId",
							adapter.list.getJSONObject(position).getString("caseInfoId"));
					intent.putExtra("evaluateTime",
						adapter.list.getJSONObject(position).getLong("evaluateTime"));
					intent.putExtra("groupId",
						adapter.list.getJSONObject(position).getString("groupid"));

					// Type 1 opens PrimaryIndices with type 2. Type 5 also opens it, with a mode
					// chosen by isShow. Every other type, including the default 2 and 6, opens a
					// lecture screen with subject, grade, class and teacher extras.
					if (type == 1)
						intent.setClass(SchoolList.this, PrimaryIndices.class);
					else if (type == 5) {
						// isShow 为 "1" 时只读查看
						if (adapter.list.getJSONObject(position)
								.getString("isShow").equals("1")) {
							intent.putExtra("type", 2);
							intent.putExtra("submit", "submit_gone");
						} else
							intent.putExtra("type", type);
						intent.setClass(SchoolList.this, PrimaryIndices.class);
					} else {
						intent.putExtra("xkCode",
								adapter.list.getJSONObject(position).getString("xkCode"));
						intent.putExtra("njCode",
								adapter.list.getJSONObject(position).getString("njCode"));
						intent.putExtra("bjCode",
								adapter.list.getJSONObject(position).getString("bjCode"));
						intent.putExtra("teacher",adapter.list.getJSONObject(position).getString("teaacherName"));
						intent.putExtra("subject",adapter.list.getJSONObject(position).getString("teachSubject"));

						// isShow 为 "1" 时查看详情，否则进入未提交页面
						if (adapter.list.getJSONObject(position)
								.getString("isShow").equals("1")) {
							intent.putExtra("type", 2);
							intent.setClass(SchoolList.this, LectureInfo.class);
						} else {
							intent.putExtra("type", 6);
							intent.setClass(SchoolList.this,UncommitActivity.class);
						}
					}
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after either date field changes. The list reloads only when both fields hold a
			// picked value rather than their placeholder text.
			startTime = time1.getText().toString();
			endTime = time2.getText().toString();
			if (!startTime.equals("开始时间") && !endTime.equals("结束时间")) {
				// Removing the dashes turns each date text into one integer, so end >= start can
				// compare them. This orders correctly when both texts share the same fixed-width
				// layout.
				int start = Integer.parseInt(startTime.replace("-", ""));
				int end = Integer.parseInt(endTime.replace("-", ""));
				if (end >= start)
					getListview();
				else
					showText("结束时间不能小于开始时间");
			}
		}
	};

	/**
	 * 日期选择
	 */
	public void TimeChioce1(View v) {
		// Opens a picker that writes into time1, which fires the watcher.
		DatePickDialogUtil dateTimePicKDialog = new DatePickDialogUtil(this);
		dateTimePicKDialog.dateTimePickDialog(time1);
	}

	/**
	 * 日期选择
	 */
	public void TimeChioce2(View v) {
		DatePickDialogUtil dateTimePicKDialog = new DatePickDialogUtil(this);
		dateTimePicKDialog.dateTimePickDialog(time2);
	}
}
