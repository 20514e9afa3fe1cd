/*
 * List adapter for districts fetched once from the server. The constructor fires http.findAll; on
 * success it replaces list with the response's "data" array and refreshes through the static
 * ListDistrict.adapter. Each row shows the entry's "name". The loading dialog is closed on success
 * and on failure, even when parsing throws.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirora.evaluation.ListDistrict;
import com.brirora.evaluation.R;
import com.brirora.evaluation.http.MainHttp;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区县列表，通过 ListDistrict.adapter 刷新。
 */
public class DistrictAdapter extends BaseAdapter {
    private MainHttp http = new MainHttp();
    /**
     * Replaced as a whole when the reply arrives; until then it is empty and getCount returns 0.
     */
    public JSONArray list = new JSONArray();
    private Context context;

    public DistrictAdapter(Context context) {
        this.context = context;
        http.findAll(new ResponseHandler() {

            @Override
            public void onSuccess(String response) {
                try {
                    list = new JSONObject(response).getJSONArray("data");
                    // Refreshes whatever ListDistrict.adapter holds rather than this instance, so
                    // new rows appear when that field refers to this adapter.
                    ListDistrict.adapter.notifyDataSetChanged();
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
        // Returns the position, not the JSON entry; row data is read from list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_district, null);
        }
        // An entry without "name" leaves a recycled row's previous text in place and only prints
        // the stack trace.
        try {
            ((TextView) convertView.findViewById(R.id.name)).setText(list.getJSONObject(position).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
