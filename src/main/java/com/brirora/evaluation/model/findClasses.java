/*
 * Class-list response: inherited code and msg, plus a list of grades, each holding its own class
 * entries.
 */
package com.brirora.evaluation.model;

import java.util.List;

public class findClasses extends BaseModel {
	public List<Data> data;

	public static class Data {
		public String grade;
		public String gradeid; // 年级编码
		public List<Classes> classes;

		public static class Classes {
			public String classid; // 班级编码
			public String classname; // 班级名称

		}
	}

}
