package com.brirovia.huaian.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩:先按480x800缩小尺寸,再降质量到100K以内
 */
public class CompressImage {

	/**
	 * Only the longer side is limited: width for landscape or square images, height for portrait
	 * ones.
	 */
	private static final float MAX_WIDTH = 480f, MAX_HEIGHT = 800f;
	private static final int MAX_KB = 100;

	/**
	 * 按路径读取缩小后的图片,读不出返回null
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the bounds and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		// decodeFile returns null for a missing or unreadable file, and compressImage passes that
		// null on.
		return compressImage(BitmapFactory.decodeFile(srcPath, opts));
	}

	/**
	 * 压缩已有的图片(如图库读出的),null返回null
	 */
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encoded at full quality only to get bytes whose bounds can be read and then decoded
		// downsampled.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		return compressImage(BitmapFactory.decodeByteArray(data, 0, data.length, opts));
	}

	private static int sampleSize(BitmapFactory.Options opts) {
		int be = 1;
		if (opts.outWidth >= opts.outHeight && opts.outWidth > MAX_WIDTH) {
			// Integer truncation: 1000 wide gives 2, but 900 wide gives 1 and is not shrunk. The
			// decoder may also round the value down to a power of two, so the result can stay over
			// the limit.
			be = (int) (opts.outWidth / MAX_WIDTH);
		} else if (opts.outWidth < opts.outHeight && opts.outHeight > MAX_HEIGHT) {
			be = (int) (opts.outHeight / MAX_HEIGHT);
		}
		// Never below 1, whatever bounds were read.
		return be <= 0 ? 1 : be;
	}

	private static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops in steps of 10 and stops at 10 even if the image is still too big.
		// size/1024 truncates, so up to 100 KB plus 1023 bytes passes.
		while (baos.size() / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		// Decoded back from the reduced JPEG, so the bitmap keeps the quality loss but not the
		// byte size.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
