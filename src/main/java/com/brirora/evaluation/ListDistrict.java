/*
 * Lists districts through a DistrictAdapter. A tap opens ListSchool, forwarding type, groupId,
 * activityId and caseInfoId from this screen's Intent together with the tapped entry's name and
 * id.
 */
package com.brirora.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirora.evaluation.adapter.DistrictAdapter;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONException;

/**
 * 选择区县
 */
public class ListDistrict extends BaseActivity {
    /**
     * Static and reassigned in each onCreate, so other classes reach the adapter and activity of
     * the most recently created instance.
     */
    public static DistrictAdapter adapter;
    public static Activity        activity;
    private ListView              listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_district);
        activity = this;
        listview = (ListView) findViewById(R.id.listview);
        getListview();
    }

    public void getListview() {
        AppLoading.show(this);
        adapter = new DistrictAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            ListSchool.class);
                    // type defaults to 1. groupId may be the empty string that ListEvent sets for
                    // non-group activities.
                    intent.putExtra("type", getIntent().getIntExtra("type", 1));
                    intent.putExtra("groupId", getIntent().getStringExtra("groupId"));
                    intent.putExtra("activityId", getIntent().getStringExtra("activityId"));
                    intent.putExtra("caseInfoId", getIntent().getStringExtra("caseInfoId"));
                    intent.putExtra("name",
                            adapter.list.getJSONObject(position).getString("name"));
                    intent.putExtra("id", adapter.list.getJSONObject(position).getString("id"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
