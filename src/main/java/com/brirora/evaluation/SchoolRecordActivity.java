/*
 * Lists evaluation records for one activity and group. On a tap, it fetches indicator data for the
 * tapped school and opens it in view-only mode. getListview builds a static adapter from the
 * activityId and groupId extras. The click handler stores the row's time, name and id in fields so
 * the asynchronous callback can forward them along with the fetched response.
 */
package com.brirora.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirora.evaluation.adapter.SchoolRecordAdapter;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONException;

public class SchoolRecordActivity extends BaseActivity {

	private String evaluateTime;

	private String schoolId,schoolName,activityId,groupId;

	/**
	 * Static, so other classes can reach the current adapter by name; it is replaced on each
	 * getListview call.
	 */
	public static SchoolRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolrecord);

		activityId = getIntent().getStringExtra("activityId");
		groupId =  getIntent().getStringExtra("groupId");

		getListview();
	}

	public void getListview() {
		AppLoading.show(this);

		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new SchoolRecordAdapter(SchoolRecordActivity.this,activityId,groupId);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				try {
					evaluateTime = adapter.list.getJSONObject(position).getString("evaluateTime");
					schoolName = adapter.list.getJSONObject(position).getString("schoolName");
					schoolId = adapter.list.getJSONObject(position).getString("schoolId");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The first argument is always an empty string here. The whole response body is
				// forwarded as the casesetListM extra.
				http.casesetListM("", activityId, schoolId, groupId, new ResponseHandler() {
					@Override
					public void onSuccess(String s) {
						AppLoading.close();
						Intent intent = new Intent(SchoolRecordActivity.this, PrimaryIndices.class);
						intent.putExtra("schoolName", schoolName);
						intent.putExtra("schoolId", schoolId);
						intent.putExtra("activityId", activityId);
						intent.putExtra("groupId", groupId);
						intent.putExtra("casesetListM", s);// 指标信息
						intent.putExtra("groupName", getIntent().getStringExtra("groupName"));
						intent.putExtra("evaluateTime", evaluateTime);
						intent.putExtra("type", 2);
						// Type 2 with submit_gone is the same pair SchoolList uses for read-only
						// viewing of PrimaryIndices.
						intent.putExtra("submit", "submit_gone");
						startActivity(intent);
						// Finishing removes this list from the back stack, so pressing back on the
						// detail screen skips it.
						finish();
					}

					@Override
					public void onFailure(String s) {
						// Closes the loading indicator and shows the failure text; the screen
						// stays open.
						AppLoading.close();
						showText(s);
					}
				});
			}
		});
	}

}
