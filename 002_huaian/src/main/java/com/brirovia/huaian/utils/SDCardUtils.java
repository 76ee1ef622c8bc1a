/*
 * Checks whether external storage is mounted and gives its path, and gives the app's internal
 * files directory as the fallback. Also creates folders, totals and formats their sizes, and
 * deletes folder trees. Sizing and deleting both recurse through listFiles, which gives null for a
 * plain file or an unreadable path. A plain file passed to getFolderSize therefore counts as 0
 * bytes.
 */
package com.brirovia.huaian.utils;

import android.os.Environment;

import com.brirovia.huaian.controller.application.MainApplication;

import java.io.File;
import java.math.BigDecimal;

/**
 * SD卡及文件夹工具
 */
public class SDCardUtils {

	/**
	 * SD卡是否可用
	 */
	public static boolean isSDCardEnable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡路径
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 没有SD卡时的存储路径:应用自己的内部存储目录(系统根目录/system只读)
	 */
	public static String getRootDirectoryPath() {
		return MainApplication.getContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * 创建文件夹(已存在则不变),返回其路径
	 */
	public static String createFolder(String path) {
		new File(path).mkdirs();
		return path;
	}

	/**
	 * 文件夹大小(字节)
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * 格式化大小, 如 0.0Byte、12.34KB、1.50MB
	 */
	public static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			// Under 1024 the raw double is printed; for example, 512 gives "512.0Byte".
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Example: 1536 bytes is 1.5 KB, shown as "1.50KB". Going through Double.toString
			// keeps binary fractions out of the BigDecimal before it rounds half up.
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}

	/**
	 * 删除文件夹里的文件, deleteThisPath为true时连同文件夹本身
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children go first, depth-first, so each folder is empty when its own delete
				// runs. File.delete fails on a non-empty directory.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
