/*
 * Lists lesson records, each with an activity name and an evaluation time, within a start and end
 * time. The constructor sends one asynchronous request. On success the "data" array replaces the
 * list, and count gets one placeholder per row, which is what sets the row count. Both outcomes
 * close the loading overlay.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirora.evaluation.GroupList;
import com.brirora.evaluation.R;
import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.http.MainHttp;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课例列表适配器
 */
public class GroupGuidanceRecordAdapter extends BaseAdapter {
    /**
     * Lesson list adapter for one start and end time range. It refreshes through the static
     * GroupList.recordAdapter.
     */
    private MainHttp http = new MainHttp();
    /**
     * Its size is the row count, so rows appear only after a successful response. It is filled
     * once and never cleared, which holds because the request runs only from the constructor.
     */
    private ArrayList<String> count = new ArrayList<String>();
    public JSONArray list = new JSONArray();
    private Context context;
    private String startTime, endTime;

    public GroupGuidanceRecordAdapter(Context context, String startTime, String endTime) {
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        http.getActivityByGroupM(startTime, endTime, new ResponseHandler() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    list = json.getJSONArray("data");
                    for (int i = 0; i < list.length(); i++) {
                        count.add(null);
                    }
                    GroupList.recordAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // If parsing fails, count stays empty and the list shows nothing.
                    e.printStackTrace();
                }
                AppLoading.close();
            }

            @Override
            public void onFailure(String result) {
                AppLoading.close();
            }
        });
    }

    @Override
    public int getCount() {
        return count.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler vh;
        if (convertView == null) {
            vh = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_grouprecord, null);

            vh.activityName = (TextView) convertView
                    .findViewById(R.id.activityName);
            vh.evaluateTime = (TextView) convertView
                    .findViewById(R.id.evaluateTime);

            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        // Both fields are read inside one try, so a row missing activityName or evaluateTime stops
        // being filled there and keeps the reused view's older text.
        try {
            JSONObject json = list.getJSONObject(position);
            vh.activityName.setText(json.getString("activityName"));
            // evaluateTime is read as a long and passed to HttpBase.getDate for display.
            vh.evaluateTime.setText(HttpBase.getDate(json.getLong("evaluateTime")));
        } catch (JSONException e) {
        }
        return convertView;
    }

    class ViewHodler {
        TextView activityName, evaluateTime;
    }
}
