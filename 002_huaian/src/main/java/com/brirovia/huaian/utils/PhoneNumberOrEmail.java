package com.brirovia.huaian.utils;

/**
 * 个人资料输入校验
 */
public class PhoneNumberOrEmail {

	/** 纯汉字 */
	public static boolean isChinaName(String str) {
		// matches() tests the whole string. An empty string fails because of the +, and null
		// throws.
		return str.matches("[\\u4e00-\\u9fa5]+");
	}

	/** 纯英文(单词间可有一个空格) */
	public static boolean isEnglishName(String str) {
		return str.matches("[A-Za-z]+( [A-Za-z]+)*");
	}

	/** 学号/教工号:只含数字及字母 */
	public static boolean isUserNum(String str) {
		return str.matches("[A-Za-z0-9]+");
	}

	/** 手机号:1开头的11位数字 */
	public static boolean isMobileNO(String str) {
		// A second digit of 3 to 9 and then nine more, 11 digits in all.
		return str.matches("1[3-9]\\d{9}");
	}

	/** 邮箱,与注册时的规则一致 */
	public static boolean isEmail(String str) {
		// \w has no dot, so a local part such as a.b is refused.
		return str.matches("\\w+@([\\w-]+\\.)+[A-Za-z]{2,}");
	}
}
