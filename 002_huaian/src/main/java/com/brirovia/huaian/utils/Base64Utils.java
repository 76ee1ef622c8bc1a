package com.brirovia.huaian.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片文件转Base64文本(上传用)
 */
public class Base64Utils {

	public static String changeImage(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(path)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a read error the bytes read so far, possibly none, are encoded, so the result can
		// be empty. NO_WRAP keeps it on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
