package com.brirora.evaluation.model;

public class takingActivityM extends BaseModel {
	public Data data;

	public static class Data {
		public String activityId; // 活动Id
		public String schoolName; // 要评价的学校名字
		public String schoolId; // 要评价的学校Id
		public String groupid; // 组Id
		public String className; // 要评价的班级名称
		public String bjCode; // 班级Id
		public String teaacherName; // 授课教师
		public String teachSubject;
		public String xkName; // 科目名字
		public String xkCode; // 科目Id
		public String njCode; // 年级Id
		public String njName; // 年级名字
		public String caseInfoId; // 案例id
		public String caseSetName; // 案例名字
		public Long evaluateTime;
		public String isShow; // 是否显示
	}
}
