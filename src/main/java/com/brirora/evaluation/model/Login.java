/*
 * Login response: inherited code and msg, plus data with name, token, nullable Boolean isHeadMan
 * and organization names.
 */
package com.brirora.evaluation.model;

import java.util.List;

public class Login extends BaseModel {
	public Data data;

	public static class Data {
		public Boolean isHeadMan;
		public String name;
		public String token;

		public List<OrganizationList> organizationList;

		public static class OrganizationList {
			public String name;
		}
	}

}
