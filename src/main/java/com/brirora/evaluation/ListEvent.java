/*
 * Shows a paged list of activities through an EventAdapter built with the Intent's type. Scrolling
 * to the bottom asks the adapter for more rows. A tap reads the row's id and caseInfoId and opens
 * either ListGroup or ListDistrict, depending on the row's isGroup value.
 */
package com.brirora.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirora.evaluation.adapter.EventAdapter;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONException;

/**
 * 活动列表
 */
public class ListEvent extends BaseActivity {
    /**
     * Static and reassigned in each onCreate, so outside code reaches the adapter and activity of
     * the latest instance.
     */
    public static EventAdapter adapter;
    public static Activity     activity;
    /**
     * Taken from the Intent with default 1; passed both to the adapter and to the next screen.
     */
    private int                type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_event);
        activity = this;
        type = getIntent().getIntExtra("type", 1);
        getListview();
    }

    public void getListview() {
        AppLoading.show(this);
        ListView listview = (ListView) findViewById(R.id.listview);
        adapter = new EventAdapter(this, type);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page once scrolling stops with the last row visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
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
                try {
                    Intent intent = new Intent();
                    intent.putExtra("type", type);
                    intent.putExtra("activityId",
                            adapter.list.getJSONObject(position).getString("id"));
                    intent.putExtra("caseInfoId",
                            adapter.list.getJSONObject(position).getString("caseInfoId"));
                    // isGroup 1 goes to group selection. Any other value skips it and sends an
                    // empty groupId to ListDistrict. A missing key throws JSONException, which is
                    // printed, and nothing opens.
                    if (adapter.list.getJSONObject(position).getInt("isGroup") == 1) {
                        intent.setClass(getApplicationContext(), ListGroup.class);
                    } else {
                        intent.putExtra("groupId", "");
                        intent.setClass(getApplicationContext(), ListDistrict.class);
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
