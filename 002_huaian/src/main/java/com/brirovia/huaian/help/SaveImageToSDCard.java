package com.brirovia.huaian.help;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片存进图片缓存目录(FinalClass.IMAGE_CACHE)
 */
public class SaveImageToSDCard {

	/**
	 * @param name 文件名(已是路径时只取文件名)
	 * @return 保存的文件路径
	 */
	public static String saveMyBitmap(String name, Bitmap bitmap) {
		// Only the last path segment is kept, so a full path still lands in IMAGE_CACHE. A file
		// with the same name is overwritten.
		File file = new File(FinalClass.IMAGE_CACHE, new File(name).getName());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when the write failed.
		return file.getAbsolutePath();
	}
}
