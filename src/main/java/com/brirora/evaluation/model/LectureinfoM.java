/*
 * Holds a response of msg, code and a list of DataEntity records. Each record carries answer,
 * caseset, class, teacher, evaluator and time fields plus an attachment list. It is a plain
 * getter/setter bean. It does not extend BaseModel, so code and msg are private fields here with
 * accessors instead of public ones.
 */
package com.brirora.evaluation.model;

import java.util.List;

public class LectureinfoM {

	private String msg;
    private int code;
    /**
     * Stays null until setData is called. getData returns the stored list itself, not a copy, so
     * changes made through it change this object.
     */
    private List<DataEntity> data;

    public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public List<DataEntity> getData() {
		return data;
	}
	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	/**
	 * One record of string identifiers and display texts, an evaluateTime long and an attachment
	 * list. Every field stays null, or 0 for evaluateTime, until its setter runs.
	 */
	public static class DataEntity {
        private String answerText;
        private String answerid;
        private String caseSetName;
        private String casesetid;
        private String casetContent;
        private String className;
        /**
         * Kept as a raw long; nothing in this class converts it to a date.
         */
        private long evaluateTime;
        private String evaluateUser;
        private String groupid;
        private String njName;
        private String selectItemId;
        private String selectitemName;
        private String teaacherName;
        private String teachSubject;
        private String xkName;
        /**
         * With a wildcard element type, callers can read elements only as Object and can add
         * nothing but null, so whoever fills the list decides its real element type.
         */
        private List<?> attachmentList;
        
		public String getAnswerText() {
			return answerText;
		}
		public void setAnswerText(String answerText) {
			this.answerText = answerText;
		}
		public String getAnswerid() {
			return answerid;
		}
		public void setAnswerid(String answerid) {
			this.answerid = answerid;
		}
		public String getCaseSetName() {
			return caseSetName;
		}
		public void setCaseSetName(String caseSetName) {
			this.caseSetName = caseSetName;
		}
		public String getCasesetid() {
			return casesetid;
		}
		public void setCasesetid(String casesetid) {
			this.casesetid = casesetid;
		}
		public String getCasetContent() {
			return casetContent;
		}
		public void setCasetContent(String casetContent) {
			this.casetContent = casetContent;
		}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		public long getEvaluateTime() {
			return evaluateTime;
		}
		public void setEvaluateTime(long evaluateTime) {
			this.evaluateTime = evaluateTime;
		}
		public String getEvaluateUser() {
			return evaluateUser;
		}
		public void setEvaluateUser(String evaluateUser) {
			this.evaluateUser = evaluateUser;
		}
		public String getGroupid() {
			return groupid;
		}
		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}
		public String getNjName() {
			return njName;
		}
		public void setNjName(String njName) {
			this.njName = njName;
		}
		public String getSelectItemId() {
			return selectItemId;
		}
		public void setSelectItemId(String selectItemId) {
			this.selectItemId = selectItemId;
		}
		public String getSelectitemName() {
			return selectitemName;
		}
		public void setSelectitemName(String selectitemName) {
			this.selectitemName = selectitemName;
		}
		public String getTeaacherName() {
			return teaacherName;
		}
		public void setTeaacherName(String teaacherName) {
			this.teaacherName = teaacherName;
		}
		public String getTeachSubject() {
			return teachSubject;
		}
		public void setTeachSubject(String teachSubject) {
			this.teachSubject = teachSubject;
		}
		public String getXkName() {
			return xkName;
		}
		public void setXkName(String xkName) {
			this.xkName = xkName;
		}
		public List<?> getAttachmentList() {
			return attachmentList;
		}
		public void setAttachmentList(List<?> attachmentList) {
			this.attachmentList = attachmentList;
		}
    }
}
