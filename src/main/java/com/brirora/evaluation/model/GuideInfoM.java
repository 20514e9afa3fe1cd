/*
 * Gson shape for a response whose "data" is a list of result entries, each with set name, content,
 * chosen item, answer text, evaluator and group name as strings filled from JSON keys of the same
 * names; absent keys leave null.
 */
package com.brirora.evaluation.model;

import java.util.List;

public class GuideInfoM extends BaseModel {
	/**
	 * Null when the response has no "data" key.
	 */
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String caseSetName;
		private String casetContent;
		private String selectitemName;
		private String answerText;
		private String evaluateUser;
		private String groupName;

		public String getCaseSetName() {
			return caseSetName;
		}
		public String getCasetContent() {
			return casetContent;
		}
		public String getSelectitemName() {
			return selectitemName;
		}
		public String getAnswerText() {
			return answerText;
		}
		public String getEvaluateUser() {
			return evaluateUser;
		}
		public String getGroupName() {
			return groupName;
		}
	}
}
