/*
 * Shared response base: a numeric code and a message string.
 */
package com.brirora.evaluation.model;

public class BaseModel {
		public int code;
		public String msg;
}
