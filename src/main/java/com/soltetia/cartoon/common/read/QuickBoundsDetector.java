package com.soltetia.cartoon.common.read;

import android.graphics.Bitmap;

public class QuickBoundsDetector {

	private static final int sampleStep = 10;// 用于截边

	private static final float minRatio = 0.05f;

	private static int findLeftBound(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		for (int i = 1; i < width / sampleStep / 3; i++) {
			int counter = 0;
			for (int j = 1; j < height / sampleStep; j++) {
				if (bitmap.getPixel(i * sampleStep, j * sampleStep) != -1) { // -1 即白色
					counter++;
					float ratio = (float) counter / (height / sampleStep);
					if (ratio >= minRatio) {
						return (i - 1) * sampleStep;
					}
				}
			}
		}
		return 0;
	}

	private static int findRightBound(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		for (int i = 1; i < width / sampleStep / 3; i++) {
			int counter = 0;
			for (int j = 1; j < height / sampleStep; j++) {
				if (bitmap.getPixel(width - (i * sampleStep), j * sampleStep) != -1) {
					counter++;
					float ratio = (float) counter / (height / sampleStep);
					if (ratio >= minRatio) {
						return (i - 1) * sampleStep;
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

	/** step 与 minRatio 不参与计算，边距按固定参数求得 */
	public static int[] computeBounds(Bitmap bitmap, int step, float minRatio) {
		int marginStart = findLeftBound(bitmap);
		int marginEnd = findRightBound(bitmap);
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
		return new float[]{(float) (bounds[1] + w + bounds[0]) / w,bounds[0],bounds[1],w};
	}
}
