/*
 * Shared HTTP state and helpers: static login fields, one AsyncHttpClient for the whole app,
 * server and file base addresses read from system properties with built-in fallbacks, and date
 * formatting.
 */
package com.brirora.evaluation.http;

import com.loopj.android.http.AsyncHttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpBase {
	/**
	 * These login fields are static, so they belong to the process and are shared by every screen
	 * and request.
	 */
	public static String token;
	public static Boolean isHeadMan = false;
	public static boolean isVisitor;

	// 全应用共用一个客户端
	protected static AsyncHttpClient mClient = new AsyncHttpClient();

	// 服务器地址：系统属性 evaluation.server 指向本机的服务
	public static String server() {
		// The system property, when set, takes precedence over the fallback.
		return System.getProperty("evaluation.server", "http://203.0.113.10");
	}

	// 附件地址：系统属性 evaluation.files
	public static String files() {
		return System.getProperty("evaluation.files", "http://203.0.113.10:8088/");
	}

	public static String getDate(long millis) {
		// Formatted in the device's default time zone, so the same instant can give different days
		// in different zones.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	public static String getintDate(int seconds) {
		// Multiplying by 1000L turns the value into a long before the multiply, so large second
		// counts do not overflow int.
		return getDate(seconds * 1000L);
	}
}
