/*
 * Shows one school's evaluation indicators as an expandable list of groups and their child items,
 * each child marked completed or not, and sends the school's saved answers to the server. The
 * integer "type" extra chooses the behaviour: type 1 parses a list passed in the intent, types 2
 * to 5 fetch it from the server, and the type also decides which child clicks open which screen.
 * Group data lives in parallel lists indexed by group position; the adapter is built from them,
 * and onEvent updates them in place when a child is reported finished. onSubmit uploads the files
 * saved on external storage for this activity and school, then submits the answer and deletes
 * those files on success.
 */
package com.brirora.evaluation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brirora.evaluation.adapter.IndicesAdapter;
import com.brirora.evaluation.http.HttpBase;
import com.brirora.evaluation.http.ResponseHandler;
import com.brirora.evaluation.utils.Event;
import com.brirora.evaluation.widget.AppLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrimaryIndices extends BaseActivity{
	private ExpandableListView expandableListView;  //可展开列表
	/**
	 * Group names in list order; every other per-group list below holds one entry per name at the
	 * same index.
	 */
	private  List<String> group_list;
	/**
	 * Child names per group; a group whose JSON children array is empty gets null here instead of
	 * an empty list, and the same null goes into the id, completion and owner lists.
	 */
	private  List<List<String>> item_list;
	/**
	 * Temporary child list reused by both parsers; each group gets a fresh list assigned before it
	 * is added to item_list.
	 */
	private  List<String> item_lt;
	/**
	 * Per child, the completed or not-completed label, derived from finshState "1" or anything
	 * else; child clicks compare against these exact strings.
	 */
	private List<List<String>> item_list_finsh;
	private List<String> item_finsh;//指标完成情况
	/**
	 * Per child, the raw isOwnerFinsh string from the server; in type 5 a value of "2" stops the
	 * child from opening.
	 */
	private List<List<String>> item_list_isOwnerFinsh;
	private List<String> item_isOwnerFinsh;
	private IndicesAdapter adapter;
	private String activityId,groupId,schoolId,caseInfoId;
	private int type;
	/**
	 * Per child, the id sent to the next screen as "casesetid".
	 */
	private List<List<String>> item_list_id;
	private List<String> item_id;
	/**
	 * Count of completed children per group, 0 for a childless group; onEvent adds one when a
	 * child is finished.
	 */
	private List<Integer> finshnum_list;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_primary_indices);
		// Registered here and unregistered in onDestroy, so onEvent receives events only while the
		// activity exists.
		EventBus.getDefault().register(this);
		((TextView) findViewById(R.id.title)).setText(this.getIntent().getStringExtra("schoolName"));
		TextView mtime = (TextView) findViewById(R.id.indices_time);
		activityId = getIntent().getStringExtra("activityId");
		// A missing groupId becomes an empty string, so later extras and the list request never
		// carry null.
		groupId = getIntent().getStringExtra("groupId")==null? "":getIntent().getStringExtra("groupId");
		schoolId = getIntent().getStringExtra("schoolId");
		caseInfoId = getIntent().getStringExtra("caseInfoId");
		type = getIntent().getIntExtra("type", 0);
		// Type 5 shows the submit button and reads evaluateTime as a long; type 4 shows only the
		// time and reads it as an int, each formatted by a different HttpBase helper.
		if(type == 5){
			findViewById(R.id.submit).setVisibility(View.VISIBLE);
			mtime.setVisibility(View.VISIBLE);
			mtime.setText(HttpBase.getDate(getIntent().getLongExtra("evaluateTime", 0)));
		}else if(type == 4){
			mtime.setVisibility(View.VISIBLE);
			mtime.setText(HttpBase.getintDate(getIntent().getIntExtra("evaluateTime", 0)));			
		}else if(type == 2){
			// In type 2 the submit button is hidden only when the "submit" extra equals
			// "submit_gone"; any other value shows it.
			if(getIntent().getStringExtra("submit").equals("submit_gone")){
				findViewById(R.id.submit).setVisibility(View.GONE);			
			}else{
				findViewById(R.id.submit).setVisibility(View.VISIBLE);
			}			
		}
		Log.e("Tag", "type========="+type);
		group_list=new ArrayList<String>();
		item_list = new ArrayList<List<String>>();
		finshnum_list=new ArrayList<Integer>();
		item_list_isOwnerFinsh = new ArrayList<List<String>>();
		item_list_id = new ArrayList<List<String>>();
		item_list_finsh = new ArrayList<List<String>>();		
		expandableListView=(ExpandableListView)findViewById(R.id.expendlist);
		expandableListView.setGroupIndicator(null);//去掉默认带的箭头
		/*设置监听事件，如果此分组不可以展开(没有子元素)则返回true拦截事件,否则返回false*/
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			 @SuppressLint("NewApi")
			 @Override 
			  public boolean onGroupClick(ExpandableListView parent,View v,int groupPosition,long id){ if(item_list.get(groupPosition) == null){
				     return true; 
				     } 
				     return false; 
				   } 
			});
		/*设置监听事件*/  
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {  
			@Override  
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {		
				// For types 2, 4 and 5 only completed children open, showing their result:
				// UncommitActivity for type 5, GuideInfo otherwise. Returning true consumes the
				// click without starting anything.
				if(type == 2 || type == 4 || type == 5){	
					if(item_list_finsh.get(groupPosition).get(childPosition).equals("已完成")){
						Intent intent =  new Intent();
						intent.putExtra("indices", item_list.get(groupPosition).get(childPosition));
						intent.putExtra("casesetid", item_list_id.get(groupPosition).get(childPosition));
						intent.putExtra("activityId", activityId);
						intent.putExtra("schoolId", schoolId);
						intent.putExtra("groupId", groupId);
						intent.putExtra("groupName", getIntent().getStringExtra("groupName"));
						intent.putExtra("schoolName", getIntent().getStringExtra("schoolName"));
						if(type == 1 || type == 3){
							intent.setClass(PrimaryIndices.this, GuideEdit.class);
						}else{							
							if(type == 5){
								intent.putExtra("type", type);	
								intent.setClass(PrimaryIndices.this, UncommitActivity.class);
							}else{
								intent.setClass(PrimaryIndices.this, GuideInfo.class);
							}							
						}
						// A completed type 5 child whose isOwnerFinsh is "2" is consumed without
						// opening.
						if(type == 5 && item_list_isOwnerFinsh.get(groupPosition).get(childPosition).equals("2")){
							return true;
						}else{
							startActivity(intent);
							return false;
						}						
					}					
					return true;
				}else{
					// Every other type, including 1 and 3, opens only children not yet completed,
					// so a finished indicator cannot be edited again from here.
					if(item_list_finsh.get(groupPosition).get(childPosition).equals("未完成")){
						Intent intent =  new Intent();
						intent.putExtra("indices", item_list.get(groupPosition).get(childPosition));
						intent.putExtra("casesetid", item_list_id.get(groupPosition).get(childPosition));
						intent.putExtra("activityId", activityId);
						intent.putExtra("schoolId", schoolId);
						intent.putExtra("groupId", groupId);
						if(type == 1 || type == 3){
							Log.e("Tag", "childPosition===="+childPosition);
							Log.e("Tag", "groupPosition===="+groupPosition);
							// The positions go to GuideEdit so that an Event can later name this
							// exact child; onEvent indexes the lists with the positions an Event
							// carries.
							intent.putExtra("groupPosition", groupPosition);
							intent.putExtra("childPosition", childPosition);
							intent.setClass(PrimaryIndices.this, GuideEdit.class);
						}else{
							intent.setClass(PrimaryIndices.this, GuideInfo.class);
						}
						startActivity(intent);
						return false;
					}
					return true;
				}				
			}
        });  
		// Both loaders append to the shared lists, so each must run only once; a type outside 1 to
		// 5 loads nothing and leaves the list empty.
		if(type == 1){
			inGuidedata();
		}
		if(type == 2 || type == 3 || type == 4 || type == 5){
			ininfodata();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)  
    public void onEvent(Event event) {  
		// Example: an event for group 1, child 2 sets that child to completed with owner flag "1"
		// and raises group 1's count from 3 to 4, then invalidates the adapter so the list
		// redraws. The positions must point at a group with children, because childless groups
		// hold null lists.
		int GroupPosition = event.getgroupPosition();
		int ChildPosition = event.getchildPosition();
		Log.e("Tag", "groupPosition+childPosition===="+GroupPosition+" "+ ChildPosition);
		item_list_finsh.get(GroupPosition).set(ChildPosition, "已完成");
		item_list_isOwnerFinsh.get(GroupPosition).set(ChildPosition, "1");
		finshnum_list.set(GroupPosition, finshnum_list.get(GroupPosition)+1);		
		adapter.notifyDataSetInvalidated();
    }
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * Expected layout is Evaluation/<activityId>/<schoolId>/<casesetId>/ under external storage,
	 * one subdirectory of files per indicator. If the school directory is absent, empty, or holds
	 * only empty subdirectories, the answer is submitted at once with an empty data array.
	 */
	public void onSubmit(View view){
		AppLoading.show(PrimaryIndices.this);	
		final JSONObject object = new JSONObject();
		final JSONArray data = new JSONArray();	
		try {
			object.put("token", HttpBase.token);
			object.put("schoolId", schoolId);
			object.put("activityId", activityId);						
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Evaluation/"+activityId+"/"+schoolId+"/";			
			File tempFile = new File(path);
			if(tempFile.isDirectory()){
				final String[] allFileName = tempFile.list();
				if(allFileName.length == 0){
					object.put("data", data);
					onSubmitUserActivityAnser(object.toString());
					return;
				}
				// lt and ltNames stay aligned: index i holds the files of one non-empty
				// subdirectory and that subdirectory's name, later used as its casesetId.
				final List<File[]> lt=new ArrayList<File[]>();
				//与lt一一对应的目录名(casesetId)
				final List<String> ltNames=new ArrayList<String>();
				for(int i=0;i<allFileName.length;i++){
					File f = new File(path+allFileName[i]);
					File[] files = f.listFiles();
					if(files.length>0){
						lt.add(files);
						ltNames.add(allFileName[i]);
					}							
				}
				if(lt.size() == 0){
					object.put("data", data);
					onSubmitUserActivityAnser(object.toString());							
					return;
				}
				// On Wi-Fi each batch uploads at once; otherwise a confirmation dialog runs the
				// same uploads only after the positive button, and the negative button closes the
				// loading indicator without uploading.
				if(isWifiConnected(PrimaryIndices.this)){
					for(int i=0;i<lt.size();i++){
						final String casesetId = ltNames.get(i);
						// All batches upload without waiting for one another and share data and
						// object; the response's "idPath" becomes the attachmentId for that
						// batch's casesetId.
						http.uploadFile(lt.get(i), new ResponseHandler() {
							@Override
							public void onSuccess(String str) {
								try {
									JSONObject _data = new JSONObject();
									_data.put("casesetId", casesetId);
									_data.put("attachmentId", new JSONObject(str).getString("idPath"));
									data.put(_data);
									// Each upload success appends one entry, so the answer is
									// submitted only once every batch has succeeded. Callbacks may
									// arrive in any order, so entry order in data need not match lt.
									if(data.length() == lt.size()){
										object.put("data", data);
										onSubmitUserActivityAnser(object.toString());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void onFailure(String msg) {
								// A failed batch adds nothing to data, so the count check can no
								// longer be met and the answer is not submitted, even if the other
								// batches succeed.
								AppLoading.close();
								showText(msg);
							}
						});
					}
				}else{
					new AlertDialog.Builder(PrimaryIndices.this)
					.setTitle("提示")
					.setMessage("您当前使用的是数据流量，确定上传吗?")
					.setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Same counting as the Wi-Fi branch: the answer goes out when the
							// number of successful batches equals lt.size(). Example: with three
							// non-empty subdirectories, the third success submits.
							for(int i=0;i<lt.size();i++){
								final String casesetId = ltNames.get(i);
								http.uploadFile(lt.get(i), new ResponseHandler() {
									@Override
									public void onSuccess(String str) {
										try {
											JSONObject _data = new JSONObject();
											_data.put("casesetId", casesetId);
											_data.put("attachmentId", new JSONObject(str).getString("idPath"));
											data.put(_data);
											if(data.length() == lt.size()){
												object.put("data", data);
												onSubmitUserActivityAnser(object.toString());
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onFailure(String msg) {
										AppLoading.close();
										showText(msg);
									}
								});
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AppLoading.close();
							dialog.dismiss();
						}
					}).show();
				}
			}else{
				object.put("data", data);
				onSubmitUserActivityAnser(object.toString());						
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}			
	/**
	 * Sends the answer JSON holding token, schoolId, activityId and data; on failure the saved
	 * files stay on disk, so submitting again resends them.
	 */
	private void onSubmitUserActivityAnser(String paramJson){
		http.onSubmitUserActivityAnser(paramJson, new ResponseHandler() {	
			@Override
			public void onSuccess(String response) {	
				// After a successful submit, this school's Evaluation/<activityId>/<schoolId>/ tree is
				// removed; other schools' saved files under this activity stay.
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Evaluation/"+activityId+"/"+schoolId+"/");
        		deleteFile(file);				
				AppLoading.close();
				showText("提交成功");						
				finish();
			}			
			@Override
			public void onFailure(String msg) {
				AppLoading.close();
				showText(msg);
			}
		});
	}
	/**
	 * Deletes a file or a whole directory tree depth first: children go before their directory,
	 * because File.delete does not remove a directory that still has entries. A path that does not
	 * exist is ignored.
	 */
	private void deleteFile(File file) {   
	    if(file.exists()){
	        if(file.isFile()){  
	            file.delete();  
	        }else if(file.isDirectory()){  
	            File files[] = file.listFiles();     
	            for(int i=0;i<files.length;i++){  
	                this.deleteFile(files[i]);    
	            }     
	            file.delete();  
	        }     
	    }
	}   
	//从服务器获取任务清单列表
	private void ininfodata(){
		AppLoading.show(this);		
		// The request carries caseInfoId, activityId, schoolId and the possibly empty groupId; the
		// response's "roots" array holds one object per group with "name" and "children".
		http.casesetListM(caseInfoId,activityId,schoolId,groupId,new ResponseHandler() {
			@Override
			public void onSuccess(String str) {
				try {
					JSONArray root = new JSONObject(str).getJSONArray("roots");
					for(int i=0;i<root.length();i++){
						JSONObject object = root.getJSONObject(i);
						group_list.add(object.getString("name"));
						//二级目录
						JSONArray body = object.getJSONArray("children");
						item_lt = new ArrayList<String>();
						item_id= new ArrayList<String>();
						item_finsh = new ArrayList<String>();
						item_isOwnerFinsh = new ArrayList<String>();
						int finshnum=0;
						if(body.length()>0){
							for(int j=0;j<body.length();j++){
								JSONObject  bodymap=  body.getJSONObject(j);
								// Example: children with finshState "1", "0", "1" give labels
								// completed, not completed, completed and a group count of 2.
								if(bodymap.getString("finshState").equals("1")){
									finshnum++;
									item_finsh.add("已完成");
								}else{
									item_finsh.add("未完成");
								}
								item_lt .add(bodymap.getString("name"));
								item_id.add(bodymap.getString("id"));	
								item_isOwnerFinsh.add(bodymap.getString("isOwnerFinsh"));
							}
							item_list_isOwnerFinsh.add(item_isOwnerFinsh);
							finshnum_list.add(finshnum);
							item_list_finsh.add(item_finsh);                    
							item_list_id.add(item_id);
		                    item_list.add(item_lt);
						}else{
							// For a childless group, null in each child list keeps indices aligned
							// with group_list, and the group click listener uses this null to stop
							// the group expanding.
							item_list_isOwnerFinsh.add(null);
							finshnum_list.add(0);
		                    item_list_finsh.add(null);
		                    item_list_id.add(null);
		                    item_list.add(null);
						}																			
					}
					Log.e("Tag", "item_list_isOwnerFinsh======="+item_list_isOwnerFinsh.toString());
					// The adapter is built only after every group is parsed, and the loading
					// indicator is closed here on the success path.
					adapter = new IndicesAdapter(PrimaryIndices.this, group_list,item_list_finsh,item_list,finshnum_list,item_list_isOwnerFinsh);
					expandableListView.setAdapter(adapter);
					AppLoading.close();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String msg) {
				AppLoading.close();
				showText(msg);
			}
		});							
	}
	//解析传入的清单列表
	private void inGuidedata(){
		// Parses the same roots and children JSON as ininfodata, but from the "casesetListM" extra
		// with no network call or loading indicator; if the extra is missing, no adapter is set
		// and the list stays empty.
		String casesetListM = getIntent().getStringExtra("casesetListM");
		try {
			if(casesetListM != null){
				JSONArray root = new JSONObject(casesetListM).getJSONArray("roots");
				for(int i=0;i<root.length();i++){
					JSONObject object = (JSONObject)root.opt(i);
					group_list.add(object.getString("name"));
					//二级目录
					JSONArray body = object.getJSONArray("children");
					item_lt = new ArrayList<String>();
					item_id= new ArrayList<String>();
					item_finsh = new ArrayList<String>();
					item_isOwnerFinsh = new ArrayList<String>();
					int finshnum=0;
					if(body.length()>0){
						for(int j=0;j<body.length();j++){
							JSONObject  bodymap=  body.getJSONObject(j);
							if(bodymap.getString("finshState").equals("1")){
								finshnum++;
								item_finsh.add("已完成");
							}else{
								item_finsh.add("未完成");
							}
							item_lt .add(bodymap.getString("name"));
							item_id.add(bodymap.getString("id"));
							item_isOwnerFinsh.add(bodymap.getString("isOwnerFinsh"));
						}
						item_list_isOwnerFinsh.add(item_isOwnerFinsh);
						finshnum_list.add(finshnum);
						item_list_finsh.add(item_finsh);                    
						item_list_id.add(item_id);
	                    item_list.add(item_lt);
					}else{
						item_list_isOwnerFinsh.add(null);
						finshnum_list.add(0);
	                    item_list_finsh.add(null);
	                    item_list_id.add(null);
	                    item_list.add(null);
					}																			
				}
				Log.e("Tag", "item_list_isOwnerFinsh======="+item_list_isOwnerFinsh.toString());
				adapter = new IndicesAdapter(PrimaryIndices.this, group_list,item_list_finsh,item_list,finshnum_list,item_list_isOwnerFinsh);
				expandableListView.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}			
	}
}
