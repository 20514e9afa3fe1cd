/*
 * Lets the signed-in user change their password. Three input fields share one watcher that enables
 * the submit button only once all three are filled. The click handler checks the entries on the
 * device, then sends them with the stored login name to the server. While the request runs a
 * loading overlay is shown; success clears a stored preference entry and closes the screen, and
 * failure shows the server's message.
 */
package com.brirora.evaluation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.utils.ClearEditText;
import com.brirora.evaluation.widget.AppLoading;

public class UpdatePassword extends BaseActivity {
    private Button Updatepassword;
    private SharedPreferences mPerferences;
    private String loginname;
    private ClearEditText oldPasswd, newpassword, newpassword2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The login name is read once here and reused for the request; if none was saved, it is
        // the empty string and is sent as it is.
        loginname = mPerferences.getString("loginname", "");
        Updatepassword = (Button) findViewById(R.id.Updatepassword);
        oldPasswd = (ClearEditText) findViewById(R.id.oldPasswd);
        newpassword = (ClearEditText) findViewById(R.id.newPassword);
        newpassword2 = (ClearEditText) findViewById(R.id.newPassword2);

        // One watcher serves all three fields, so an edit in any of them re-checks all three
        // together.
        oldPasswd.addTextChangedListener(mTextWatcher);
        newpassword.addTextChangedListener(mTextWatcher);
        newpassword2.addTextChangedListener(mTextWatcher);

    }

    public void ChangePassword(View view) {
        // 读取原密码，新密码，重复密码
        String old = oldPasswd.getText().toString();
        String newPass = newpassword.getText().toString();
        String newPass2 = newpassword2.getText().toString();
        // Checks run in this order and only the first failing one is reported. This first test
        // compares the repeated entry, not the first new entry, with the old password. Example:
        // old "abc123", new "abc1234", repeat "abc123" gives the same-as-old message rather than
        // the mismatch message.
        if (newPass2.equals(old)) {
            showText("新密码不能与原始密码相同");
        } else if (newPass.length() < 6 || newPass.length() > 10) {
            showText("密码长度需在6-10位之间");
        } else if (!newPass2.equals(newPass)) {
            showText("两次输入的新密码不一致");
        } else {
            // The overlay has to be closed in both callbacks below, or it stays on screen.
            AppLoading.show(this);
            http.UpdatePassword(loginname, old, newPass, newPass2,
                    new ResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            AppLoading.close();
                            SharedPreferences.Editor editor = mPerferences.edit();
                            // On success the "newPassword" preference is overwritten with an empty
                            // string. apply() writes it asynchronously, and the screen closes
                            // right after.
                            editor.putString("newPassword", "");
                            editor.apply();
                            showText("密码修改成功");
                            finish();
                        }

                        @Override
                        public void onFailure(String result) {
                            AppLoading.close();
                            showText(result);
                        }
                    });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view holds focus, a touch that reaches the activity only hides the soft keyboard
        // and returns that call's result. The superclass handler runs only when nothing is
        // focused.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when none of the three fields is empty, and clearing any
            // one disables it again. Whitespace counts as content.
            if (newpassword.getText().toString().length() > 0
                    && oldPasswd.getText().toString().length() > 0
                    && newpassword2.getText().toString().length() > 0) {
                Updatepassword.setEnabled(true);
            } else {
                Updatepassword.setEnabled(false);
            }
        }
    };

}
