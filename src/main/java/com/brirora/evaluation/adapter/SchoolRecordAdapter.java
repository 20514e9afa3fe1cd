/*
 * Lists the schools recorded for one activity and group, each with its evaluation time. A single
 * asynchronous request in the constructor replaces the list with the response's "data" array. It
 * then adds one count placeholder per row and redraws through the static
 * SchoolRecordActivity.adapter; the overlay closes either way.
 */
package com.brirora.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirora.evaluation.R;
import com.brirora.evaluation.SchoolRecordActivity;
import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.http.MainHttp;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.widget.AppLoading;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolRecordAdapter extends BaseAdapter{
	private MainHttp http = new MainHttp();
	private ArrayList<String> count = new ArrayList<String>();
	public JSONArray list = new JSONArray();
	private Context context;
	private String activityId, groupId;
	
	public SchoolRecordAdapter(Context context, String activityId, String groupId) {
		this.context = context;
		this.activityId = activityId;
		this.groupId = groupId;
		
		
		http.activityGroupSchoolListM(activityId, groupId, new ResponseHandler() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					list = json.getJSONArray("data");
					for (int i = 0; i < list.length(); i++) {
						count.add(null);
					}
					SchoolRecordActivity.adapter.notifyDataSetChanged();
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
		// Rows appear only after a successful response, since count starts empty and grows only
		// there.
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
			// Reuses the group-record row layout; its activityName view carries the school name
			// here.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grouprecord, null);
			
			vh.schoolName = (TextView) convertView.findViewById(R.id.activityName);
			vh.evaluateTime = (TextView) convertView.findViewById(R.id.evaluateTime);
			convertView.setTag(vh);
		}else{
			vh = (ViewHodler) convertView.getTag();
		}
		try {
			JSONObject json = list.getJSONObject(position);
			vh.schoolName.setText(json.getString("schoolName"));
			// evaluateTime must be a number. A missing or non-numeric value is logged, and the
			// reused view keeps its old time text.
			vh.evaluateTime.setText(HttpBase.getDate(json.getLong("evaluateTime")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ViewHodler{
		TextView schoolName,evaluateTime;
	}
}
