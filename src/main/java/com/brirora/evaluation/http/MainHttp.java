/*
 * Gives the app one method per server endpoint. Each method builds a RequestParams form from its
 * arguments and posts it through the inherited mClient to server() plus a fixed path. It passes
 * the caller's ResponseHandler along, so the reply comes back through that handler and not as a
 * return value. Every method except login, visitorLogin, showVisitor, onSubmitUserActivityAnser
 * and resetPassword first puts the inherited token field into the form. Some optional arguments
 * are left out when blank. The Log.e calls print a fixed address string, not the URL actually
 * built from server().
 */
package com.brirora.evaluation.http;

import android.util.Log;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class MainHttp extends HttpBase {
	public void login(String loginname, String password, ResponseHandler responsHandeler) {
		// Unlike most methods here, the form carries only the two credentials and no token field.
		RequestParams params = new RequestParams();
		params.put("loginname", loginname);
		params.put("password", password);
		mClient.post(server() + "/android/login", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/android/login");
	}
	
    public void visitorLogin(ResponseHandler responsHandeler) {
		// Posts an empty form with no fields and no token, so the request is told apart only by
		// its path.
		RequestParams params = new RequestParams();
		mClient.post(server() + "/android/visitorLogin", params, responsHandeler);
	}
    
    public void showVisitor(ResponseHandler responsHandeler) {
		// Same empty-form pattern as visitorLogin, against the showVisitor path.
		RequestParams params = new RequestParams();
		mClient.post(server() + "/android/showVisitor", params, responsHandeler);
	}
    
	public void uploadFile(File files[], ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		try {
			// Both fields go into the form before the post, and the whole File array is handed to
			// RequestParams as the value of the single key file.
			params.put("token", token);
			params.put("file", files);
		} catch (FileNotFoundException e) {
			// A FileNotFoundException from RequestParams is rethrown as an unchecked
			// RuntimeException before mClient.post runs, so no request is made and callers need no
			// throws clause.
			throw new RuntimeException(e);
		}
		mClient.post(server() + "/attmentinfo/android/uploadFile", params,responsHandeler);
	}

	// 获取活动列表
	public void activityListM(int pageNum, int type,
			ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// pageNum and type are ints here, so there is no null or blank case, unlike the String
		// arguments elsewhere.
		params.put("pageNum", pageNum);
		params.put("type", type);
		mClient.post(server() + "/activityinfo/android/activityListM", params,
				responsHandeler);
		Log.e("Tag", "http://203.0.113.10/activityinfo/android/activityListM");
	}

	// 获取所有区县列表
	public void findAll(ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		mClient.post(server() + "/area/android/findAll", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/area/android/findAll");
	}

	//获取学校列表
	public void dataGrid(int page, String xxmc, String areaid,String groupid,String activityid,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Every argument is put into the form as given; only the methods that test groupId or the
		// time range leave a field out.
		params.put("page", page);
		params.put("xxmc", xxmc);
		params.put("areaid", areaid);
		params.put("groupid", groupid);
		params.put("activityid", activityid);
		mClient.post(server() + "/school/android/dataGrid", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/school/android/dataGrid");
	}
	
	//获取科目列表
	public void getSubjectByPeriod(String period, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("period", period);
		mClient.post(server() + "/subject/android/getSubjectByPeriod", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/subject/android/getSubjectByPeriod");
	}
	//获取学校对应班级
	public void findClasses(String schoolid, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("schoolid", schoolid);
		mClient.post(server() + "/classes/android/findClasses", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/classes/android/findClasses");
	}
	//教案案例列表
	public void casesetListM(String caseInfoId,String activityId,String schoolId,String groupId,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("caseInfoId", caseInfoId);
		params.put("activityId", activityId);
		params.put("schoolId", schoolId);
		// groupId is sent only when non-empty. A null groupId throws NullPointerException here
		// before anything is posted, so callers pass an empty string, not null, to omit it.
		if(!groupId.isEmpty()){
			params.put("groupId", groupId);
		}
		mClient.post(server() + "/caseset/android/casesetListM", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/caseset/android/casesetListM");
	}
	//获取案例详情
	public void casesetDetailM(String activityId,String schoolId,String casesetid,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("activityId", activityId);
		params.put("schoolId", schoolId);
		params.put("casesetid", casesetid);
		mClient.post(server() + "/caseset/android/casesetDetailM", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/caseset/android/casesetDetailM");
	}
	
	//对人评价
	public void onSubmitUserActivityAnser(String paramJson,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		// paramJson is sent alone with no token field, whereas saveUserActivityAnswer posts the
		// same field plus token to a different path.
		params.put("paramJson", paramJson);
		mClient.post(server() + "/userActivityAnswer/android/onSubmitUserActivityAnser", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/userActivityAnswer/android/onSubmitUserActivityAnser?" + params);
	}
	//获取随堂听评活动信息
	public void takingActivityM(String activityType,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("activityType", activityType);
		mClient.post(server() + "/activityinfo/android/takingActivityM", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/activityinfo/android/takingActivityM");
	}
	//获取活动对应所有组用户信息
	public void activityGroupListM(String activityId,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("activityId", activityId);
		mClient.post(server() + "/groupInfo/android/activityGroupListM?", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/groupinfo/android/activityGroupListM");
	}
	//获取个人活动列表
	public void getPersonActivityListM(int pageNum, String startTime ,String endTime ,String activityType, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("pageNum", pageNum);
		// The two times are sent only as a pair. For example, startTime set and endTime blank
		// sends just token, pageNum and activityType. A null startTime throws
		// NullPointerException; a null endTime throws too unless startTime is already blank, which
		// skips the second test.
		if(!startTime.equals("") && !endTime.equals(""))
		{
			params.put("startTime", startTime);
			params.put("endTime", endTime);
		}
		params.put("activityType", activityType);
		mClient.post(server() + "/activityinfo/android/getPersonActivityListM", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/activityinfo/android/getPersonActivityListM");
	}
	//听评课
	public void casesetSTTDetailM(String activityId,String schoolId,String groupId,String bjCode,
			String XkCode,String njCode,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("activityId", activityId);
		params.put("schoolId", schoolId);
		// Same groupId rule as casesetListM: omitted when empty, and it must not be null.
		if(!groupId.isEmpty()){
			params.put("groupId", groupId);
		}
		params.put("bjCode", bjCode);
		// The XkCode argument goes out under the lowercase key xkCode, the same key
		// casesetReportSTTDetailM uses.
		params.put("xkCode", XkCode);
		params.put("njCode", njCode);
		mClient.post(server() + "/caseset/android/casesetSTTDetailM", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/caseset/android/casesetSTTDetailM");
	}
	
	//获取教案案例学校信息
	public void casesetReportDetailM(String casesetid,String activityId,String schoolId,String groupId,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("casesetid", casesetid);
		params.put("activityId", activityId);
		params.put("schoolId", schoolId);
		if(!groupId.isEmpty()){
			params.put("groupId", groupId);
		}
		mClient.post(server() + "/caseset/android/casesetReportDetailM", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/caseset/android/casesetReportDetailM");
	}
	
	//获取随堂听评学校信息
	public void casesetReportSTTDetailM(String activityId,String schoolId,String njCode,String xkCode,String bjCode,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("activityId", activityId);
		params.put("schoolId", schoolId);
		params.put("njCode", njCode);
		params.put("xkCode", xkCode);
		params.put("bjCode", bjCode);
		mClient.post(server() + "/caseset/android/casesetReportSTTDetailM?", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/caseset/android/casesetReportSTTDetailM");
	}
	//保存对人评价
	public void saveUserActivityAnswer(String paramJson,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Posts the same paramJson field as onSubmitUserActivityAnser, but adds token and uses a
		// different path.
		params.put("paramJson", paramJson);
		mClient.post(server() + "/userActivityAnswer/android/saveUserActivityAnswer", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/userActivityAnswer/android/saveUserActivityAnswer");
	}
	
	//修改密码
	public void UpdatePassword(String loginname,String oldPasswd,String newPasswd,String reNewPassword, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		// No comparison of newPasswd and reNewPassword happens here; both go to the server as
		// given, together with token and loginname.
		params.put("token", token);
		params.put("loginname", loginname);
		params.put("oldPasswd", oldPasswd);
		params.put("newPasswd", newPasswd);
		params.put("reNewPassword", reNewPassword);
		mClient.post(server() + "//android/changePassword", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10//android/changePassword");		
	}
	
	//找回密码
	public void resetPassword(String phone,String code,String newPasswd,String reNewPassword, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		// Works without a token: the form carries the phone, a code and both copies of the new
		// password.
		params.put("phone", phone);
		params.put("code", code);
		params.put("newPasswd", newPasswd);
		params.put("reNewPassword", reNewPassword);
		mClient.post(server() + "/android/resetPassword", params, responsHandeler);
	}
	
	//获取未评价记录数
	public void getNoCommitNum(String type,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// type is a String here, while activityListM sends an int under the same key.
		params.put("type", type);
		mClient.post(server() + "/activityinfo/android/getNoCommitNum", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/activityinfo/android/getNoCommitNum");		
	}
	
	//获取活动组信息
	public void getActivityByGroupM(String startTime,String endTime,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// Unlike getPersonActivityListM, both time fields are always sent, even when blank.
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		mClient.post(server() + "/activityinfo/android/getActivityByGroupM?", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/activityinfo/android/getActivityByGroupM");		
	}
	//获取活动有权限的用户信息
	public void activityPersonGroupListM(String activityid,ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The lowercase activityid argument is sent under the key activityId.
		params.put("activityId", activityid);
		mClient.post(server() + "/groupInfo/android/activityPersonGroupListM?", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/groupInfo/android/activityPersonGroupListM");		
	}
	//获取活动被评价单位
	public void activityGroupSchoolListM(String activityId, String groupId, ResponseHandler responsHandeler) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("activityId", activityId);
		// Same groupId rule as casesetListM: left out when empty, NullPointerException when null.
		if(!groupId.isEmpty()){
			params.put("groupId", groupId);
		}
		mClient.post(server() + "/groupInfo/android/activityGroupSchoolListM?", params, responsHandeler);
		Log.e("Tag", "http://203.0.113.10/groupInfo/android/activityGroupSchoolListM");
	
	}
}
