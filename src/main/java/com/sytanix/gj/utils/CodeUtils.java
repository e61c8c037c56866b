/*
 * Draws a verification code onto a fixed 200×70 bitmap. Each character gets a random colour, bold
 * flag, slant and small offset within its own slot. Random lines and dots are then drawn over the
 * text. Every createBitmap call draws fresh randomness, so the same code gives a different picture
 * each time.
 */
package com.sytanix.gj.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码: draws a code as a picture, each character in its own colour and slant,
 * over a light background with noise lines, so it is read by a person rather than copied.
 */
public class CodeUtils {

	private static final int WIDTH = 200;
	private static final int HEIGHT = 70;
	private static final int FONT_SIZE = 50;
	private static final int LINE_NUMBER = 4;
	private static final int DOT_NUMBER = 60;

	private static CodeUtils mCodeUtils;
	private final Random mRandom = new Random();

	public static CodeUtils getInstance() {
		if (mCodeUtils == null) {
			mCodeUtils = new CodeUtils();
		}
		return mCodeUtils;
	}

	/**
	 * The code drawn on a 200×70 bitmap.
	 */
	public Bitmap createBitmap(String code) {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		if (code != null && code.length() > 0) {
			// Each character gets an equal slot after a 10 px margin on each side. A 4-character
			// code gives (200 - 20) / 4 = 45 px per slot.
			int step = (WIDTH - 20) / code.length();
			for (int i = 0; i < code.length(); i++) {
				paint.setColor(randomColor());
				paint.setFakeBoldText(mRandom.nextBoolean());
				// nextInt(11) / 10 - 0.5 gives a slant from -0.5 to 0.5 in steps of 0.1.
				paint.setTextSkewX(mRandom.nextInt(11) / 10f - 0.5f);
				// With a 45 px step, the jitter is nextInt(20), i.e. 0–19 px. Math.max keeps the
				// bound at least 1, because nextInt throws on zero or less once the step is 25 px
				// or under.
				float x = 10 + i * step + mRandom.nextInt(Math.max(1, step - FONT_SIZE / 2));
				// The baseline is 35 + 16.7 ± 5, which puts it between about 46.7 and 56.7 px.
				float y = HEIGHT / 2f + FONT_SIZE / 3f + mRandom.nextInt(11) - 5;
				canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			}
		}

		paint.setTextSkewX(0);
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT),
					mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
		}
		for (int i = 0; i < DOT_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawPoint(mRandom.nextInt(WIDTH), mRandom.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	private int randomColor() {
		// Each channel stays below 200, which keeps every colour darker than the 0xee background.
		return Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200));
	}
}
