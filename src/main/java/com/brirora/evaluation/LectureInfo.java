/*
 * Shows read-only records of a past evaluation. On create it sets the title from the Intent's
 * school name, then requests the records with the Intent's ids and codes. The same JSON is read
 * twice: raw, to map each record index to its attachment array, and through Gson, to fill
 * per-index text lists for the RecordCycle view. Tapping the media control looks up the
 * attachments of the record at RecordCycle's current position and passes them to ListFiles as a
 * JSON string.
 */
package com.brirora.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.model.LectureinfoM;
import com.brirora.evaluation.widget.RecordCycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教研与听课历史详情
 */
public class LectureInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Parallel lists: index i in each belongs to the i-th record; item_text never holds null.
     */
    private List<String> item_top;
    private List<String> item_name;
    private List<String> item_content;
    private List<String> item_eval;
    private List<String> item_text;
    private List<String> evaluateUser;
    private RecordCycle  recordCycle;
    /**
     * Record index to that record's attachmentList, or null when the record has none; filled
     * before the Gson pass in the same callback.
     */
    private HashMap<Integer, JSONArray> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_info);
        item_top = new ArrayList<>();
        item_name = new ArrayList<>();
        item_content = new ArrayList<>();
        item_eval = new ArrayList<>();
        item_text = new ArrayList<>();
        evaluateUser = new ArrayList<>();
        recordCycle = (RecordCycle) findViewById(R.id.ad_view);
        files = new HashMap<>();
        ((TextView) findViewById(R.id.title))
                .setText(getIntent().getStringExtra("schoolName"));
        findViewById(R.id.info_media).setOnClickListener(this);
        String schoolId=getIntent().getStringExtra("schoolId");
        String activityId = getIntent().getStringExtra("activityId");
        String njCode = getIntent().getStringExtra("njCode");
        String xkCode = getIntent().getStringExtra("xkCode");
        String bjCode = getIntent().getStringExtra("bjCode");
        Log.e("Tag", "schoolId======"+schoolId);
        http.casesetReportSTTDetailM(activityId,schoolId,njCode,xkCode,bjCode,new ResponseHandler() {
            @Override
            public void onSuccess(String json) {
                // The raw JSON is parsed separately from the Gson model to keep each
                // attachmentList as a JSONArray. A record that lacks it gets a null entry.
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    JSONArray jsonarray = jsonobject.getJSONArray("data");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        files.put(i, jsonarray.getJSONObject(i).optJSONArray("attachmentList"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                LectureinfoM fromJson = gson.fromJson(json,LectureinfoM.class);
                for (int i = 0; i < fromJson.getData().size(); i++) {
                    // Example: njName "A", className "B" and xkName "C" give "AB C " followed by
                    // the date. The date comes from the Intent's evaluateTime (default 0), so
                    // every record shows the same one.
                    item_top.add(fromJson.getData().get(i).getNjName()
                            + fromJson.getData().get(i).getClassName() + " "
                            + fromJson.getData().get(i).getXkName() + " "
                            + HttpBase.getDate(getIntent().getLongExtra("evaluateTime",
                                    0)));
                    item_name.add(fromJson.getData().get(i).getCaseSetName());
                    item_content.add(fromJson.getData().get(i).getCasetContent());
                    item_eval.add(fromJson.getData().get(i).getSelectitemName());
                    evaluateUser.add(fromJson.getData().get(i).getEvaluateUser());
                    // A missing answer becomes an empty string, so the view never receives null
                    // text.
                    if (fromJson.getData().get(i).getAnswerText()==null) {
                        item_text.add("");
                    }else {
                        item_text.add(fromJson.getData().get(i).getAnswerText());

                    }
                }
                recordCycle.setResources(LectureInfo.this, item_top,
                        item_name, item_content, item_eval, item_text, null,evaluateUser);
            }

            // Failure does nothing: the lists stay empty and the screen stays open without a
            // message.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // ListFiles opens only when the shown record has at least one attachment. Otherwise, also
        // before the records have loaded, a "no files" message appears.
        if (files.get(recordCycle.position) != null && files.get(recordCycle.position).length() > 0) {
            // The switch handles only info_media, the one view registered with this listener.
            switch (view.getId()) {
                case R.id.info_media:
                    // The array is passed as a string and parsed back into a JSONArray by
                    // ListFiles.
                    String data = files.get(recordCycle.position).toString();
                    Intent intent = new Intent(this, ListFiles.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                    break;
            }
        } else {
            showText("暂无文件");
        }
    }

}
