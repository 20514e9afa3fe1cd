/*
 * Lists either group supervision records or schools to evaluate, optionally filtered by a start
 * and an end date. The intent's "type" extra picks the mode and defaults to 2: 4 loads records,
 * any other value loads schools, and 1 also changes the title. getListview builds a fresh adapter
 * from the current startTime and endTime each time it runs. The shared TextWatcher calls it again
 * once both date labels hold picked values in order. Tapping a row opens the next screen with that
 * row's ids.
 */
package com.brirora.evaluation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirora.evaluation.adapter.GroupGuidanceRecordAdapter;
import com.brirora.evaluation.adapter.SchoolInfoAdapter;
import com.brirora.evaluation.utils.DatePickDialogUtil;
import com.brirora.evaluation.widget.AppLoading;

import org.json.JSONException;

/**
 * 小组视导记录或学校评价列表
 */
public class GroupList extends BaseActivity {
	private String startTime="";
	private String endTime="";
	private TextView time1,time2,title;
	private ListView listview;
	private int type;  //type用于判断是小组，初次评价，还是重新评价
	/**
	 * Public and static, and replaced by every getListview call; the listeners read the field when
	 * an event fires, so they always reach the newest adapter.
	 */
	public static SchoolInfoAdapter schoolInfoAdapter;
	public static GroupGuidanceRecordAdapter recordAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		time1 = (TextView) findViewById(R.id.time1);
		time2 = (TextView) findViewById(R.id.time2);
		title = (TextView) findViewById(R.id.title);
		listview = (ListView) findViewById(R.id.listview);
		type = getIntent().getIntExtra("type", 2);
		if (type == 1) {
			title.setText("我视导的学校");
		} else if (type == 4){
			title.setText("小组视导记录");
		}
		time1.addTextChangedListener(textWatcher);
		time2.addTextChangedListener(textWatcher);
		getListview();
	}

	/**
	 * Called from onCreate and after each valid date change. Every call replaces the adapter and
	 * the listeners, so a new range rebuilds the list rather than filtering it in place.
	 */
	public void getListview() {
		if (type == 4) {
			// 小组视导记录
			AppLoading.show(this);
			recordAdapter = new GroupGuidanceRecordAdapter(this, startTime, endTime);
			listview.setAdapter(recordAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					try {
						Intent intent = new Intent(getApplicationContext(),ListGroup.class);
						intent.putExtra("type", type);
						// The row position indexes the adapter's JSON array directly; a row
						// without activityId throws JSONException, which is only printed, so
						// nothing opens.
						intent.putExtra("activityId", recordAdapter.list.getJSONObject(position).getString("activityId"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		    });
		} else {
			// 获取初次或者再次评价的学校名称  
			AppLoading.show(this);
			schoolInfoAdapter = new SchoolInfoAdapter(this,startTime, endTime,type+"");
			listview.setAdapter(schoolInfoAdapter);
			// Paging applies only in school mode; the record branch installs no scroll listener.
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// scrollState 此时的状态 
					// view 当前正被滚动的listview 
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
						// More data is requested only when scrolling stops with the last row
						// visible.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							schoolInfoAdapter.upData(); 
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
				}}
			);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					try {
						// The target starts as PrimaryIndices and is overridden below. Type 1
						// keeps PrimaryIndices, while any other type switches to LectureInfo and
						// also carries xkCode, njCode and bjCode. The "type" extra is always 2
						// here, whatever mode the list is in.
						Intent intent = new Intent(getApplicationContext(),PrimaryIndices.class);
						intent.putExtra("type", 2);
						intent.putExtra("schoolName", schoolInfoAdapter.list.getJSONObject(position).getString("schoolName"));
						intent.putExtra("schoolId", schoolInfoAdapter.list.getJSONObject(position).getString("schoolId"));
						intent.putExtra("activityId", schoolInfoAdapter.list.getJSONObject(position).getString("activityId"));
						intent.putExtra("caseInfoId", schoolInfoAdapter.list.getJSONObject(position).getString("caseInfoId"));
						intent.putExtra("evaluateTime", schoolInfoAdapter.list.getJSONObject(position).getLong("evaluateTime"));
						if(type==1){
							intent.setClass(GroupList.this, PrimaryIndices.class);	
						}else {
							intent.putExtra("xkCode", schoolInfoAdapter.list.getJSONObject(position).getString("xkCode"));
							intent.putExtra("njCode", schoolInfoAdapter.list.getJSONObject(position).getString("njCode"));
							intent.putExtra("bjCode", schoolInfoAdapter.list.getJSONObject(position).getString("bjCode"));
							intent.setClass(GroupList.this, LectureInfo.class);
						}
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
			});
		}
	}
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {   //开始时间不为空，且结束时间小于开始时间 
			// Both labels begin with placeholder text, and nothing reloads until both differ from
			// it.
			startTime = time1.getText().toString();
			endTime = time2.getText().toString();
			if (!startTime.equals("开始时间") && !endTime.equals("结束时间")) {
				// Removing the dashes turns each label into one integer that is compared
				// numerically. Any other non-digit character makes parseInt throw
				// NumberFormatException. Equal start and end pass, since the test is >=.
				int start = Integer.parseInt(startTime.replace("-", ""));
				int end = Integer.parseInt(endTime.replace("-", ""));
				if (end >= start) {
					getListview();
				} else {
					showText("结束时间不能小于开始时间");
				}
			}
		}
	};
	
	/**
	 * The picker writes into time1, and that change fires textWatcher, which triggers the reload;
	 * TimeChioce2 does the same for time2.
	 */
	public void TimeChioce1(View view) {
		
		DatePickDialogUtil dateTimePicKDialog = new DatePickDialogUtil(this);
		dateTimePicKDialog.dateTimePickDialog(time1);
		
	}
	public void TimeChioce2(View view) {
		
		DatePickDialogUtil dateTimePicKDialog = new DatePickDialogUtil(this);
		dateTimePicKDialog.dateTimePickDialog(time2);
	}

}
