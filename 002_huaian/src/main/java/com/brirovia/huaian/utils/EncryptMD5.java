/*
 * Hashes the UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase hex
 * digits. For example, byte −1 masked with 0xff gives "ff". Both checked exceptions are rethrown
 * unchecked.
 */
package com.brirovia.huaian.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密(32位小写十六进制)
 */
public class EncryptMD5 {

	public static String MD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
