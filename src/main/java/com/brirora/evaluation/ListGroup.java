/*
 * Shows the groups of an activity through GroupAdapter and, on a tap, opens the next screen with
 * the tapped group's id. The type extra (default 1) chooses both the title and the destination.
 * Type 4 goes to SchoolRecordActivity with the group id and name, and any other type goes on to
 * ListDistrict. The static activity field lets later screens close this one.
 */
package com.brirora.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirora.evaluation.adapter.GroupAdapter;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONException;

/** 选择小组 */
public class ListGroup extends BaseActivity {
	/**
	 * Set in onCreate; ListSchool finishes this screen through it only when it is non-null.
	 */
	public static Activity activity;
	public static GroupAdapter adapter;
	private int type;
	private String activityId;
	TextView title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listgroup);
		activity = this;
		title = (TextView) findViewById(R.id.title);
		type=getIntent().getIntExtra("type", 1);
		if(type==4){
			title.setText("我的小组");
		}else{
			title.setText("选择小组");
		}
		activityId = getIntent().getStringExtra("activityId");
		getListview();
	}

	public void getListview() {
		AppLoading.show(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new GroupAdapter(this,type,activityId);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				if (type == 4) {// 选择小组后前往听课记录
					try {
						Intent intent = new Intent(ListGroup.this,SchoolRecordActivity.class);
						intent.putExtra("type",type);
						// Rows are read from adapter.list by position; a JSONException skips the
						// navigation, so the tap opens nothing.
						intent.putExtra("groupId", adapter.list.getJSONObject(position).getString("id"));
						intent.putExtra("groupName", adapter.list.getJSONObject(position).getString("groupName"));
						intent.putExtra("activityId", activityId);
						startActivity(intent);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Intent intent = new Intent(getApplicationContext(),ListDistrict.class);
						intent.putExtra("type", type);
						intent.putExtra("activityId", activityId);
						// caseInfoId is forwarded unchanged from this screen's own intent, not
						// taken from the row.
						intent.putExtra("caseInfoId", getIntent().getStringExtra("caseInfoId"));
						intent.putExtra("groupId", adapter.list.getJSONObject(position).getString("id"));
						startActivity(intent);						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
}
