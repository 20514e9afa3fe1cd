/*
 * Shows the details of one finished visit guide. It requests a report for the case set, activity,
 * school and group passed in the Intent, then passes parallel lists of indicator names, contents,
 * comment grades, comment texts, group names and editors to the RecordCycle view. The same reply
 * is also parsed with org.json to keep each entry's attachmentList under its index. Clicking the
 * media button opens ListFiles with the attachments of the entry RecordCycle currently shows. That
 * click listener is attached only once a reply arrives and its attachment lists parse.
 */
package com.brirora.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.model.GuideInfoM;
import com.brirora.evaluation.widget.RecordCycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成的视导的浏览和修改
 * 
 */
public class GuideInfo extends BaseActivity implements View.OnClickListener {

    /**
     * The six lists are parallel: index i in each holds one field of the i-th entry of the reply's
     * data array, and RecordCycle receives them together.
     */
    private List<String> item_name;// 指标名称
    private List<String> item_content;// 指标内容
    private List<String> item_lt;// 评语等级
    private List<String> item_at;// 评语内容
    private List<String> evaluateUser;// 修改人
    private List<String> groupName;// 组名称
    /**
     * Keyed by each entry's index in the data array, so a key matches the list indexes above and
     * the value of recordCycle.position.
     */
    private HashMap<Integer, JSONArray> files;
    private RecordCycle recordCycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_info);
        TextView title = (TextView) findViewById(R.id.title);
        final String indices = getIntent().getStringExtra("indices");
        title.setText(indices);

        item_name = new ArrayList<String>();

        item_content = new ArrayList<String>();
        item_lt = new ArrayList<String>();
        item_at = new ArrayList<String>();
        evaluateUser = new ArrayList<String>();
        groupName = new ArrayList<String>();
        recordCycle = (RecordCycle) findViewById(R.id.ad_view);
        files = new HashMap<Integer, JSONArray>();
        // initdata runs last because its callback only appends to the lists and the map, so they
        // must exist by then.
        initdata();
    }

    // 得到指标名称
    private void initdata() {
        final String casesetid = getIntent().getStringExtra("casesetid");
        final String activityId = getIntent().getStringExtra("activityId");
        final String schoolId = getIntent().getStringExtra("schoolId");
        final String groupId = getIntent().getStringExtra("groupId");
        // On failure nothing is shown or retried: the lists stay empty and the media button gets
        // no listener.
        http.casesetReportDetailM(casesetid, activityId, schoolId, groupId,
                new ResponseHandler() {
                    @Override
                    public void onFailure(String error) {
                    }

                    @Override
                    public void onSuccess(String model) {
                        JSONObject data;
                        try {
                            data = new JSONObject(model);
                            JSONArray ja = data.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                // Both parses walk the same data array in order, so key i here
                                // lines up with list index i filled by the Gson pass below.
                                files.put(i,
                                        ja.getJSONObject(i).getJSONArray(
                                                "attachmentList"));
                            }
                            // Reached only after every attachmentList was read; if an entry lacks
                            // one, the JSONException skips this line and the button stays without
                            // a listener, while the Gson pass below still runs.
                            findViewById(R.id.info_media).setOnClickListener(GuideInfo.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        GuideInfoM guideInfoM = new Gson().fromJson(model,
                                GuideInfoM.class);
                        for (int i = 0; i < guideInfoM.getData().size(); i++) {
                            item_name.add(guideInfoM.getData().get(i)
                                    .getCaseSetName());
                            item_content.add(guideInfoM.getData().get(i)
                                    .getCasetContent());
                            item_lt.add(guideInfoM.getData().get(i)
                                    .getSelectitemName());
                            evaluateUser.add(guideInfoM.getData().get(i)
                                    .getEvaluateUser());
                            groupName.add(guideInfoM.getData().get(i)
                                    .getGroupName());
                            // answerText 可能为空
                            if (guideInfoM.getData().get(i).getAnswerText() == null) {
                                // An empty string keeps item_at the same length as the other
                                // lists, so index i still points at the same entry.
                                item_at.add("");
                            } else {
                                item_at.add(guideInfoM.getData().get(i)
                                        .getAnswerText());
                            }
                        }
                        // All six lists have the same size at this point, one element per entry of
                        // the data array.
                        recordCycle.setResources(GuideInfo.this, null, item_name,
                                item_content, item_lt, item_at, groupName,
                                evaluateUser);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // recordCycle.position selects the entry on screen; an empty attachment list shows the
        // no-files notice instead of opening ListFiles.
        if (files.get(recordCycle.position).length() > 0) {
            switch (v.getId()) {
                case R.id.info_media:
                    // The attachment array is handed over as JSON text in the data extra.
                    String data = files.get(recordCycle.position).toString();
                    Intent intent = new Intent(this, ListFiles.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else {
            showText("暂无文件");
        }
    }

}
