/*
 * Lets the user pick a class (a grade first, then one of its classes) and a subject from server
 * lists, type a teacher and a subject text, then send the picks and open LectureEdit. onCreate
 * reads the intent extras and wires the views before it starts the subject and class requests.
 * Each response attaches its own picker to its label. One shared TextWatcher re-checks all four
 * inputs after any change, so the submit button turns on only once both codes are set and both
 * text fields are non-empty.
 */
package com.brirora.evaluation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.model.findClasses;
import com.brirora.evaluation.model.getSubjectByPeriod;
import com.brirora.evaluation.widget.AppLoading;

public class ListGrade extends BaseActivity {
	/**
	 * The three codes stay null until a picker sets them, and the submit gate tests bjCode and
	 * xkCode for null; activityId, groupId and schoolId come from the launching intent.
	 */
	private String activityId, groupId, schoolId, bjCode, njCode, xkCode;
	/**
	 * Display labels built from each response, index-aligned with model.data so a dialog position
	 * maps straight back to the matching entry.
	 */
	private String[] subjectText,gradeText;
	private EditText ed_teacher, ed_subject;
	private Button go_appraisal;
	private TextView UpdateClass, UpdateSubject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_grade);
		initData();
		getSubject();
		getClasses();
	}
	
	public void initData() {
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("schoolName"));
		UpdateClass=(TextView) findViewById(R.id.UpdateClass);
		UpdateSubject=(TextView) findViewById(R.id.UpdateSubject);
		ed_teacher = (EditText) findViewById(R.id.ed_teacher);
		ed_subject = (EditText) findViewById(R.id.ed_subject);
		go_appraisal = (Button) findViewById(R.id.go_appraisal);
		// Starts disabled because no code is chosen yet; afterTextChanged is the only place that
		// turns it back on.
		go_appraisal.setEnabled(false);
		// mTextWatcher is a field initializer, so it already exists here; the two labels are
		// watched too because the pickers change them through setText.
		UpdateClass.addTextChangedListener(mTextWatcher);
		UpdateSubject.addTextChangedListener(mTextWatcher);
		ed_subject.addTextChangedListener(mTextWatcher);
		ed_teacher.addTextChangedListener(mTextWatcher);
		schoolId = getIntent().getStringExtra("schoolId");
		activityId = getIntent().getStringExtra("activityId");
		groupId = getIntent().getStringExtra("groupId");
	}
	
	/* 查询学科 */
	public void getSubject(){
		http.getSubjectByPeriod(getIntent().getStringExtra("period"), new ResponseHandler() {
			@Override
			public void onSuccess(final String response) {
				final getSubjectByPeriod model = new Gson().fromJson(response, new TypeToken<getSubjectByPeriod>() {}.getType());
				subjectText = new String[model.data.size()];
				for (int i = 0; i < model.data.size(); i++) {
					subjectText[i] = model.data.get(i).name;
				}
				// The picker is attached only once the subject list arrives. If the request fails,
				// its message shows and tapping the label opens nothing.
				UpdateSubject.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog alertDialog = new AlertDialog.Builder(ListGrade.this).
								setItems(subjectText, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The code is set before setText because setText fires the
										// watcher, which must already see xkCode to enable the
										// button.
										xkCode = model.data.get(which).id;
										UpdateSubject.setText("学科:" + subjectText[which]);
									}
								}).create();
						alertDialog.show();
					}
				});
			}
			@Override
			public void onFailure(String message) {
				showText(message);
			}
		});
	}
	
	/* 查询班级 */
	public void getClasses(){
		http.findClasses(schoolId, new ResponseHandler() {
			@Override
			public void onSuccess(final String response) {
				final findClasses model = new Gson().fromJson(response, new TypeToken<findClasses>() {}.getType());
				gradeText = new String[model.data.size()];
				for (int i = 0; i < model.data.size(); i++) {
					gradeText[i] = model.data.get(i).grade;
				}
				UpdateClass.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog alertDialog = new AlertDialog.Builder(ListGrade.this).
								setItems(gradeText, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which1) {
										// The grade is chosen first, then a second dialog lists
										// only that grade's classes; both codes change with the class.
										int k=model.data.get(which1).classes.size();
									    final String[] classname=new String[k];
									    for(int j=0;j<k;j++){
									    	classname[j]=model.data.get(which1).classes.get(j).classname;
									    }
										Dialog alertDialog = new AlertDialog.Builder(ListGrade.this).
												setItems(classname, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which2) {
														// Both codes are set before setText so the watcher
														// sees bjCode; picking grade index 1 and class index
														// 0 gives the label "班级:" + gradeText[1] +
														// classname[0]. njCode is not tested by the gate,
														// but it is only ever assigned here next to bjCode.
														njCode=model.data.get(which1).gradeid;
														bjCode=model.data.get(which1).classes.get(which2).classid;
														UpdateClass.setText("班级:" + gradeText[which1] + classname[which2]);
													}
												}).create();
										alertDialog.show();
									}
								}).create();
						alertDialog.show();
					}
				});
			}
			@Override
			public void onFailure(String message) {
				showText(message);
			}
		});
	}
	
	/** 选择班级和科目 */
	public void lectureEdit(View view) {
		// The picks are sent before the user confirms, and both callbacks close what
		// AppLoading.show opened before doing anything else.
		AppLoading.show(this);
		http.casesetSTTDetailM(activityId, schoolId, groupId, bjCode, xkCode,njCode, new ResponseHandler() {
			@Override
			public void onSuccess(String response) {
				AppLoading.close();
				// Not cancelable, so only the two buttons dismiss it; cancelling just dismisses it
				// and keeps this screen open after the request above has already completed.
				new AlertDialog.Builder(ListGrade.this).setTitle("提示").setMessage("开始后将无法再修改,确定选择吗?").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ListGrade.this, LectureEdit.class);
							// LectureEdit gets type 1, all three codes, the typed teacher and
							// subject text, and the ids from this screen's intent; finish then
							// drops this screen from the back stack.
							intent.putExtra("type", 1);
							intent.putExtra("njCode", njCode);
							intent.putExtra("bjCode", bjCode);
							intent.putExtra("xkCode", xkCode);
							intent.putExtra("teacher", ed_teacher.getText().toString());
							intent.putExtra("subject", ed_subject.getText().toString());
							intent.putExtra("activityId", activityId);
							intent.putExtra("schoolId", schoolId);
							intent.putExtra("groupId", groupId);
							startActivity(intent);
							finish();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			}
	
			@Override
			public void onFailure(String message) {
				AppLoading.close();
				showText(message);
			}
		});
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Text lengths are not trimmed, so a lone space counts; with both codes set, teacher
			// "A" and an empty subject, the button stays off.
			if (bjCode != null && xkCode != null && ed_teacher.getText().toString().length() >= 1 && ed_subject.getText().toString().length() >= 1) {
				go_appraisal.setEnabled(true);
			} else {
				go_appraisal.setEnabled(false);
			}
		}
	};
}
