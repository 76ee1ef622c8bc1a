/*
 * Strips every <...> run, then turns the five XML entities back into characters and trims. &amp;
 * goes last, so "&amp;lt;" becomes "&lt;", not "<".
 */
package com.brirovia.huaian.utils;

/**
 * 去掉webservice(asmx)返回数据中的xml声明和标签,只留下内容
 */
public class HTMLSpirit {

	private static final String REGEX_HTML = "<[^>]+>";

	public static String delHTMLTag(String htmlStr) {
		htmlStr = htmlStr.replaceAll(REGEX_HTML, "");
		// asmx 会把内容里的 < > & 等转义
		htmlStr = htmlStr.replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
		return htmlStr.trim();
	}
}
