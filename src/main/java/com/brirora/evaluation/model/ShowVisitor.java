/*
 * Response model whose data holds one string flag, isShowVisitor.
 */
package com.brirora.evaluation.model;

public class ShowVisitor extends BaseModel {
	public Data data;

	public static class Data {
		public String isShowVisitor; // 标志访客登录是否显示活动
	}

}
