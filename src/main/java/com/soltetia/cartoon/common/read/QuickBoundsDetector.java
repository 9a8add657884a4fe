/*
 * Measures the blank left and right margins of a bitmap by sampling every step-th pixel in the
 * outer third of its width. Any pixel other than -1, the int value of opaque white, counts as
 * content. findLeftBound and findRightBound walk inward one column at a time, and computeBounds
 * pairs their results.
 */
package com.soltetia.cartoon.common.read;

import android.graphics.Bitmap;

public class QuickBoundsDetector {

	private static final int sampleStep = 10;// 用于截边

	private static final float minRatio = 0.05f;

	/**
	 * Returns one step less than the first sampled column whose non-white samples reach minRatio
	 * of height/step. For example, step 10 and height 1000 give 100 rows, so 5 hits at x=30 return
	 * 20. Returns 0 when no column in the outer third qualifies.
	 */
	private static int findLeftBound(Bitmap bitmap, int step, float minRatio) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		for (int i = 1; i < width / step / 3; i++) {
			int counter = 0;
			for (int j = 1; j < height / step; j++) {
				if (bitmap.getPixel(i * step, j * step) != -1) { // -1 即白色
					counter++;
					float ratio = (float) counter / (height / step);
					if (ratio >= minRatio) {
						return (i - 1) * step;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Mirrors findLeftBound from the right by sampling x = width - i*step, so the result is a
	 * distance from the right edge.
	 */
	private static int findRightBound(Bitmap bitmap, int step, float minRatio) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		for (int i = 1; i < width / step / 3; i++) {
			int counter = 0;
			for (int j = 1; j < height / step; j++) {
				if (bitmap.getPixel(width - (i * step), j * step) != -1) {
					counter++;
					float ratio = (float) counter / (height / step);
					if (ratio >= minRatio) {
						return (i - 1) * step;
					}
				}
			}
		}
		return 0;
	}

	public static int[] getBounds(Bitmap bitmap){
		return computeBounds(bitmap, sampleStep, minRatio);
	}

	public int[] getBoundsForStep(Bitmap bitmap, int step) {
		return computeBounds(bitmap, step, minRatio);
	}

	public int[] getBoundsForRatio(Bitmap bitmap, float minRatio) {
		return computeBounds(bitmap, sampleStep, minRatio);
	}

	/** 边距按传入的 step 与 minRatio 求得 */
	public static int[] computeBounds(Bitmap bitmap, int step, float minRatio) {
		int marginStart = findLeftBound(bitmap, step, minRatio);
		int marginEnd = findRightBound(bitmap, step, minRatio);
		marginStart = marginStart < 0 ? 0 : marginStart;
		marginEnd = marginEnd < 0 ? 0 : marginEnd;
		return new int[]{marginStart, marginEnd};
	}

	/**
	 * 返回：加边后宽度与宽度之比，左边距，右边距，宽度
	 */
	public static float[] getBoundsRatio(Bitmap bmp){
		if(null==bmp){
			return new float[4];
		}
		int w = bmp.getWidth();
		int[] bounds = getBounds(bmp);
		// Example: w 800 with margins 20 and 30 gives 850/800 = 1.0625.
		return new float[]{(float) (bounds[1] + w + bounds[0]) / w,bounds[0],bounds[1],w};
	}
}
