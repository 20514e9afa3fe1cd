/*
 * Profile tab showing the user's real name and organization from default SharedPreferences. It
 * hides the group records entry unless HttpBase.isHeadMan is set, and hides the password entry for
 * visitors. It also links to the guide, lecture and group record lists. On create and on each
 * restart it asks the server for the number of unsubmitted items of type 1 and 2, and shows each
 * count as a badge that is hidden at zero. Logging out clears the islogin flag and opens
 * MainActivity, and Back switches to the first tab.
 */
package com.brirora.evaluation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home2页面
 * 
 */
public class HomeActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);
        SharedPreferences pf = PreferenceManager
                .getDefaultSharedPreferences(this);
        TextView realname = (TextView) findViewById(R.id.realname);
        // Empty strings are shown when the keys are absent.
        realname.setText(pf.getString("realname", ""));
        TextView organization = (TextView) findViewById(R.id.organization);
        organization.setText(pf.getString("organization", ""));
        // The static HttpBase flags are read only here, so a change takes effect only when this
        // activity is created again.
        if (!HttpBase.isHeadMan) {
            findViewById(R.id.groupLayout).setVisibility(View.GONE);
        }
        if (HttpBase.isVisitor) {
            findViewById(R.id.password).setVisibility(View.GONE);
        }
        getNoCommitNumActivityAndClass();
    }

    // 点击视导记录
    public void guidance_particulars(View view) {
        Intent intent = new Intent(this, SchoolList.class);
        // SchoolList receives type 5 for guide records. class_particulars opens the same screen
        // with 6, and group_particulars opens GroupList with 4.
        intent.putExtra("type", 5);
        startActivity(intent);
    }

    // 听课记录
    public void class_particulars(View view) {
        Intent intent = new Intent(this, SchoolList.class);
        intent.putExtra("type", 6);
        startActivity(intent);
    }

    // 组内评价记录
    public void group_particulars(View view) {
        Intent intent = new Intent(this, GroupList.class);
        intent.putExtra("type", 4);
        startActivity(intent);
    }

    // 点击修改密码
    public void UpdatePassword(View view) {
        Intent intent = new Intent(this, UpdatePassword.class);
        startActivity(intent);
    }

    // 点击退出登录
    public void exit_login(View view) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出登录吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences pf = PreferenceManager
                                .getDefaultSharedPreferences(HomeActivity2.this);
                        SharedPreferences.Editor editor = pf.edit();
                        // Only islogin is set to false; the other stored values, such as realname
                        // and organization, are left in place.
                        editor.putBoolean("islogin", false);
                        editor.apply();
                        // finish ends this screen, and MainActivity is then started from the
                        // application context.
                        finish();
                        startActivity(new Intent(getApplicationContext(),
                                MainActivity.class));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        HomeActivity.TABTAG = "2";
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Counts are fetched again on return because other screens may have submitted or created
        // items.
        getNoCommitNumActivityAndClass();
    }

    // 获取未提交完成的活动和听课数量
    private void getNoCommitNumActivityAndClass() {
        http.getNoCommitNum("1", new ResponseHandler() {

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(String model) {
                Log.e("Tag", model);
                JSONObject json;
                try {
                    json = new JSONObject(model);
                    // num is read as a string and compared with "0": "0" hides the guide badge,
                    // while e.g. "3" shows it with the text 3.
                    if (json.getString("num").equals("0")) {
                        findViewById(R.id.guidance_num).setVisibility(
                                View.GONE);
                    } else {
                        findViewById(R.id.guidance_num).setVisibility(
                                View.VISIBLE);
                        TextView textview = (TextView) findViewById(R.id.guidance_num);
                        textview.setText(json.getString("num"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Type 2 works the same way but drives the class_num badge. A failure of either request
        // leaves that badge as it was.
        http.getNoCommitNum("2", new ResponseHandler() {

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onSuccess(String model) {
                JSONObject json;
                try {
                    json = new JSONObject(model);
                    if (json.getString("num").equals("0")) {
                        HomeActivity2.this.findViewById(R.id.class_num)
                                .setVisibility(View.GONE);
                    } else {
                        HomeActivity2.this.findViewById(R.id.class_num)
                                .setVisibility(View.VISIBLE);
                        TextView textview = (TextView) HomeActivity2.this
                                .findViewById(R.id.class_num);
                        textview.setText(json.getString("num"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// "返回键"的id
            // Back does not close this screen. It selects tab "1" and checks the home1 radio
            // button so the tab strip and content stay in step.
            HomeActivity.tabHost.setCurrentTabByTag("1");
            HomeActivity.radioderGroup.check(R.id.mainTabs_radio_home1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
