/*
 * Backs a list of groups for one activity and shows each group's name. The constructor starts an
 * asynchronous request, choosing one of two group-list endpoints by the type value. On success it
 * replaces the JSON array with the response's "data" array and asks the static ListGroup.adapter
 * to redraw; either outcome closes the loading overlay. The row count follows the JSON array, so
 * the list is empty until the response arrives.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirora.evaluation.ListGroup;
import com.brirora.evaluation.R;
import com.brirora.evaluation.http.MainHttp;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupAdapter extends BaseAdapter {
    private MainHttp http = new MainHttp();
    /**
     * Gets one null entry per loaded row; the shown methods never read it, since getCount uses the
     * JSON array.
     */
    private ArrayList<String> count = new ArrayList<String>();
    public JSONArray list = new JSONArray();
    private Context context;
    private int type;
    private String activityId;

    public GroupAdapter(Context context, int type, String activityId) {
        this.context = context;
        this.activityId = activityId;
        this.type = type;
        // Type 4 requests the person-group list for the activity, and every other value requests
        // the activity group list. Both responses are handled the same way.
        if (type == 4) {
            http.activityPersonGroupListM(activityId, new ResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        list = json.getJSONArray("data");
                        for (int i = 0; i < list.length(); i++) {
                            count.add(null);
                        }
                        // Redraws through the static ListGroup.adapter field, so this instance
                        // refreshes only if that field holds it.
                        ListGroup.adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A malformed response or a missing "data" key leaves the previous array,
                        // which starts out empty, but the overlay is still closed below.
                        e.printStackTrace();
                    }
                    AppLoading.close();
                }

                @Override
                public void onFailure(String result) {
                    AppLoading.close();
                }
            });

        } else {
            http.activityGroupListM(activityId, new ResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        list = json.getJSONArray("data");
                        for (int i = 0; i < list.length(); i++) {
                            count.add(null);
                        }
                        ListGroup.adapter.notifyDataSetChanged();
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

    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the JSON row; callers that need the row read list
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler vh;
        // Rows are inflated once and then reused; the holder kept in the tag avoids repeating
        // findViewById on reuse.
        if (convertView == null) {
            vh = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_listgroup, null);
            vh.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        try {
            // A row without "groupName" is logged and keeps whatever text the reused view showed
            // before.
            vh.name.setText(list.getJSONObject(position).getString("groupName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHodler {
        TextView name;
    }
}
