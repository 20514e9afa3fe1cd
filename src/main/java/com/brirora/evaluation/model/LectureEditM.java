package com.brirora.evaluation.model;

import java.util.List;

public class LectureEditM extends BaseModel {
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	// 听课条目与视导条目字段相同
	public static class DataEntity extends GuideEditM.DataEntity {
	}
}
