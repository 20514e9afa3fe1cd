/*
 * Shows a paged list of school names filtered by name, area, group and activity. The constructor
 * loads page 1 and upData appends the next page. Both go through the same dataGrid request with
 * pageNum, which each handled success advances so the next call fetches the following page. After
 * each load the static ListSchool.adapter is asked to redraw. The row count follows the JSON
 * array, and the count list only records rows as they are added.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brirora.evaluation.ListSchool;
import com.brirora.evaluation.R;
import com.brirora.evaluation.http.MainHttp;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolAdapter extends BaseAdapter {
    private MainHttp http = new MainHttp();
    /**
     * The next page to request; it starts at 1, is advanced after handled responses and is never
     * reset.
     */
    private int pageNum = 1;
    private ArrayList<String> count = new ArrayList<String>();
    public JSONArray list = new JSONArray();
    private Context context;
    private String xxmc, areaid, groupid, activityid;

    public SchoolAdapter(Context context, String xxmc, String areaid,
                         String groupid, String activityid) {
        this.context = context;
        this.xxmc = xxmc;
        this.areaid = areaid;
        this.groupid = groupid;
        this.activityid = activityid;
        http.dataGrid(pageNum, xxmc, areaid, groupid, activityid,
                new ResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject json = new JSONObject(response)
                                    .getJSONObject("data");
                            // With a total of 0 nothing changes: the list stays empty and pageNum
                            // stays 1, so a later upData asks for page 1 again.
                            if (json.getInt("total") > 0) {
                                list = json.getJSONArray("rows");
                                for (int i = 0; i < list.length(); i++) {
                                    count.add(null);
                                }
                                pageNum++;
                                ListSchool.adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closed on every outcome of the first load, including a parse failure.
                        AppLoading.close();
                    }

                    @Override
                    public void onFailure(String result) {
                        AppLoading.close();
                    }
                });
    }

    /**
     * Reads pageNum when called, so calling it before the first load has succeeded requests page 1
     * again.
     */
    public void upData() {
        http.dataGrid(pageNum, xxmc, areaid, groupid, activityid,
                new ResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // pageNum is advanced before parsing, so a page whose body fails to
                            // parse is skipped rather than retried.
                            pageNum++;
                            JSONArray json = new JSONObject(response)
                                    .getJSONObject("data").getJSONArray("rows");
                            // The new page's rows follow the loaded ones; an empty page adds none.
                            for (int i = 0; i < json.length(); i++) {
                                list.put(json.get(i));
                            }
                            int start = count.size();
                            int end = list.length();
                            // Example: 10 rows are loaded and a page of 10 arrives with total 25.
                            // end is 20, which is at most 25, so count grows from 10 to 20. If end
                            // were past total, count would stay at 10 while list still held the
                            // new rows.
                            if (end <= new JSONObject(response)
                                    .getJSONObject("data").getInt("total")) {
                                for (int i = start; i < end; i++) {
                                    count.add(null);
                                }
                            }
                            ListSchool.adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String result) {
                        // Failure only shows a toast, and pageNum is unchanged, so the next upData
                        // asks for the same page again. Unlike the first load, this path does not
                        // close the overlay.
                        Toast.makeText(context, result, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    @Override
    public int getCount() {
        return list.length();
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
                    R.layout.item_district, null);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        try {
            vh.name.setText(list.getJSONObject(position).getString("xxmc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHodler {
        TextView name;
    }
}
