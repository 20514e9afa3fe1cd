/*
 * Shows a searchable, paged school list and starts one of two flows when a school is tapped.
 * Typing in the name field rebuilds the adapter with the trimmed filter, and stopping a scroll on
 * the last row asks the adapter for more. For type 1 a tap first calls casesetListM and, after
 * confirmation, opens PrimaryIndices with the raw response. Other types confirm at once and open
 * ListGrade with the school's period. Confirming finishes the earlier screens of the chain through
 * their static activity fields, then this one.
 */
package com.brirora.evaluation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirora.evaluation.adapter.SchoolAdapter;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONException;

public class ListSchool extends BaseActivity {
	public static SchoolAdapter adapter;
	private int type;
	/**
	 * schoolId and schoolName hold the last tapped row; if reading a row throws, the previous
	 * values stay in place.
	 */
	private String caseInfoId, activityId,groupId = "",xxmc = "",schoolId = "1",schoolName = "";
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_school);
		type = getIntent().getIntExtra("type", 1);
		caseInfoId = getIntent().getStringExtra("caseInfoId");
		activityId = getIntent().getStringExtra("activityId");
		groupId = getIntent().getStringExtra("groupId");
		listview = (ListView) findViewById(R.id.listview);
		((EditText) findViewById(R.id.xxmc)).addTextChangedListener(mTextWatcher);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
		getListview();
	}
	
	public void getListview() {
		AppLoading.show(this);
		// Each call builds a new adapter from the current xxmc filter plus id, groupId and
		// activityId read straight from the intent, and registers both listeners again.
		adapter = new SchoolAdapter(this, xxmc,getIntent().getStringExtra("id"),getIntent().getStringExtra("groupId"),getIntent().getStringExtra("activityId"));
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling stops with the last row visible.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					adapter.upData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AppLoading.show(ListSchool.this);
				try {
					// Both values are read before branching because each flow's dialog text and
					// extras use them.
					schoolId = adapter.list.getJSONObject(position).getString("id");
					schoolName = adapter.list.getJSONObject(position).getString("xxmc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Type 1 needs the server call before confirming, and its callbacks close the
				// loading; the other branch confirms at once, and there only Cancel closes the
				// loading shown above.
				if (type == 1) {
					http.casesetListM(caseInfoId, activityId, schoolId,groupId, new ResponseHandler() {
						@Override
						public void onSuccess(final String response) {
							AppLoading.close();
							new AlertDialog.Builder(ListSchool.this).setTitle("提示").setMessage("选择学校为"+ schoolName+ "，是否开始视导?").setCancelable(false)
									.setPositiveButton("确定",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											Intent intent = new Intent(ListSchool.this,PrimaryIndices.class);
											intent.putExtra("schoolName",schoolName);
											intent.putExtra("schoolId", schoolId);
											intent.putExtra("activityId", activityId);
											intent.putExtra("groupId", groupId);
											// The whole response string goes along unchanged as
											// the casesetListM extra.
											intent.putExtra("casesetListM", response);
											intent.putExtra("type", 1);
											startActivity(intent);
											// Finishing ListEvent and ListDistrict through their
											// static fields, ListGroup when present, and then this
											// screen clears the selection chain so Back does not
											// return to it.
											ListEvent.activity.finish();
											if (ListGroup.activity != null) ListGroup.activity.finish();
											ListDistrict.activity.finish();
											finish();
										}
									})
									.setNegativeButton("取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											dialog.dismiss();
										}
									}).show();
						}

						@Override
						public void onFailure(String message) {
							AppLoading.close();
							showText(message);
						}
					});
				} else {
					new AlertDialog.Builder(ListSchool.this).setTitle("提示").setMessage("选择学校为"+ schoolName + "，是否开始听课?").setCancelable(false)
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							try {
								Intent intent = new Intent(ListSchool.this,ListGrade.class);
								intent.putExtra("schoolName", schoolName);
								intent.putExtra("schoolId", schoolId);
								// period is read from the tapped row inside the handler, so a
								// JSONException here closes the dialog with nothing opened.
								intent.putExtra("period",adapter.list.getJSONObject(position).getString("period"));
								intent.putExtra("activityId", activityId);
								intent.putExtra("groupId", groupId);
								startActivity(intent);
								ListEvent.activity.finish();
								ListDistrict.activity.finish();
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							AppLoading.close();
						}
					}).show();
				}
			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit trims the field and rebuilds the list from scratch, dropping any pages
			// already loaded.
			xxmc = ((EditText) findViewById(R.id.xxmc)).getText().toString().trim();
			getListview();
		}
	};
}
