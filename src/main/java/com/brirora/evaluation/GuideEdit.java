/*
 * Shows one case set's evaluation items for a school in an activity, collects the answers and
 * posts them back. getData reads the ids from the intent and requests the case set detail. It
 * copies each item's fields into parallel lists indexed by item and hands them to ContentCycle,
 * which holds the user's selections. Submit checks that each item has a selection, builds one JSON
 * payload, and on success posts an Event before closing. Photo, Sound and Video check runtime
 * permissions, then open a capture list whose folder is derived from the ids and the item selected
 * in ContentCycle.
 */
package com.brirora.evaluation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.model.GuideEditM;
import com.brirora.evaluation.utils.Event;
import com.brirora.evaluation.widget.AppLoading;
import com.brirora.evaluation.widget.ContentCycle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 编辑视导信息的页面
 */
public class GuideEdit extends BaseActivity {
	private Button submit;
	private LinearLayout shidao_mediaview;
	private String groupId, activityId, schoolId;
	/**
	 * Keyed by item index, the same index as item_name. Submit reads it per item, and a missing
	 * entry leaves attachmentId out of that item's JSON.
	 */
	private HashMap<Integer, String> attachmentId;//存放文件的id值
	private List<List<String>>  item_list;//项目名称，与item_name 对应
	/**
	 * Option ids for each item, in step with the option texts in item_list.
	 */
	private List<List<String>>  item_list_id;
	private List<String>        item_name;
	private List<String>        item_content;
	private List<String>        item_box;
	private List<String>        item_tex;
	private List<String>        item_act;//判断是否为评价指标的表
	/**
	 * One casesetId per item, aligned with item_name; submit sends it, and startActivity uses it
	 * as the last folder level.
	 */
	private List<String> 	item_casesetId;//为重要值
	private List<String> 	item_caseInfoId;//为重要值
	private ContentCycle contentCycle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_edit);
		Log.e("Tag", "this is GuideEdit");
		getData();
	}
	/**
	 * Creates every list before the request is made, because both the response callback and the
	 * submit handler append to them or read from them.
	 */
	public void getData(){
		TextView title = ((TextView) findViewById(R.id.title));
		title.setText(getIntent().getStringExtra("indices"));
		activityId=getIntent().getStringExtra("activityId");
		schoolId=getIntent().getStringExtra("schoolId");
		groupId = getIntent().getStringExtra("groupId");
		contentCycle = ((ContentCycle) findViewById(R.id.ad_view));
		shidao_mediaview = (LinearLayout) findViewById(R.id.shidao_mediaview);
		submit = (Button) findViewById(R.id.guide_submit);
		attachmentId = new HashMap<Integer, String>();
		item_list_id = new ArrayList<List<String>>();
		item_name    = new ArrayList<String>();
		item_content = new ArrayList<String>();
		item_list    = new ArrayList<List<String>>();
		item_act     = new ArrayList<String>();
		item_box     = new ArrayList<String>();
		item_tex     = new ArrayList<String>();
		item_casesetId=new ArrayList<>();
		item_caseInfoId=new ArrayList<>();
		//案例接口请求：活动Id，学校Id，案例编号
		http.casesetDetailM(getIntent().getStringExtra("activityId"),getIntent().getStringExtra("schoolId"), getIntent().getStringExtra("casesetid"),new ResponseHandler() {
					
					@Override
					public void onSuccess(String response) {
						GuideEditM guideEditM = new Gson().fromJson(
								response, GuideEditM.class);
						// Each item appends exactly one value to each per-item list, so item i's
						// name, content, casesetId and caseInfoId all sit at index i.
						for (int i = 0; i <guideEditM.getData().size(); i++) {
							item_act.add(guideEditM.getData().get(i).getActualmaterial());
							item_box.add(guideEditM.getData().get(i).getBoxtype());
							item_tex.add(guideEditM.getData().get(i).getTextinput());
							item_name.add(guideEditM.getData().get(i).getName());
							item_content.add(guideEditM.getData().get(i).getCotent());
							item_casesetId.add(guideEditM.getData().get(i).getId());
							item_caseInfoId.add(guideEditM.getData().get(i).getCaseInfoId());
							// item_list and item_list_id grow only for items that have a select
							// list, so they can end up shorter than item_name.
							if (guideEditM.getData().get(i).getCaseSelectItemList()!=null) {
								List<String> item_lt = new ArrayList<String>();
								List<String> item_lt_id = new ArrayList<String>();
								for (int j = 0; j < guideEditM.getData().get(i).getCaseSelectItemList().size(); j++) {
									item_lt_id.add(guideEditM.getData().get(i).
											getCaseSelectItemList().get(j).getId());
									item_lt.add(guideEditM.getData().get(i).
											getCaseSelectItemList().get(j).getCotent());
								}
								item_list.add(item_lt);
								item_list_id.add(item_lt_id);
							}
						}
						// Only the first item's actualmaterial decides whether the media bar
						// shows; "1" shows it. With no item in the response it is hidden.
						if (!item_act.isEmpty() && item_act.get(0).equals("1")) {
							shidao_mediaview.setVisibility(View.VISIBLE);
						}else {
							shidao_mediaview.setVisibility(View.GONE);
						}
						contentCycle.setResources(GuideEdit.this, item_list,item_box,item_tex,item_list_id,null,item_content,
								item_name,shidao_mediaview,item_act);
					}
					@Override
					public void onFailure(String message) {   
						showText(message);
						// A failed load closes the screen, since no items were loaded to answer.
						finish();
					}});
		this.submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ContentCycle holds selectitemName; fewer entries than items means at least one
				// item has no selection, and nothing is sent.
				if(contentCycle.selectitemName.size()<item_name.size()){
					showText("评价未完成，无法保存");
				}else {
					AppLoading.show(GuideEdit.this);
					JSONObject objectAll=new JSONObject();
					JSONArray dataArray=new JSONArray();
					JSONObject object = new JSONObject();
					try {
						// Resulting payload: {"ArrayData":[{isShow, groupId, activityId, schoolId,
						// "data":[one object per item]}]}, with isShow fixed at "2".
						object.put("isShow", "2");
						object.put("groupId", groupId);
						object.put("activityId", activityId);
						object.put("schoolId", schoolId);
						JSONArray commitDataArrayJSONArray=new JSONArray();
						for (int i=0;i<item_name.size();i++) {
							JSONObject info_obj=new JSONObject();
							info_obj.put("casesetId",item_casesetId.get(i)); 
							info_obj.put("caseinfoId",item_caseInfoId.get(i));
							info_obj.put("selectitemId",contentCycle.selectitemId(i));
							info_obj.put("selectitemName",contentCycle.selectitemName(i));
							info_obj.put("answerText",contentCycle.anserText(i));
							info_obj.put("attachmentId",attachmentId.get(i));
							commitDataArrayJSONArray.put(info_obj);
						}
						object.put("data",commitDataArrayJSONArray);
						dataArray.put(object);
						objectAll.put("ArrayData", dataArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					http.saveUserActivityAnswer(objectAll.toString(), new ResponseHandler() {
						
						@Override
						public void onSuccess(String response) {
							AppLoading.close();
							// The Event carries the groupPosition and childPosition extras from
							// the starting intent, each defaulting to 0, to whoever subscribes on
							// the default EventBus.
							Event messagevent = new Event();
							messagevent.setgroupPosition(getIntent().getIntExtra("groupPosition",0));
							messagevent.setchildPosition(getIntent().getIntExtra("childPosition",0));
							Log.e("Tag", "getIntent().getIntExtra(\"childPosition\",0)=========="+getIntent().getIntExtra("childPosition",0));
							EventBus.getDefault().post(messagevent);
							GuideEdit.this.finish();
							
						}
						
						@Override
						public void onFailure(String message) {
							AppLoading.close();
							showText(message);
						}
					});
				}
			}
		});
	}
	/**
	 * Builds <external storage>/Evaluation/<activityId>/<schoolId>/<casesetId>/ one level at a
	 * time, because File.mkdir creates only the last directory and needs its parent to exist.
	 * contentCycle.position picks which item's casesetId is used.
	 */
	private void startActivity(int type) {
		StringBuffer filePath = new StringBuffer();
		filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Evaluation/");
		mkdir(filePath);
		filePath.append(activityId).append("/");
		mkdir(filePath);
		filePath.append(schoolId).append("/");
		mkdir(filePath);
		filePath.append(item_casesetId.get(contentCycle.position)).append("/");//点击的第几个表
		mkdir(filePath);
		Intent intent=new Intent();
		intent.putExtra("filePath", filePath.toString());
		// 1 opens photos, 2 sound recordings and 3 video recordings; any other value leaves the
		// intent with no target.
		if (type == 1) {
			intent.setClass(GuideEdit.this, PhotoList.class);
		}else if (type == 2){
			intent.setClass(GuideEdit.this,SoundRecordList.class);
		}else if (type == 3){
			intent.setClass(GuideEdit.this,VideoRecordList.class);
		}
		// The type doubles as the requestCode, so a returned result can be matched to its media
		// kind.
		startActivityForResult(intent,type);// type为requestCode，方便接受返回的数据
	}

	//文件夹的新建
	private void mkdir(StringBuffer filePath) {
		File file = new File(filePath.toString());
		// An existing directory is left as it is, and the boolean returned by mkdir is not
		// checked.
		if (!file.exists() && !file.isDirectory()) {
			file.mkdir();
		}
	}
	
	public void Photo(View view) {// 调用照相机 
		// Camera and storage-write permission must both be granted; if either is missing,
		// getSetting runs instead and no list opens.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			startActivity(1);
		} else {
			getSetting();
		}
	}

	public void Sound(View view) {// 调用麦克风
		// Sound recording needs the microphone and storage-write permissions.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			startActivity(2);
		} else {
			getSetting();
		}
	}

	public void Video(View view) {// 调用摄像机
		// Video needs all three permissions: camera, microphone and storage write.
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
