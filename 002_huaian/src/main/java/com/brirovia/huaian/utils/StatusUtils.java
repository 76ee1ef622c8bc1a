/*
 * Holds one status code with a getter and no setter; left unset, it reads 0.
 */
package com.brirovia.huaian.utils;

/**
 * 注册返回状态
 */
public class StatusUtils {

	private int StatusCode;// 状态码

	public int getStatusCode() {
		return StatusCode;
	}
}
