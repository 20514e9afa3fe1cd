/*
 * Shows an evaluation form whose items are fetched from the server, lets the user answer them
 * through the UncommitCycle widget, and submits the answers. The intent's "type" extra picks the
 * mode. With 5, items load through casesetDetailM and one save request sends the answers. With 6,
 * items load through casesetSTTDetailM; the answers are saved, then media stored under external
 * storage for this activity and school is uploaded, and an evaluation record is created, after
 * which that media is deleted. The item_* lists filled in getData share an index with the widget's
 * answer accessors. Photo, Sound and Video open recorders that write into per-caseset folders
 * built by startActivity.
 */
package com.brirora.evaluation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.model.GuideEditM;
import com.brirora.evaluation.widget.AppLoading;
import com.brirora.evaluation.widget.UncommitCycle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works with the http helper, showText, isWifiConnected and getSetting, which it uses from
 * BaseActivity; results of the recorder screens come back with the mode number as request code.
 */
public class UncommitActivity extends BaseActivity {
    /**
     * Read from intent extras in getData; njCode, xkCode and bjCode are only sent by the type 6
     * path.
     */
    private String activityId, schoolId, groupId, njCode, xkCode, bjCode;
    private Button submit;
    /**
     * Filled in server order, one entry per form item, so index i in item_name, item_casesetId,
     * item_caseInfoId and the answer accessors all refer to the same item.
     */
    private List<String> item_caseInfoId, item_casesetId, item_act,
    item_name, item_tex, item_box, item_content;
    /**
     * Option texts and option ids per item. An entry is only added for items whose select list is
     * non-null, so these two lists can be shorter than item_name.
     */
    private List<List<String>> item_list, item_list_id;
    /**
     * Looked up by item index when the answer payloads are built; a missing key gives null, and
     * JSONObject.put with a null value leaves the attachmentId key out of that entry.
     */
    private HashMap<Integer, String> attachmentId; //多媒体Id
    /**
     * Mode from the intent, 1 when the extra is absent; only 5 and 6 load items or send anything.
     */
    private int type;
    /**
     * Outer type 5 payload: {"ArrayData": [object]}.
     */
    private JSONObject json = new JSONObject();
    private JSONArray array = new JSONArray();
    /**
     * Kept across presses. In type 5 it is the answer payload; in type 6 it first gets groupId,
     * activityId, schoolId and the answers, then, after the save succeeds, the record fields, and
     * is sent as the record.
     */
    private JSONObject object = new JSONObject();
    /**
     * Besides showing the items, it holds the chosen option ids and names, typed answers and the
     * current item position.
     */
    private UncommitCycle mUncommitCycle;
    /**
     * Per-item answer text and selected option name from the server, handed to the widget with the
     * other lists.
     */
    private List<String> item_answerText;
    private List<String> item_selectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideuncommit);
        submit = (Button) findViewById(R.id.guide_submit);
        // Picks the title source: type 5 shows the "indices" extra, type 6 the "schoolName" extra
        // and relabels the button.
        type = getIntent().getIntExtra("type", 1);
        if (type == 5) {
            ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("indices"));
        } else if (type == 6) {
            submit.setText("提交");
            ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("schoolName"));
        }

        // Must run after submit is looked up, since getData attaches the click listener to it.
        getData();

    }

    /**
     * Reads the ids, creates empty lists, starts the asynchronous item fetch for the mode, and
     * registers the submit handler. The handler is in place before the response arrives.
     */
    @SuppressWarnings("unchecked")
    public void getData() {
        Log.e("Tag", "this is GuideUncommitActivity");
        activityId = this.getIntent().getStringExtra("activityId");
        schoolId =this.getIntent().getStringExtra("schoolId");
        groupId = this.getIntent().getStringExtra("groupId");
        njCode = this.getIntent().getStringExtra("njCode");
        xkCode = this.getIntent().getStringExtra("xkCode");
        bjCode = this.getIntent().getStringExtra("bjCode");

        // The widget is looked up here, not in onCreate, and must exist before any callback or
        // button uses it.
        mUncommitCycle = (UncommitCycle) findViewById(R.id.ad_view);

        // New instances on every call, so the lists never keep items from an earlier load.
        attachmentId = new HashMap<Integer, String>();

        item_list_id = new ArrayList<List<String>>();
        item_name = new ArrayList<String>();
        item_content = new ArrayList<String>();
        item_list = new ArrayList<List<String>>();
        item_act = new ArrayList<String>();
        item_box = new ArrayList<String>();
        item_tex = new ArrayList<String>();
        item_casesetId = new ArrayList<String>();
        item_caseInfoId = new ArrayList<String>();
        item_selectName = new ArrayList<String>();
        item_answerText = new ArrayList<String>();

        Log.e("Tag", "groupId======" + groupId);
        if (type == 5) {
            // The caseset id comes from its own "casesetid" extra; other ids come from the fields
            // read above.
            http.casesetDetailM(activityId, schoolId, getIntent().getStringExtra("casesetid"), new ResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    ArrayList<String> item_lt, item_lt_id;
                    // Each element of data becomes one form item; its fields are spread over the
                    // parallel lists at the same index.
                    GuideEditM guideEditM = new Gson().fromJson(response, GuideEditM.class);
                    for (int i = 0; i < guideEditM.getData().size(); i++) {
                        item_act.add(guideEditM.getData().get(i).getActualmaterial());
                        item_box.add(guideEditM.getData().get(i).getBoxtype());
                        item_tex.add(guideEditM.getData().get(i).getTextinput());
                        item_answerText.add(guideEditM.getData().get(i).getAnswerText());
                        item_selectName.add(guideEditM.getData().get(i).getSelectItemName());
                        item_name.add(guideEditM.getData().get(i).getName());
                        item_content.add(guideEditM.getData().get(i).getCotent());
                        item_casesetId.add(guideEditM.getData().get(i).getId());
                        item_caseInfoId.add(guideEditM.getData().get(i).getCaseInfoId());
                        // Example: item A with three options and item B with a null list give two
                        // entries in item_name but one in item_list, holding A's three option
                        // texts.
                        if (guideEditM.getData().get(i).getCaseSelectItemList() != null) {
                            item_lt = new ArrayList<String>();
                            item_lt_id = new ArrayList<String>();
                            for (int j = 0; j < guideEditM.getData().get(i).getCaseSelectItemList().size(); j++) {
                                item_lt_id.add(guideEditM.getData().get(i).getCaseSelectItemList().get(j).getId());
                                item_lt.add(guideEditM.getData().get(i).getCaseSelectItemList().get(j).getCotent());
                            }
                            item_list.add(item_lt);
                            item_list_id.add(item_lt_id);
                        }
                    }
                    // Called once, after every item is added, so the widget is only filled when
                    // the whole response is parsed.
                    mUncommitCycle.setResources(UncommitActivity.this, item_list, item_box, item_tex, item_list_id,
                                                item_content, item_name, item_answerText, item_selectName);
                }

                @Override
                public void onFailure(String errMsg) {
                    // Without items the form is useless, so the message is shown and the screen
                    // closes.
                    showText(errMsg);
                    finish();
                }
            });
        } else if (type == 6) {
            // Same parsing as type 5; the request is narrowed by group, class, subject and grade
            // codes.
            http.casesetSTTDetailM(activityId, schoolId, groupId, bjCode, xkCode, njCode,
                                   new ResponseHandler() {

                @Override
                public void onSuccess(String response) {
                    ArrayList<String> item_lt, item_lt_id;
                    GuideEditM guideEditM = new Gson().fromJson(response, GuideEditM.class);
                    for (int i = 0; i < guideEditM.getData().size(); i++) {
                        item_act.add(guideEditM.getData().get(i).getActualmaterial());
                        item_box.add(guideEditM.getData().get(i).getBoxtype());
                        item_tex.add(guideEditM.getData().get(i).getTextinput());
                        item_answerText.add(guideEditM.getData().get(i).getAnswerText());
                        item_selectName.add(guideEditM.getData().get(i).getSelectItemName());
                        item_name.add(guideEditM.getData().get(i).getName());
                        item_content.add(guideEditM.getData().get(i).getCotent());
                        item_casesetId.add(guideEditM.getData().get(i).getId());
                        item_caseInfoId.add(guideEditM.getData().get(i).getCaseInfoId());
                        if (guideEditM.getData().get(i).getCaseSelectItemList() != null) {
                            item_lt = new ArrayList<String>();
                            item_lt_id = new ArrayList<String>();
                            for (int j = 0; j < guideEditM.getData().get(i).getCaseSelectItemList().size(); j++) {
                                item_lt_id.add(guideEditM.getData().get(i).getCaseSelectItemList().get(j).getId());
                                item_lt.add(guideEditM.getData().get(i).getCaseSelectItemList().get(j).getCotent());
                            }
                            item_list.add(item_lt);
                            item_list_id.add(item_lt_id);
                        }
                    }
                    mUncommitCycle.setResources(UncommitActivity.this, item_list, item_box, item_tex, item_list_id,
                                                item_content, item_name, item_answerText, item_selectName);
                }

                @Override
                public void onFailure(String errMsg) {
                    showText(errMsg);
                    finish();
                }
            });
        }

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Answered items are counted by the widget's chosen names. Example: 5 items with 4
                // chosen shows the incomplete message and sends nothing.
                if (mUncommitCycle.selectitemName.size() < item_name.size()) {
                    showText("评价未完成，无法提交");
                } else {
                    // The loading view stays up until a success or failure callback below closes
                    // it.
                    AppLoading.show(UncommitActivity.this);
                    try {
                        if (type == 5) {
                            // Only type 5 marks this payload with isShow "2"; type 6 sends its own
                            // payload below.
                            object.put("isShow", "2");
                        }
                        object.put("groupId", groupId);
                        object.put("activityId", activityId);
                        object.put("schoolId", schoolId);
                        JSONArray data = new JSONArray();
                        // One entry per item: ids from the loaded lists, and the chosen option id,
                        // name and typed answer from the widget at the same index.
                        for (int i = 0; i < item_name.size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("casesetId", item_casesetId.get(i));
                            jsonObject.put("caseinfoId", item_caseInfoId.get(i));
                            jsonObject.put("selectitemId", mUncommitCycle.selectitemId(i));
                            jsonObject.put("selectitemName", mUncommitCycle.selectitemName(i));

                            jsonObject.put("answerText", mUncommitCycle.anserText(i));
                            jsonObject.put("attachmentId", attachmentId.get(i));
                            data.put(jsonObject);
                        }
                        object.put("data", data);
                        // Set, not appended: a press after a failed save sends the answers once.
                        array.put(0, object);
                        json.put("ArrayData", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A successful save closes the screen; a failure leaves the form open so it
                    // can be pressed again.
                    if (type == 5) {
                        http.saveUserActivityAnswer(json.toString(), new ResponseHandler() {

                            @Override
                            public void onSuccess(String response) {
                                AppLoading.close();
                                finish();
                            }

                            @Override
                            public void onFailure(String errMsg) {
                                AppLoading.close();
                                showText(errMsg);
                            }
                        });
                    } else if (type == 6) {

                        // Built fresh on every press as locals, so no keys from earlier presses
                        // carry over. The intent's grade, class, subject codes, teacher and
                        // subject are added.
                        try {
                            final JSONObject object_save = new JSONObject();
                            final JSONObject json_save = new JSONObject();
                            final JSONArray array_save = new JSONArray();
                            object_save.put("isShow", "2");
                            object_save.put("groupId", groupId);
                            object_save.put("activityId", activityId);
                            object_save.put("schoolId", schoolId);
                            object_save.put("njCode", getIntent().getStringExtra("njCode"));
                            object_save.put("bjCode", getIntent().getStringExtra("bjCode"));
                            object_save.put("xkCode", getIntent().getStringExtra("xkCode"));
                            object_save.put("teachingTeacher", getIntent().getStringExtra("teacher"));
                            object_save.put("teachingSubject", getIntent().getStringExtra("subject"));

                            JSONArray data_save = new JSONArray();
                            for (int i = 0; i < item_name.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("casesetId", item_casesetId.get(i));
                                jsonObject.put("caseinfoId", item_caseInfoId.get(i));
                                jsonObject.put("selectitemId", mUncommitCycle.selectitemId(i));
                                jsonObject.put("selectitemName", mUncommitCycle.selectitemName(i));

                                jsonObject.put("answerText", mUncommitCycle.anserText(i));
                                jsonObject.put("attachmentId", attachmentId.get(i));
                                data_save.put(jsonObject);
                            }
                            object_save.put("data", data_save);
                            array_save.put(object_save);
                            json_save.put("ArrayData", array_save);
                            // Two steps: this saves the answers; only on success are the media
                            // uploaded and the record created.
                            http.saveUserActivityAnswer(json_save.toString(), new ResponseHandler() {

                                @Override
                                public void onSuccess(String response) {
                                    // Collects one {casesetId, attachmentId} object per uploaded
                                    // folder; shared by all upload callbacks of this press.
                                    final JSONArray data = new JSONArray();
                                    try {
                                        // object already holds groupId, activityId, schoolId and
                                        // the answers from the block above; the "data" key is
                                        // replaced below by the attachments.
                                        object.put("token", HttpBase.token);
                                        object.put("schoolId", schoolId);
                                        object.put("isShow", "1");
                                        object.put("xkCode", xkCode);
                                        object.put("bjCode", bjCode);
                                        object.put("njCode", njCode);
                                        object.put("activityId", activityId);
                                        // Media root for this activity and school; each subfolder
                                        // is named by a caseset id, matching the folders
                                        // startActivity creates.
                                        final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/Evaluation/" + activityId + "/" + schoolId + "/";
                                        File file = new File(filePath);
                                        // When the root is missing, empty, or holds only empty
                                        // folders, the record is sent with an empty data array.
                                        if (file.isDirectory()) {
                                            final String[] fileCaseId = file.list();
                                            if (fileCaseId.length != 0) {
                                                final List<File[]> files = new ArrayList<File[]>();
                                                // caseset folder names matching the entries of files
                                                final List<String> caseIds = new ArrayList<String>();
                                                // Keeps only non-empty subfolders, adding the file
                                                // array and the folder name at the same index so
                                                // caseIds.get(i) names files.get(i).
                                                for (int i = 0; i < fileCaseId.length; i++) {
                                                    File f = new File(filePath + fileCaseId[i]);
                                                    File[] mFile = f.listFiles();
                                                    if (mFile.length > 0) {
                                                        files.add(mFile);
                                                        caseIds.add(fileCaseId[i]);
                                                    }
                                                }
                                                if (files.size() != 0) {
                                                    // On Wi-Fi the upload starts at once; otherwise a
                                                    // dialog asks before mobile data is used.
                                                    if (isWifiConnected(UncommitActivity.this)) {
                                                        for (int i = 0; i < files.size(); i++) {
                                                            // Copied into a final local so each callback reports
                                                            // its own folder's id.
                                                            final String casesetId = caseIds.get(i);
                                                            // One upload per caseset folder, sending all of its
                                                            // files together.
                                                            http.uploadFile(files.get(i), new ResponseHandler() {

                                                                @Override
                                                                public void onSuccess(String response) {
                                                                    try {
                                                                        JSONObject attachment = new JSONObject();
                                                                        attachment.put("casesetId", casesetId);
                                                                        // The upload response's "idPath" is used as the
                                                                        // attachment id.
                                                                        attachment.put("attachmentId", new JSONObject(response)
                                                                            .getString("idPath"));
                                                                        data.put(attachment);
                                                                        // The record goes out only when every folder has
                                                                        // reported. Example: with 3 folders, the third
                                                                        // success sends it whatever the completion order; if
                                                                        // any upload fails, the count is never reached and
                                                                        // no record is sent.
                                                                        if (data.length() == files.size()) {
                                                                            object.put("data", data);
                                                                            onSubmitUserActivityAnser(object.toString());
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(String errMsg) {
                                                                    // Closes the loading view and shows the error;
                                                                    // uploads still in flight can keep adding to data.
                                                                    AppLoading.close();
                                                                    showText(errMsg);
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        // Not cancelable, so the user must choose one of the
                                                        // two buttons.
                                                        new AlertDialog.Builder(UncommitActivity.this)
                                                            .setTitle("提示")
                                                            .setMessage("您当前使用的是数据流量，确定上传吗?")
                                                            .setCancelable(false)
                                                            .setPositiveButton("确定",
                                                                               new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Same upload and count logic as the Wi-Fi branch.
                                                                    for (int i = 0; i < files.size(); i++) {
                                                                        final String casesetId = caseIds.get(i);
                                                                        http.uploadFile(files.get(i), new ResponseHandler() {

                                                                            @Override
                                                                            public void onSuccess(String response) {
                                                                                try {
                                                                                    JSONObject attachment = new JSONObject();
                                                                                    attachment.put("casesetId", casesetId);
                                                                                    attachment.put("attachmentId",
                                                                                             new JSONObject(
                                                                                                 response)
                                                                                                 .getString("idPath"));
                                                                                    data.put(attachment);
                                                                                    if (data.length() == files
                                                                                        .size()) {
                                                                                        object.put("data", data);
                                                                                        onSubmitUserActivityAnser(object
                                                                                            .toString());
                                                                                    }
                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFailure(String errMsg) {
                                                                                AppLoading.close();
                                                                                showText(errMsg);
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            })
                                                            .setNegativeButton("取消",
                                                                               new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface,
                                                                                    int i) {
                                                                    // Nothing is uploaded and no record is sent; the
                                                                    // answers from the save step stay saved, and the
                                                                    // files stay on disk.
                                                                    AppLoading.close();
                                                                    dialogInterface.dismiss();

                                                                }
                                                            }).show();
                                                    }
                                                } else {
                                                    // No non-empty folders: the record is sent with no
                                                    // attachments.
                                                    object.put("data", data);
                                                    onSubmitUserActivityAnser(object.toString());
                                                }
                                            } else {
                                                // The media root exists but is empty: the record is
                                                // sent with no attachments.
                                                object.put("data", data);
                                                onSubmitUserActivityAnser(object.toString());
                                            }
                                        } else {
                                            // No media root for this activity and school: the
                                            // record is sent with no attachments.
                                            object.put("data", data);
                                            onSubmitUserActivityAnser(object.toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String errMsg) {
                                    // The save failed, so no upload or record follows; the form
                                    // stays open.
                                    AppLoading.close();
                                    showText(errMsg);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
    }

    /**
     * 创建评价记录
     */
    private void onSubmitUserActivityAnser(String paramJson) {
        // Local media for the school is deleted only after the record is accepted, so a failed
        // submit keeps the files for another try.
        http.onSubmitUserActivityAnser(paramJson, new ResponseHandler() {

            // Runs only when the record is accepted, so deletion, closing the loading view and
            // finishing the screen all follow a confirmed submit.
            @Override
            public void onSuccess(String response) {

                // This removes this school's tree, <external storage>/Evaluation/<activityId>/<schoolId>/;
                // other schools' media under the activity stay.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Evaluation/" + activityId + "/" + schoolId + "/");
                deleteFile(file);

                AppLoading.close();
                showText("提交成功");
                finish();

            }

            @Override
            public void onFailure(String errMsg) {
                // The screen stays open after a failure, so the user can press submit again.
                AppLoading.close();
                showText(errMsg);
            }
        });

    }

    /**
     * Deletes depth first: children go before their folder, since File.delete does not remove a
     * non-empty directory. A path that does not exist is left alone.
     */
    private void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
                file.delete(); // 删除文件夹
            }
        }
    }

    /**
     * Builds <external storage>/Evaluation/<activityId>/<schoolId>/<casesetId>/ for the widget's
     * current item, then opens the recorder for the mode: 1 photo, 2 sound, 3 video. The mode is
     * also the request code.
     */
    private void startActivity(int type) {
        StringBuffer filePath = new StringBuffer();
        filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath())
            .append("/Evaluation/");
        // mkdir creates one level at a time, so each parent is created before its child is
        // appended.
        mkdir(filePath);
        filePath.append(activityId).append("/");
        mkdir(filePath);
        filePath.append(schoolId).append("/");
        mkdir(filePath);
        // The widget's position indexes item_casesetId, so items must be loaded before a recorder
        // is opened.
        filePath.append(item_casesetId.get(mUncommitCycle.position)).append("/");
        mkdir(filePath);

        Intent intent = new Intent();
        // The recorder gets the caseset folder, which is the folder the type 6 submit later scans
        // for uploads.
        intent.putExtra("filePath", filePath.toString());
        if (type == 1) {
            intent.setClass(this, PhotoList.class);
        } else if (type == 2) {
            intent.setClass(this, SoundRecordList.class);
        } else if (type == 3) {
            intent.setClass(this, VideoRecordList.class);
        }
        this.startActivityForResult(intent, type);
    }

    /**
     * Uses File.mkdir, which creates only the last path element, so the parent must already exist.
     */
    private void mkdir(StringBuffer filePath) {
        File file = new File(filePath.toString());
        // Skips creation when the path already exists.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }
    }

    /**
     * A photo needs camera and storage permission; without them getSetting is called instead.
     */
    public void Photo(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(1);
        } else {
            getSetting();
        }

    }

    /**
     * Sound needs audio recording and storage permission.
     */
    public void Sound(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(2);
        } else {
            getSetting();
        }
    }

    /**
     * Video needs all three permissions: camera, audio recording and storage.
     */
    public void Video(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(3);
        } else {
            getSetting();
        }
    }
}
