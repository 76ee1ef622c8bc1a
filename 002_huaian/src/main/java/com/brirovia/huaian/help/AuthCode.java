/*
 * Makes a four-character image captcha. getBitmap draws a new random code and stores it, and
 * getCode returns that stored code in lower case, so getBitmap must run before getCode. All
 * callers share the one instance from getInstance and see the latest drawn code.
 */
package com.brirovia.huaian.help;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 注册用图片验证码:随机4个字符画在图上
 */
public class AuthCode {

	/**
	 * Leaves out 0, 1, i, l, o and I, L, O.
	 */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 100, HEIGHT = 40, FONT_SIZE = 24, CODE_LENGTH = 4, LINE_NUMBER = 3;

	private static AuthCode mAuthCode;

	private String code;
	private Random random = new Random();

	public static AuthCode getInstance() {
		if (mAuthCode == null) {
			mAuthCode = new AuthCode();
		}
		return mAuthCode;
	}

	/**
	 * 生成新的验证码并画成图片
	 */
	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// Characters sit 22 px apart from x=10 (10, 32, 54, 76) with baselines from 28 to 33.
			// Skew runs from −0.5 to 0.5 in steps of 0.1.
			canvas.drawText(String.valueOf(code.charAt(i)), 10 + i * 22, 28 + random.nextInt(6), paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 当前验证码(小写)
	 */
	public String getCode() {
		return code.toLowerCase();
	}

	private int randomColor() {
		// Channels stay below 200, so text and lines are darker than the white background.
		return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
	}
}
