/*
 * Shows the user's evaluation records in a time range, page by page, with a row layout that
 * depends on the type value. The constructor loads the first page and upData appends later ones.
 * Both send pageNum and the mapped type, and both redraw through the static SchoolList.adapter.
 * The row count comes from the count list, which gets one placeholder per row added, so list and
 * count must grow together. getView fills a class-and-submission layout for type "6", and a
 * submitted-or-not marker for other types.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirora.evaluation.R;
import com.brirora.evaluation.SchoolList;
import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.http.MainHttp;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfoAdapter extends BaseAdapter {
    private MainHttp http = new MainHttp();
    private int pageNum = 1;
    private ArrayList<String> count = new ArrayList<String>();
    public JSONArray list = new JSONArray();
    private Context context;
    private String startTime, endTime, type;

    public SchoolInfoAdapter(Context context, String startTime, String endTime,
                             String type) {
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        // gettype runs here, so a null type throws before any request is sent.
        http.getPersonActivityListM(pageNum, startTime, endTime, gettype(type),
                new ResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The first page replaces the list outright instead of appending to
                            // it.
                            list = new JSONObject(response)
                                    .getJSONArray("data");
                            for (int i = 0; i < list.length(); i++) {
                                count.add(null);
                            }
                            // pageNum is advanced even when the first page is empty, so upData
                            // then asks for page 2.
                            pageNum++;
                            SchoolList.adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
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

    public void upData() {
        http.getPersonActivityListM(pageNum, startTime, endTime, gettype(type),
                new ResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONArray json = new JSONObject(response)
                                    .getJSONArray("data");
                            // An empty page leaves pageNum as it is, so the next upData asks for
                            // the same page again.
                            if (json.length() > 0) {
                                pageNum++;
                                // The new page's rows follow the loaded ones, also when none are loaded.
                                for (int i = 0; i < json.length(); i++) {
                                    list.put(json.get(i));
                                }
                                // Example: 20 rows are loaded and counted, and a page of 8
                                // arrives. start is 20 and end is 28, so count gains 8 entries and
                                // getCount returns 28.
                                int start = count.size();
                                int end = list.length();
                                for (int i = start; i < end; i++) {
                                    count.add(null);
                                }
                                SchoolList.adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                    }
                });
    }

    /**
     * Maps "5" to "1" and every other value to "2"; for example, "6" becomes "2".
     */
    private String gettype(String type) {
        return type.equals("5") ? "1" : "2";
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
                    R.layout.item_school, null);
            vh.schoolName = (TextView) convertView
                    .findViewById(R.id.schoolName);
            vh.isShow = (TextView) convertView.findViewById(R.id.isShow);
            vh.xkName = (TextView) convertView.findViewById(R.id.xkName);
            vh.evaluateTime = (TextView) convertView
                    .findViewById(R.id.evaluateTime);
            vh.commitstate = (TextView) convertView
                    .findViewById(R.id.commitstate);
            vh.Lecture_Time = (TextView) convertView
                    .findViewById(R.id.Lecture_Time);
            vh.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        try {
            JSONObject json = list.getJSONObject(position);
            vh.schoolName.setText(json.getString("schoolName"));
            // Set for every type, though the type "6" branch hides this view and shows the same
            // date in Lecture_Time.
            vh.evaluateTime.setText(HttpBase.getDate(json.getLong("evaluateTime")));
            // type is fixed for each adapter, so every row takes the same branch, and the other
            // branch's visibility settings never reach reused views.
            if (type.equals("6")) {
                vh.xkName.setVisibility(View.VISIBLE);
                vh.Lecture_Time.setVisibility(View.VISIBLE);
                vh.commitstate.setVisibility(View.VISIBLE);
                vh.evaluateTime.setVisibility(View.GONE);
                vh.img_arrow.setVisibility(View.GONE);
                vh.isShow.setVisibility(View.GONE);
                vh.Lecture_Time.setText(HttpBase.getDate(json.getLong("evaluateTime")));
                // Grade and class names are joined with no separator, then four spaces come before
                // the subject name.
                vh.xkName.setText(json.getString("njName")
                        + json.getString("className") + "    "
                        + json.getString("xkName"));
                // "1" in isShow means submitted. Any other value shows not submitted, in a
                // different color.
                if (json.getString("isShow").equals("1")) {
                    vh.commitstate.setText("已提交");
                    vh.commitstate.setTextColor(Color.parseColor("#1DBB9C"));
                } else {
                    vh.commitstate.setText("未提交");
                    vh.commitstate.setTextColor(Color.parseColor("#ff0d00"));
                }

            } else {
                // For other types, a submitted row shows the arrow and hides the marker, while an
                // unsubmitted one shows the "not submitted" text instead of the arrow. Both views
                // are set every time because views are reused.
                if (json.getString("isShow").equals("1")) {
                    vh.isShow.setVisibility(View.GONE);
                    vh.img_arrow.setVisibility(View.VISIBLE);
                } else {
                    vh.isShow.setVisibility(View.VISIBLE);
                    vh.isShow.setText("未提交");
                    vh.img_arrow.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            // A missing field stops the filling at that point and leaves older content from the
            // reused view.
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHodler {
        TextView schoolName, evaluateTime, isShow, Lecture_Time, xkName,
                commitstate;
        ImageView img_arrow;
    }
}
