/*
 * Home tab that asks the server for the current activity of type 1 (guide) and type 2 (lecture)
 * and shows either its card with a continue button or a no-data view. Both requests run on create
 * and again on every restart. A successful reply is stored in model1 or model2. Those fields then
 * decide whether starting a new one asks for confirmation, and they supply the ids that the
 * continue handlers put into the Intent for PrimaryIndices, LectureInfo or LectureEdit. Back must
 * be pressed twice within two seconds to finish the screen.
 */
package com.brirora.evaluation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.model.takingActivityM;

/**
 * home1页面
 * 
 */
public class HomeActivity1 extends BaseActivity {

    /**
     * Assigned only in the matching onSuccess. Null means no reply has arrived yet, which newGuide
     * and newSubject treat as nothing to confirm.
     */
    private takingActivityM model1;
    private takingActivityM model2;
    /**
     * Time in ms of the last back press that showed the exit hint. Starting at 0 makes the first
     * press always show it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home1);
        // The two requests are independent and update separate views, so their order does not
        // matter.
        takingActivityM1();
        takingActivityM2();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshing on return from another screen lets the cards, and model1 and model2, reflect
        // a guide or lecture changed there.
        takingActivityM1();
        takingActivityM2();
    }

    // 查看是否正在视导
    private void takingActivityM1() {
        final String type_subject = "1";
        http.takingActivityM(type_subject, new ResponseHandler() {
            @Override
            public void onFailure(String error) {
                // Any failure hides the card and its continue button. model1 is not touched here,
                // so it keeps whatever it held before.
                findViewById(R.id.nodata1).setVisibility(View.VISIBLE);
                findViewById(R.id.takingActivityM1).setVisibility(View.GONE);
                findViewById(R.id.continueGuide).setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String model) {
                // Views are switched before parsing, so the card becomes visible even if a field
                // read below fails.
                findViewById(R.id.nodata1).setVisibility(View.GONE);
                findViewById(R.id.takingActivityM1).setVisibility(View.VISIBLE);
                findViewById(R.id.continueGuide).setVisibility(View.VISIBLE);

                Gson gson = new Gson();
                // The button text follows isShow: "1" gives the view-record label, and any other
                // value gives continue. GoGuide branches on the same flag.
                model1 = gson.fromJson(model,
                        new TypeToken<takingActivityM>() {
                        }.getType());

                ((Button) findViewById(R.id.continueGuide))
                        .setText(model1.data.isShow.equals("1") ? "查看记录" : "继续");
                TextView schoolName1 = (TextView) findViewById(R.id.schoolName1);
                schoolName1.setText("学校: " + model1.data.schoolName);
                TextView caseSetName1 = (TextView) findViewById(R.id.caseSetName1);
                caseSetName1.setText("指标: " + model1.data.caseSetName);

            }
        });
    }

    // 查看是否正在听课
    private void takingActivityM2() {
        final String type_subject = "2";
        http.takingActivityM(type_subject, new ResponseHandler() {
            @Override
            public void onFailure(String error) {
                findViewById(R.id.nodata2).setVisibility(View.VISIBLE);
                findViewById(R.id.takingActivityM2).setVisibility(View.GONE);
                findViewById(R.id.continueSubject).setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String model) {
                findViewById(R.id.nodata2).setVisibility(View.GONE);
                findViewById(R.id.takingActivityM2).setVisibility(View.VISIBLE);
                findViewById(R.id.continueSubject).setVisibility(View.VISIBLE);

                Gson gson = new Gson();
                model2 = gson.fromJson(model,
                        new TypeToken<takingActivityM>() {
                        }.getType());

                ((Button) findViewById(R.id.continueSubject))
                        .setText(model2.data.isShow.equals("1") ? "查看记录" : "继续");

                TextView schoolName2 = (TextView) findViewById(R.id.schoolName2);
                schoolName2.setText("学校: " + model2.data.schoolName);
                TextView className = (TextView) findViewById(R.id.className);
                // Grade and class are joined without a separator, e.g. njName "三年级" and className
                // "2班" give "班级: 三年级2班".
                className.setText("班级: " + model2.data.njName
                        + model2.data.className);
                TextView teacherName = (TextView) findViewById(R.id.teaacherName);
                teacherName.setText("授课老师: " + model2.data.teaacherName);
                TextView xkName = (TextView) findViewById(R.id.xkName);
                xkName.setText("学科: " + model2.data.xkName);
                TextView teachSubject = (TextView) findViewById(R.id.teachSubject);
                teachSubject.setText("主题: " + model2.data.teachSubject);
            }
        });
    }

    // 点击开始新视导按钮
    public void newGuide(View view) {
        // With no stored guide, ListEvent opens at once. Otherwise the user must confirm first,
        // because the dialog warns that starting anew limits editing of earlier guides to
        // completed, unsubmitted ones.
        if (model1 == null) {
            Intent intent = new Intent(this, ListEvent.class);
            // type 1 is the guide kind, the same value takingActivityM1 sends to the server.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            // setCancelable(false) forces a choice between the two buttons; only 确定 opens
            // ListEvent.
            new AlertDialog.Builder(this)
                    .setMessage("开始新的视导后只能对已完成未提交的视导内容进行修改，确定开始吗？")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    Intent intent = new Intent(
                                            HomeActivity1.this, ListEvent.class);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    // 点击开始新听课按钮
    public void newSubject(View view) {
        // Same flow as newGuide with type 2, warning that the previous lecture's result can no
        // longer be changed.
        if (model2 == null) {
            Intent intent = new Intent(this, ListEvent.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("开始新的听课后将无法再修改上一次的评价结果，确定开始吗？")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {
                                    Intent intent = new Intent(
                                            HomeActivity1.this, ListEvent.class);
                                    intent.putExtra("type", 2);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        }

    }

    // 查看视导
    public void GoGuide(View view) {
        Intent intent = new Intent(this, PrimaryIndices.class);
        // Requires model1 to be non-null, that is, a guide reply has arrived. isShow "1" opens
        // PrimaryIndices with type 2 and the submit_gone flag; otherwise it opens with type 3.
        if (model1.data.isShow.equals("1")) {
            intent.putExtra("type", 2);
            intent.putExtra("submit", "submit_gone");
        } else {
            intent.putExtra("type", 3);
        }
        intent.putExtra("activityId", model1.data.activityId);
        intent.putExtra("caseInfoId", model1.data.caseInfoId);
        intent.putExtra("schoolId", model1.data.schoolId);
        intent.putExtra("groupId", model1.data.groupid);
        intent.putExtra("schoolName", model1.data.schoolName);
        intent.putExtra("evaluateTime", model1.data.evaluateTime);
        intent.putExtra("casesetListM", "");
        startActivity(intent);
    }

    // 查看听课
    public void GoSubject(View view) {
        Intent intent = new Intent();
        // isShow "1" picks LectureInfo and anything else LectureEdit. Both get the same extras,
        // with type fixed at 2; model2 must be non-null.
        if (model2.data.isShow.equals("1")) {
            intent.setClass(this, LectureInfo.class);
        } else {
            intent.setClass(this, LectureEdit.class);
        }
        intent.putExtra("activityId", model2.data.activityId);
        intent.putExtra("caseInfoId", model2.data.caseInfoId);
        intent.putExtra("schoolId", model2.data.schoolId);
        intent.putExtra("schoolName", model2.data.schoolName);
        intent.putExtra("groupId", model2.data.groupid);
        intent.putExtra("evaluateTime", model2.data.evaluateTime);

        intent.putExtra("type", 2);
        // 班级 学科 老师 主题
        intent.putExtra("xkCode", model2.data.xkCode);
        intent.putExtra("njCode", model2.data.njCode);
        intent.putExtra("bjCode", model2.data.bjCode);
        intent.putExtra("teacher", model2.data.teaacherName);
        intent.putExtra("subject", model2.data.teachSubject);

        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Records this screen as the current tab in HomeActivity's static TABTAG each time it
        // comes to the front.
        HomeActivity.TABTAG = "1";
        super.onResume();
    }

    // 双击退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Example: with exitTime 0, a press at 10000 ms gives 10000 ≥ 2000, so the hint shows
            // and exitTime becomes 10000. A press at 11500 gives 1500 and finishes. A press at
            // 12500 instead gives 2500 and only shows the hint again.
            if ((System.currentTimeMillis() - exitTime) >= 2000) {
                showText("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // 退出程序
                finish();
            }
            // Returning true consumes the back press, so the default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
