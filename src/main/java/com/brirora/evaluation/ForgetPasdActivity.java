/*
 * Resets a password from a phone number, a verification code and a new password typed twice.
 * onCreate wires all four inputs to one shared TextWatcher, which enables Reset_Next only while
 * every field is non-empty. nextStep takes a View like a click handler and runs a chain of checks
 * in a fixed order, showing the message of the first check that fails. Only when every check
 * passes does it show a loading overlay and call http.resetPassword: success closes the screen,
 * and failure keeps it open with the returned message.
 */
package com.brirora.evaluation;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.utils.ClearEditText;
import com.brirora.evaluation.utils.TimeButton;
import com.brirora.evaluation.utils.Utils;
import com.brirora.evaluation.widget.AppLoading;

public class ForgetPasdActivity extends BaseActivity {
	private ClearEditText Edit_Number;
	private ClearEditText Edit_Code;
	private ClearEditText Edit_Newpassword;
	private ClearEditText Edit_NewPasswords;
	private Button		  Reset_Next;
	private TimeButton Bt_Code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_againpass);
		Edit_Number = (ClearEditText) findViewById(R.id.Edit_Number);
		Edit_Code   = (ClearEditText) findViewById(R.id.Edit_Code);
		Edit_Newpassword   = (ClearEditText) findViewById(R.id.Edit_Newpassword);
		Edit_NewPasswords   = (ClearEditText) findViewById(R.id.Edit_NewPasswords);
		Reset_Next   = (Button) findViewById(R.id.Reset_Next);
		Bt_Code = (TimeButton) findViewById(R.id.Bt_Code);
		// The countdown button receives the saved state here and is paired with the
		// Bt_Code.onDestroy call in onDestroy.
		Bt_Code.onCreate(savedInstanceState);
		Edit_Number.addTextChangedListener(mTextWatcher);
		Edit_Code.addTextChangedListener(mTextWatcher);
		Edit_Newpassword.addTextChangedListener(mTextWatcher);
		Edit_NewPasswords.addTextChangedListener(mTextWatcher);
		Bt_Code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each click sets both label texts and a length of 60 * 1000 = 60000 ms, which is
				// a 60-second countdown.
				Bt_Code.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码").setLenght(60 * 1000L);
			}
		});
	}

	public void nextStep(View view) {
		String strEdit_Number = Edit_Number.getText().toString();
		String strEdit_Code = Edit_Code.getText().toString();
		String strEdit_Newpassword = Edit_Newpassword.getText().toString();
		String strEdit_NewPasswords = Edit_NewPasswords.getText().toString();
		if (Utils.isMobile(strEdit_Number)) {//判断手机号
			if(!strEdit_Code.isEmpty()){//判断验证码
				if(!strEdit_Newpassword.isEmpty()){//密码判断
					if(strEdit_NewPasswords.equals(strEdit_Newpassword)){//两次密码一致性判断
						// Both entries are already equal at this point, so the two sides of the ||
						// test the same string: a 5-character password fails, and 6 through 10
						// characters pass.
						if((strEdit_Newpassword.length()>=6&&strEdit_Newpassword.length()<=10)
								||(strEdit_NewPasswords.length()>=6&&strEdit_NewPasswords.length()<=10)){//判断密码长度
							if(Utils.isPassword(strEdit_Newpassword)
									||Utils.isPassword(strEdit_NewPasswords)){//限制密码不得包含除数字字母外的字符
								if(strEdit_Code.equals("code")){//验证码时候正确
									AppLoading.show(ForgetPasdActivity.this);
									http.resetPassword(strEdit_Number, strEdit_Code, strEdit_Newpassword, strEdit_NewPasswords, new ResponseHandler() {
										@Override
										public void onSuccess(String content) {
											AppLoading.close();
											showText("密码重置成功");
											finish();
										}

										@Override
										public void onFailure(String error) {
											AppLoading.close();
											showText(error);
										}
									});
								}else {
									showText("验证码错误");
								}
							}else {
								showText("密码不能包含非数字和字母");
							}
						}else {
							showText("密码长度需在6-10位之间");
						}
					}else {
						showText("两次输入的新密码不一致");
					}
				}else {
					showText("请输入新密码");
				}
			}else {
				showText("请输入验证码");
			}
		} else {
			showText("请输入正确的手机号");
		}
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
			// Runs after a change in any of the four fields and reads all four, so clearing any
			// one of them disables the button again.
			if (Edit_Number.getText().toString().length() > 0
					&& Edit_Code.getText().toString().length() > 0 &&Edit_Newpassword.getText().toString().length() > 0
					&& Edit_NewPasswords.getText().toString().length()>0)
				Reset_Next.setEnabled(true);
			else
				Reset_Next.setEnabled(false);
		}
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While some view holds focus, a touch that reaches the activity hides the soft keyboard
		// and returns the hide result instead of passing the event to the superclass.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onDestroy() {
		Bt_Code.onDestroy();
		super.onDestroy();
	}
}
