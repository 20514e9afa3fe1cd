/*
 * Subject-list response: inherited code and msg, plus id and name entries.
 */
package com.brirora.evaluation.model;

import java.util.List;

public class getSubjectByPeriod extends BaseModel {
	public List<Data> data;

	public static class Data {
		public String id; // 学科编码
		public String name; // 学科名称
	}

}
