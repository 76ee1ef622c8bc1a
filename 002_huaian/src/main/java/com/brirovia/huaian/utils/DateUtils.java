/*
 * Converts between Date and text, with the default pattern yyyy-MM-dd. Each call makes a new
 * SimpleDateFormat, because that class isn't thread-safe. str2Date gives local midnight of the
 * day, and date2Str maps null to null.
 */
package com.brirovia.huaian.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/** 默认格式: 只到日(月记列表按它判断"今天""昨天") */
	public static final String FORMAT = "yyyy-MM-dd";

	/**
	 * 日期字符串(如服务器的"2014-10-10 12:00:00")转日期,只取到日;解析不了返回null
	 */
	public static Date str2Date(String str) {
		try {
			return new SimpleDateFormat(FORMAT).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String date2Str(Date d) {
		return d == null ? null : new SimpleDateFormat(FORMAT).format(d);
	}

	public static String getCurDateStr() {
		return getCurDateStr(FORMAT);
	}

	public static String getCurDateStr(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
