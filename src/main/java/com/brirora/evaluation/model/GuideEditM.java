/*
 * Gson shape for a response whose "data" is a list of question entries. Each DataEntity carries
 * its text, input type, answers and a list of CaseSelectItem options. Gson fills fields by
 * reflection from JSON keys of the same names, so a renamed field reads a different key. Only
 * getters are exposed.
 */
package com.brirora.evaluation.model;

import java.util.List;

public class GuideEditM extends BaseModel {
	/**
	 * Null when the response has no "data" key.
	 */
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String id;
		private String caseInfoId;
		private String name;
		private String cotent;
		private String boxtype;
		private String textinput;
		private String actualmaterial;
		private String answerText;
		private String selectItemName;
		/**
		 * Null when the entry carries no option list.
		 */
		private List<CaseSelectItem> caseSelectItemList;

		public String getId() {
			return id;
		}
		public String getCaseInfoId() {
			return caseInfoId;
		}
		public String getName() {
			return name;
		}
		public String getCotent() {
			return cotent;
		}
		public String getBoxtype() {
			return boxtype;
		}
		public String getTextinput() {
			return textinput;
		}
		public String getActualmaterial() {
			return actualmaterial;
		}
		public String getAnswerText() {
			return answerText;
		}
		public String getSelectItemName() {
			return selectItemName;
		}
		public List<CaseSelectItem> getCaseSelectItemList() {
			return caseSelectItemList;
		}
	}

	public static class CaseSelectItem {
		private String id;
		private String cotent;

		public String getId() {
			return id;
		}
		public String getCotent() {
			return cotent;
		}
	}
}
