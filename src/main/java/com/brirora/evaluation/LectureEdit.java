/*
 * Shows an editable evaluation form for one activity, school and group. On create it reads ids and
 * class, subject and grade codes from the launching Intent, fetches the form items, splits each
 * item into parallel per-index lists and hands them to the ContentCycle view. The submit button
 * checks the view's selection count against the item count, then posts one JSON payload built from
 * the Intent values plus each item's ids and the view's per-index selection and answer. Photo,
 * Sound and Video check runtime permissions and open a list screen with a directory on external
 * storage for the item at ContentCycle's current position.
 */
package com.brirora.evaluation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.model.LectureEditM;
import com.brirora.evaluation.widget.AppLoading;
import com.brirora.evaluation.widget.ContentCycle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教研与听课编辑
 */
public class LectureEdit extends BaseActivity {
    /**
     * Read from the Intent in ineditdata and reused in the submit payload; activityId and schoolId
     * also become directory names in startActivity.
     */
    private String                    activityId;
    private String                    schoolId;
    private String                    groupId;
    /**
     * Keyed by item index and read once per item at submit; a missing key yields null, and
     * org.json's put then leaves "attachmentId" out of that item.
     */
    private HashMap<Integer, String>  attachmentId;
    /**
     * Holds the form pages. Its position picks the item for media directories, and the size of its
     * selectitemName list gates submit.
     */
    private ContentCycle              contentCycle;
    private LinearLayout              tingke_mediaview;
    /**
     * The seven lists item_act, item_tbox, item_content, item_name, item_text, item_caseInfoId and
     * item_casesetId are filled in the same loop iteration, so index i in each always refers to
     * the i-th data entry and all have equal length.
     */
    private List<String>              item_act;
    private List<String>              item_tbox;
    private List<String>              item_content;
    private List<String>              item_name;
    private List<String>              item_text;
    /**
     * Filled only for entries whose select item list is non-null, so their indices line up with
     * the other lists only when every entry has such a list.
     */
    private List<List<String>>        item_list;
    private List<List<String>>        item_list_id;
    private List<String>              item_caseInfoId;
    private List<String>              item_casesetId;
    private Button                    submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_edit);
        tingke_mediaview = (LinearLayout) findViewById(R.id.tingke_mediaview);
        contentCycle=(ContentCycle)findViewById(R.id.ad_view);
        submit=(Button)findViewById(R.id.lecture_submit);
        attachmentId=new HashMap<Integer, String>();
        item_act = new ArrayList<>();
        item_tbox = new ArrayList<>();
        item_list_id = new ArrayList<>();
        item_content = new ArrayList<>();
        item_name = new ArrayList<>();
        item_text = new ArrayList<>();
        item_list = new ArrayList<>();
        item_caseInfoId=new ArrayList<>();
        item_casesetId=new ArrayList<>();
        // Runs after every list exists because the response callback appends to them. SubMit only
        // attaches the click listener, so it may be set before any data arrives.
        ineditdata();//加载数据
        SubMit();
    }
    private void ineditdata() {
        // 获取传过来的数据
        activityId = getIntent().getStringExtra("activityId");
        schoolId = getIntent().getStringExtra("schoolId");
        groupId = getIntent().getStringExtra("groupId");
        String bjCode=getIntent().getStringExtra("bjCode");//班级code
        String xkCode=getIntent().getStringExtra("xkCode");//学科code
        String njCode=getIntent().getStringExtra("njCode");//年级Code
        // The response arrives later. Until then the lists stay empty, so submit compares against
        // zero items; a failed request closes the screen.
        http.casesetSTTDetailM(activityId,schoolId,groupId,bjCode,xkCode,njCode,new ResponseHandler() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                LectureEditM fromJson = gson.fromJson(json, LectureEditM.class);
                for (int i = 0; i < fromJson.getData().size(); i++) {
                    item_act.add(fromJson.getData().get(i).getActualmaterial());
                    item_content.add(fromJson.getData().get(i).getCotent());
                    item_caseInfoId.add(fromJson.getData().get(i).getCaseInfoId());
                    item_casesetId.add(fromJson.getData().get(i).getId());
                    item_name.add(fromJson.getData().get(i).getName());
                    item_tbox.add(fromJson.getData().get(i).getBoxtype());
                    item_text.add(fromJson.getData().get(i).getTextinput());
                    if (fromJson.getData().get(i).getCaseSelectItemList() != null) {
                        List<String> item_lt = new ArrayList<String>();
                        List<String> item_lt_id = new ArrayList<String>();
                        // The texts and ids of one entry's select items go into two lists at
                        // matching indices j, so item_lt.get(j) and item_lt_id.get(j) describe the
                        // same choice.
                        for (int j = 0; j < fromJson.getData().get(i).getCaseSelectItemList().size(); j++) {
                            item_lt.add(fromJson.getData().get(i).getCaseSelectItemList().get(j).getCotent());
                            item_lt_id.add(fromJson.getData().get(i).getCaseSelectItemList().get(j).getId());
                        }
                        item_list.add(item_lt);
                        item_list_id.add(item_lt_id);
                    }

                }
                // The first item's actualmaterial decides whether the media row is shown. "1"
                // shows it and any other value, or no item, hides it.
                if (!item_act.isEmpty() && item_act.get(0).equals("1")) {
                    tingke_mediaview.setVisibility(View.VISIBLE);
                } else {
                    tingke_mediaview.setVisibility(View.GONE);
                }
                // The view receives the lists themselves, not copies, together with the media row
                // and item_act.
                contentCycle.setResources(LectureEdit.this, item_list, null,
                        item_text, item_list_id,item_tbox,item_content,item_name,
                        tingke_mediaview,item_act);
            }

            // On failure nothing is filled in: the message shows and the empty form closes.
            @Override
            public void onFailure(String msg) {
                showText(msg);
                finish();
            }
        });

    }
    private void SubMit()
    {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 5 items and 3 selections, 3 < 5 shows the message and nothing is
                // sent; with 5 or more selections the payload is built.
                if (contentCycle.selectitemName.size()<item_name.size()){
                    showText("评价未完成，无法保存");
                }else {
                    // The loading overlay stays up until one of the two save callbacks closes it.
                    AppLoading.show(LectureEdit.this);
                    // Resulting shape: {"ArrayData":[{isShow, groupId, activityId, schoolId,
                    // codes, teacher, subject, "data":[one object per item]}]}.
                    JSONObject json = new JSONObject();
                    JSONArray dataArray = new JSONArray();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("isShow", "2");
                        object.put("groupId", groupId);
                        object.put("activityId",activityId);
                        object.put("schoolId",schoolId);
                        // The three codes are read from the Intent again here, because ineditdata
                        // keeps them only in local variables.
                        object.put("njCode",getIntent().getStringExtra("njCode"));
                        object.put("bjCode",getIntent().getStringExtra("bjCode"));
                        object.put("xkCode",getIntent().getStringExtra("xkCode"));
                        object.put("teachingTeacher",getIntent().getStringExtra("teacher"));//评价老师
                        object.put("teachingSubject",getIntent().getStringExtra("subject"));//评价学科
                        JSONArray jsonarray = new JSONArray();
                        // Index i is used both for the parallel lists and for ContentCycle's
                        // per-index getters, so the view's answers must follow the same item
                        // order.
                        for (int i = 0; i < item_name.size(); i++) {
                            JSONObject jobject = new JSONObject();
                            jobject.put("casesetId", item_casesetId.get(i));//评议内容id
                            jobject.put("caseinfoId", item_caseInfoId.get(i));//评议维度id
                            jobject.put("selectitemId", contentCycle.selectitemId(i));//评议等级id
                            jobject.put("selectitemName", contentCycle.selectitemName(i));
                            jobject.put("answerText", contentCycle.anserText(i));
                            jobject.put("attachmentId",attachmentId.get(i));//文件ID
                            jsonarray.put(jobject);
                        }
                        object.put("data", jsonarray);
                        dataArray.put(object);
                        json.put("ArrayData", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success the screen closes. On failure the message shows and the form
                    // keeps its selections, so submit can be pressed again.
                    http.saveUserActivityAnswer(json.toString(), new ResponseHandler() {
                        @Override
                        public void onSuccess(String json) {
                            AppLoading.close();
                            finish();
                        }
                        @Override
                        public void onFailure(String msg) {
                            AppLoading.close();
                            showText(msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds and creates ExternalStorage/Evaluation/<activityId>/<schoolId>/<casesetId>/ and opens
     * the list screen for that folder. Example: activityId "a", schoolId "s" and position 2 give
     * .../Evaluation/a/s/<item_casesetId.get(2)>/.
     */
    private void startActivity(int type) {
        StringBuffer filePath = new StringBuffer();
        filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/Evaluation/");
        // mkdir runs after each segment because File.mkdir creates only the last directory, so a
        // missing parent would stop the deeper level from being made.
        mkdir(filePath);
        filePath.append(activityId).append("/");
        mkdir(filePath);
        filePath.append(schoolId).append("/");
        mkdir(filePath);
        filePath.append(item_casesetId.get(contentCycle.position)).append("/");
        mkdir(filePath);
        Intent intent = new Intent();
        intent.putExtra("filePath", filePath.toString());
        if (type == 1) {
            intent.setClass(this, PhotoList.class);
        } else if (type == 2) {
            intent.setClass(this, SoundRecordList.class);
        } else if (type == 3) {
            intent.setClass(this, VideoRecordList.class);
        }
        // type also serves as the request code, so results from the photo, sound and video screens
        // come back with codes 1, 2 and 3.
        startActivityForResult(intent, type);
    }

    /**
     * Creates the directory only when nothing exists at the path, and ignores the boolean result
     * of mkdir.
     */
    private void mkdir(StringBuffer filePath) {
        File file = new File(filePath.toString());
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }
    }
    /**
     * Opens the photo list only when both camera and storage write permission are granted; if
     * either is missing, getSetting is called instead.
     */
    public void Photo(View view) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(1);
        } else {
            getSetting();
        }
    }
    /**
     * Opens the sound list only when audio recording and storage write are both granted.
     */
    public void Sound(View view) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(2);
        } else {
            getSetting();
        }
    }
    /**
     * Video needs all three permissions (camera, audio recording and storage write) before the
     * list opens.
     */
    public void Video(View view) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(3);
        } else {
            getSetting();
        }
    }
}
