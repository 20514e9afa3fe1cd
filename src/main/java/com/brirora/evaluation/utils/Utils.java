package com.brirora.evaluation.utils;

public class Utils {
	// 大陆手机号：1 开头的 11 位数字
	public static boolean isMobile(String number) {
		// Example: "13800000002" passes; "12345800000" fails at the second digit; null fails.
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	// 只含字母和数字
	public static boolean isPassword(String password) {
		// The empty string fails, since at least one character is needed; there is no length
		// limit.
		return password != null && password.matches("[A-Za-z0-9]+");
	}
}
