/*
 * Drives the sign-in screen: once the camera, audio and storage permissions are settled, it
 * restores saved credentials, may sign in automatically, and shows a visitor button only if the
 * server allows it. Both the account login and the visitor login end in the three-argument login,
 * which stores the token and role in static HttpBase fields, saves the session to default
 * SharedPreferences and opens HomeActivity. A TextWatcher keeps the login button disabled until
 * both fields hold text.
 */
package com.brirora.evaluation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.model.Login;
import com.brirora.evaluation.model.ShowVisitor;
import com.brirora.evaluation.widget.AppLoading;

public class MainActivity extends BaseActivity {

	private SharedPreferences mPerferences;

	private EditText loginname;

	private EditText password;

	private Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// All three permissions are requested together if any one is missing; setup then waits for
		// onRequestPermissionsResult instead of running here.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			initData();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// initData runs whatever the grant results are, so the screen is set up even when the user
		// refuses.
		initData();
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The watchers are attached before the saved values are written, so setText fires
	 * afterTextChanged and the button is enabled when a restored name and password are both
	 * non-empty. The password is restored only when "remembered" is true.
	 */
	private void initData() {
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);

		loginname = (EditText) findViewById(R.id.loginname);
		password = (EditText) findViewById(R.id.password);
		loginname.addTextChangedListener(mTextWatcher);
		password.addTextChangedListener(mTextWatcher);
		login = (Button) findViewById(R.id.login);
		boolean islogin = mPerferences.getBoolean("islogin", false);
		boolean remembered = mPerferences.getBoolean("remembered", false);
		String loginname = mPerferences.getString("loginname", "");
		String password = mPerferences.getString("password", "");

		if (!loginname.isEmpty()) {
			((EditText) findViewById(R.id.loginname)).setText(loginname);
			if (remembered) {
				((EditText) findViewById(R.id.password)).setText(password);
				((CheckBox) findViewById(R.id.check)).setChecked(true);
			}
		}

		// "islogin" becomes true only after an account login, so a stored visitor session never
		// signs in again by itself.
		if (islogin) {
			login(loginname,password);
		}
		showVisitor();
	}

	private void showVisitor() {
		http.showVisitor(new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				ShowVisitor model = gson.fromJson(content, new TypeToken<ShowVisitor>() {
				}.getType());
				// The visitor button stays hidden unless the server returns "1"; a failed request
				// also leaves it hidden.
				if (model.data.isShowVisitor.equals("1")) {
					Button visitorLogin = (Button) findViewById(R.id.visitorLogin);
					visitorLogin.setVisibility(View.VISIBLE);
					visitorLogin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							visitorLogin();
						}
					});
				}
			}

			@Override
			public void onFailure(String error) {

			}
		});
	}

	private void visitorLogin() {
		AppLoading.show(this);
		http.visitorLogin(new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				AppLoading.close();
				// Empty name and password are what make the shared login step treat this session
				// as a visitor.
				login(content,"","");
			}

			@Override
			public void onFailure(String error) {
				AppLoading.close();
				showText(error);
			}
		});
	}

	/**
	 * Shared final step for both login paths. It puts the token and role into static HttpBase
	 * fields for later requests, saves the session, and finishes this activity after starting
	 * HomeActivity, so going back does not return to the login screen.
	 */
	private void login(String content, String loginname, String password) {
		Gson gson = new Gson();
		Login model = gson.fromJson(content, new TypeToken<Login>() {
		}.getType());
		HttpBase.token = model.data.token;
		HttpBase.isHeadMan = model.data.isHeadMan;
		SharedPreferences.Editor editor = mPerferences.edit();
		editor.putString("loginname", loginname);
		editor.putString("password", password);
		editor.putString("realname", model.data.name);
		// An empty login name is the only sign of a visitor session.
		if (loginname.isEmpty()) {
			HttpBase.isVisitor = true;
			editor.putBoolean("islogin", false);
		} else {
			HttpBase.isVisitor = false;
			editor.putBoolean("islogin", true);
		}
		// The checkbox state is saved so the next initData knows whether to fill in the password.
		if (((CheckBox) findViewById(R.id.check)).isChecked()) {
			editor.putBoolean("remembered", true);
		} else {
			editor.putBoolean("remembered", false);
		}
		// Names are joined with commas and no trailing comma, e.g. ["A","B"] gives "A,B"; an empty
		// list gives "".
		StringBuffer organization = new StringBuffer();
		for (int i = 0; i < model.data.organizationList.size(); i++) {
			if (i == model.data.organizationList.size() - 1) {
				organization.append(model.data.organizationList.get(i).name);
			} else {
				organization.append(model.data.organizationList.get(i).name).append(",");
			}
		}
		editor.putString("organization", organization.toString());
		editor.putString("token", model.data.token);
		// apply writes to disk in the background, but later reads in this process already see the
		// new values.
		editor.apply();
		// The static tab tag is set before HomeActivity starts so it is in place when that
		// activity reads it.
		HomeActivity.TABTAG = "1";
		startActivity(new Intent(getApplicationContext(), HomeActivity.class));
		finish();
	}

	/**
	 * The credentials are passed through on success so the shared login step can save them.
	 */
	private void login(final String loginname, final String password) {
		AppLoading.show(this);
		http.login(loginname, password, new ResponseHandler() {
			@Override
			public void onSuccess(String content) {
				AppLoading.close();
				login(content, loginname, password);
			}

			@Override
			public void onFailure(String error) {
				AppLoading.close();
				showText(error);
			}
		});
	}

	/**
	 * Click handler: checks that neither field is empty before sending the request.
	 */
	public void login(View view) {
		String loginname = ((EditText) findViewById(R.id.loginname)).getText().toString();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();
		if (loginname.isEmpty()) {
			showText("请输入账号");
		} else if (password.isEmpty()) {
			showText("密码");
		} else {
			login(loginname, password);
		}
	}

	/**
	 * Runs the same checks and request as login(View).
	 */
	public void xlogin(View view) {
		String loginname = ((EditText) findViewById(R.id.loginname)).getText().toString();
		String password = ((EditText) findViewById(R.id.password)).getText().toString();
		if (loginname.isEmpty()) {
			showText("请输入账号");
		} else if (password.isEmpty()) {
			showText("密码");
		} else {
			login(loginname, password);
		}
	}

	// 忘记密码
	public void forgetPassword(View view) {
		startActivity(new Intent(this, ForgetPasdActivity.class));
	}

	// Touching outside an input field hides the soft keyboard
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag;
		// The keyboard is hidden only while a view has focus, and its result is returned as
		// handled; otherwise the touch goes to the default handling.
		if (getCurrentFocus() != null) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			flag = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} else {
			flag = super.onTouchEvent(event);
		}
		return flag;
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The button is enabled only when both fields hold at least one character; it is
			// checked after each edit to either field.
			if ((loginname.getText().toString().length() >= 1)
					&& (password.getText().toString().length() >= 1)) {
				login.setEnabled(true);
			} else {
				login.setEnabled(false);
			}
		}
	};
}
