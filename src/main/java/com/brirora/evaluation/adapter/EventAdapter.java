/*
 * Paged list adapter for activities of one type. pageNum starts at 1; each upData call requests
 * that page and, when it returns entries, appends them to list, advances pageNum and refreshes
 * through the static ListEvent.adapter. An empty page leaves pageNum as it was, so a later call
 * asks for the same page again. The loading dialog is closed on every outcome.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirora.evaluation.ListEvent;
import com.brirora.evaluation.R;
import com.brirora.evaluation.http.MainHttp;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页的活动列表。构造时加载第一页，upData 追加下一页，通过 ListEvent.adapter 刷新。
 */
public class EventAdapter extends BaseAdapter {
    private MainHttp http = new MainHttp();
    private int pageNum = 1;
    public JSONArray list = new JSONArray();
    private Context context;
    /**
     * Passed unchanged to activityListM with every page request.
     */
    private int type;

    public EventAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        // The first page is requested as soon as the adapter is built.
        upData();
    }

    public void upData() {
        // pageNum is read when the request is sent and only advanced in the reply, so the next
        // call asks for the page after the last non-empty one.
        http.activityListM(pageNum, type, new ResponseHandler() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray page = new JSONObject(response).getJSONArray("data");
                    // Example: page 1 returns 10 entries, so list holds 10 and pageNum becomes 2;
                    // page 2 returns an empty array, so nothing is appended and no refresh
                    // happens.
                    if (page.length() > 0) {
                        pageNum++;
                        for (int i = 0; i < page.length(); i++) {
                            list.put(page.getJSONObject(i));
                        }
                        // Refreshes ListEvent.adapter rather than this instance, as in
                        // DistrictAdapter.
                        ListEvent.adapter.notifyDataSetChanged();
                    }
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

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the JSON entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity, null);
        }
        // An entry without "name" leaves a recycled row's previous text and prints the stack
        // trace.
        try {
            ((TextView) convertView.findViewById(R.id.name)).setText(list.getJSONObject(position).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
