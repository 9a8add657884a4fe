/*
 * Splits a tall bitmap into rectangles of content separated by bands of background, then cuts any
 * rectangle taller than a given height into near-equal slices. Background colours come from sparse
 * votes along the left, right and top edges. findVerticalSpan uses the top colour to find where a
 * content band opens and closes, collectBlocks chains such spans and trims each one sideways, and
 * splitTallBlocks slices the result. All tuning values are static and mutable, so
 * applyCoarseSettings changes every later call.
 */
package com.soltetia.cartoon.common.read;

import android.graphics.Bitmap;
import android.util.SparseIntArray;

import java.util.ArrayList;

public class SampledBoundsDetector {

	/**
	 * Pixel spacing for every scan. edgeRatio is both the content threshold in margin scans and,
	 * through 1 - edgeRatio, the share a colour needs to count as an edge colour.
	 */
	private static int sampleStep = 2;// 用于截边

	private static float edgeRatio = 0.01f;

	private static int sampleInterval = 100;

	/**
	 * A row opens a span when this fraction of its samples differ from the top colour, and closes
	 * one when 1 - spanRatio of them match it.
	 */
	private static float spanRatio = 0.02f;
	/**
	 * Spans shorter than this many pixels are merged with the following band in collectBlocks.
	 */
	private static int minBlockHeight = 200;
	private static int searchLimit = 800;

	/**
	 * Returns null when no block is found, because splitTallBlocks maps an empty list to null.
	 */
	public static ArrayList<int[]> findContentBlocks(Bitmap bitmap, int maxHeight) {
		int marginLeft = leftMargin(bitmap, sampleStep, edgeRatio);
		int marginRight = rightMargin(bitmap, sampleStep, edgeRatio);
		ArrayList<int[]> blocks = collectBlocks(bitmap, marginLeft, marginRight);
		return splitTallBlocks(blocks, maxHeight);
	}

	/**
	 * Returns col*step for the first column from x=0, within the outer third, whose samples
	 * differing from the left edge colour reach minRatio of height/step. Returns 0 if no such
	 * column exists.
	 */
	private static int leftMargin(Bitmap bitmap, int step, float minRatio) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int edgeColor = leftEdgeColor(bitmap);
		for (int col = 0; col < width / step / 3; col++) {
			int counter = 0;
			float ratio;
			for (int row = 0; row < height / step; row++) {
				if (bitmap.getPixel(col * step, row * step) != edgeColor) {
					counter++;
					ratio = (float)counter / (height / step);
					if (ratio >= minRatio) {
						return col * step;
					}
				}
			}
		}
		return 0;
	}
	
	private static int rightMargin(Bitmap bitmap, int step, float minRatio) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int edgeColor = rightEdgeColor(bitmap);
		for (int col = 0; col < width / step / 3; col++) {
			int counter = 0;
			float ratio;
			for (int row = 0; row < height / step; row++) {
				// Starts at width-1, so the returned col*step is a distance from the right edge.
				if (bitmap.getPixel(width-1 - col * step, row * step) != edgeColor) {
					counter++;
					ratio = (float)counter / (height / step);
					if (ratio >= minRatio) {
						return col * step;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Keeps the current start and moves the end to the close of the next band found after
	 * currentSpan[1], or to the last row when none follows.
	 */
	private static int[] nextVerticalSpan(final int[] currentSpan, Bitmap bitmap, int width, int height, int marginLeft, int marginRight) {
		int[] verticalSpan = new int[2];
		int[] nextSpan = findVerticalSpan(bitmap, currentSpan[1], width, height, marginLeft, marginRight);
		verticalSpan[0] = currentSpan[0];
		verticalSpan[1] = nextSpan[1] >= 0 ? nextSpan[1] : height - 1;
		return verticalSpan;
	}

	/**
	 * Example: width 720 with step 2 gives 360 samples per row. With spanRatio 0.02, a row opens
	 * the span at its 8th differing sample (8/360 ≥ 0.02), and a later row closes it once 353
	 * samples match the edge colour (≥ 0.98).
	 */
	private static int[] findVerticalSpan(Bitmap bitmap, int ypos, int width, int height, int marginLeft, int marginRight) {
		float ratio;
		int[] span = new int[] { -1, -1 };
		int edgeColor = topEdgeColor(bitmap);
		int counter = 0;
		for (int row = ypos / sampleStep; row < (height / sampleStep); row++) {
			counter = 0;
			for (int col = 0; col < width / sampleStep; col++) {
				if ((bitmap.getPixel(col * sampleStep, row * sampleStep) == edgeColor)) {
					continue;
				}
				counter++;
				ratio = (float)counter / (width / sampleStep);
				if ((ratio >= spanRatio)) {
					span[0] = row * sampleStep;
					break;
				}
			}
			if (span[0] > -1) {
				break;
			}
		}
		// When there is no content below ypos, a scan from row 0 reports the whole image as one
		// span. A later scan returns [-1,-1] instead, which ends collectBlocks.
		if (span[0] == -1) {
			if (ypos == 0) {
				span[0] = 0;
				span[1] = bitmap.getHeight() - 1;
			}
			return span;
		}
		for (int row = (span[0] / sampleStep) + 1; row < (height / sampleStep); row++) {
			counter = 0;
			for (int col = 0; col < width / sampleStep; col++) {
				if ((bitmap.getPixel(col * sampleStep, row * sampleStep) != edgeColor)) {
					continue;
				}
				counter++;
				ratio = (float)counter / (width / sampleStep);
				if (ratio >= 1.0f - spanRatio) {
					span[1] = row * sampleStep;
					break;
				}
			}
			if (span[1] > -1) {
				break;
			}
		}
		if (span[1] == -1) {
			span[1] = bitmap.getHeight() - 1;
		}
		return span;
	}

	/**
	 * Scans only the rows from top to bottom of one span and returns an x coordinate. Returns 0
	 * when the outer third holds no content.
	 */
	private static int findLeftBoundary(Bitmap bitmap, int top, int bottom, int edgeColor, int marginLeft) {
		int width = bitmap.getWidth();
		float ratio;
		for (int col = 0; col < width / sampleStep / 3; col++) {
			int counter = 0;
			for (int row = 0; row < (bottom - top) / sampleStep; row++) {
				if (bitmap.getPixel(col * sampleStep, (top + row * sampleStep)) != edgeColor) {
					counter++;
					ratio = (float)counter / ((bottom - top) / sampleStep);
					if (ratio >= edgeRatio) {
						return col * sampleStep;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Returns an absolute x coordinate rather than a distance, so collectBlocks can take the width
	 * as right - left + 1. Defaults to width-1.
	 */
	private static int findRightBoundary(Bitmap bitmap, int top, int bottom, int edgeColor, int marginRight) {
		int width = bitmap.getWidth();
		float ratio;
		for (int col = 0; col < width / sampleStep / 3; col++) {
			int counter = 0;
			for (int row = 0; row < (bottom - top) / sampleStep; row++) {
				if (bitmap.getPixel(width-1 - col * sampleStep, (top + row * sampleStep)) != edgeColor) {
					counter++;
					ratio = (float)counter / ((bottom - top) / sampleStep);
					if (ratio >= edgeRatio) {
						return width-1 - col * sampleStep;
					}
				}
			}
		}
		return width-1;
	}
	
	public static ArrayList<int[]> collectBlocks(Bitmap bitmap, int marginLeft, int marginRight) {
		final ArrayList<int[]> articleBlocks = new ArrayList<int[]>();
		int[] span = new int[2];
		int right;
		int left;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		while (true) {
			// span starts as [0,0], so the first search begins at row 0. Each later search resumes
			// at the previous span's closing row.
			span = findVerticalSpan(bitmap, span[1], width, height, marginLeft, marginRight);
			if (!(span[0] < 0 || (span[1] <= 0))) {
				// Short spans absorb following bands until they reach minBlockHeight or the last
				// row. A zero-height span is left as it is.
				while (span[1] - span[0] < minBlockHeight && span[1] - span[0] > 0 && span[1] < height-1) {
					span = nextVerticalSpan(span, bitmap, width, height, marginLeft, marginRight);
				}
			}
			if (!((span[0] < 0 || span[1] <= 0))) {
				int topColorLeft = leftEdgeColor(bitmap);
				left = findLeftBoundary(bitmap, span[0], span[1], topColorLeft, marginLeft);
				int topColorRight = rightEdgeColor(bitmap);
				right = findRightBoundary(bitmap, span[0], span[1], topColorRight, marginRight);
				// Each block is {x, y, width, height}. For example, left 40, right 679 and a span
				// from 100 to 499 give {40, 100, 640, 400}.
				articleBlocks.add(new int[] { left, span[0], right - left + 1, span[1] - span[0] + 1 });
			}
			// Stops once no span was found or the span reached the last row.
			if ((span[0] < 0 || span[1] <= 0 || span[1] >= height-1)) {
				return articleBlocks;
			}
		}
	}

	// 获取左边界最多的色值
	private static int leftEdgeColor(Bitmap bitmap) {
		int height = bitmap.getHeight();
		SparseIntArray map = new SparseIntArray();
		int mostColor = -1;
		// Samples x=0 every sampleInterval rows, so a height of 3000 gives 30 votes. A bitmap
		// shorter than sampleInterval gives none, and the result is -1.
		int sampleCount = height / sampleInterval;
		for (int i = 0; i < sampleCount; i++) {
			int color = bitmap.getPixel(0, i * sampleInterval);
			if (map.get(color, 0) == 0) {
				map.put(color, 1);
			} else if (map.get(color,0) > 0) {
				int count = map.get(color);
				map.put(color, count + 1);
			}
		}
		mostColor = mostFrequentValue(map, sampleCount);
		return mostColor;
	}

	// 获取右边界最多的色值
	private static int rightEdgeColor(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		SparseIntArray map = new SparseIntArray();
		int mostColor = -1;
		int sampleCount = height / sampleInterval;
		for (int i = 0; i < sampleCount; i++) {
			int color = bitmap.getPixel(width-1, i * sampleInterval);
			if (map.get(color, 0) == 0) {
				map.put(color, 1);
			} else {
				int count = map.get(color);
				map.put(color, count + 1);
			}
		}
		mostColor = mostFrequentValue(map, sampleCount);
		return mostColor;
	}

	// 获取上边界最多的色值
	private static int topEdgeColor(Bitmap bitmap) {
		int width = bitmap.getWidth();
		SparseIntArray map = new SparseIntArray();
		int mostColor = -1;
		int sampleCount = width / sampleInterval;
		for (int i = 0; i < sampleCount; i++) {
			int color = bitmap.getPixel(i * sampleInterval, 0);
			if (map.get(color, 0) == 0) {
				map.put(color, 1);
			} else {
				int count = map.get(color);
				map.put(color, count + 1);
			}
		}
		mostColor = mostFrequentValue(map, sampleCount);
		return mostColor;
	}

	// 获取下边界最多的色值
	private int bottomEdgeColor(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		SparseIntArray map = new SparseIntArray();
		int mostColor = -1;
		int sampleCount = width / sampleInterval;
		for (int i = 0; i < sampleCount; i++) {
			int color = bitmap.getPixel(i * sampleInterval, height-1);
			if (map.get(color, 0) == 0) {
				map.put(color, 1);
			} else {
				int count = map.get(color);
				map.put(color, count + 1);
			}
		}
		mostColor = mostFrequentValue(map, sampleCount);
		return mostColor;
	}

	// 占比不低于 1 - edgeRatio 的色值视为边界色，否则返回 -1
	private static int mostFrequentValue(SparseIntArray map, int sampleCount) {
		// The first key in SparseIntArray's ascending order whose count reaches 1 - edgeRatio of
		// sampleCount wins. With 30 samples and edgeRatio 0.01 that needs 29.7, so all 30 must
		// match; after applyCoarseSettings, 29 suffice. If no key qualifies, the result is -1,
		// which as an ARGB int equals opaque white.
		int mostColor = -1;
		float ratio;
		for (int j = 0; j < map.size(); j++) {
			ratio = (float) map.valueAt(j) / sampleCount;
			if (ratio >= 1.0f - edgeRatio) {
				mostColor = map.keyAt(j);
				break;
			}
		}
		return mostColor;
	}

	/**
	 * Returns null for null or empty input. A block taller than scaledHeight is cut into
	 * ceil(h/scaledHeight) slices of h/partCount each, with the remainder added to the last slice.
	 * For example, h 2500 and scaledHeight 1000 give slices of 833, 833 and 834 at y offsets 0,
	 * 833 and 1666. Shorter blocks are kept as the same array.
	 */
	private static ArrayList<int[]> splitTallBlocks(ArrayList<int[]> blocks, int scaledHeight) {
		if (blocks==null||blocks.size()==0) return null;
		ArrayList<int[]> newBlocks = new ArrayList<>();
		int remainder;
		for (int i = 0; i < blocks.size(); i++) { // 图像切片
			int blockHeight = blocks.get(i)[3];
			if (blockHeight > scaledHeight) {
				int partCount = blockHeight / scaledHeight;
				remainder = blockHeight % scaledHeight;
				partCount = remainder > 0 ? partCount + 1 : partCount;
				int partHeight = blockHeight / partCount;
				remainder = blockHeight % partCount;
				for (int part = 0; part < partCount; part++) {
					int[] rect = new int[] { blocks.get(i)[0], blocks.get(i)[1] + part * partHeight, blocks.get(i)[2], partHeight };
					if (part == partCount - 1 && remainder > 0) {
						rect[3] = rect[3] + remainder;
					}
					newBlocks.add(rect);
				}

			} else {
				newBlocks.add(blocks.get(i));
			}
		}
		return newBlocks;
	}

	public static void placeholder(){
	}

	/**
	 * 切换为粗采样参数
	 */
	public static void applyCoarseSettings() {
		// Previous values are not saved, so these settings stay in force for every later call in
		// the process.
		sampleStep = 10;
		edgeRatio = 0.05f;
		sampleInterval = 100;
		spanRatio = 0.02f;
		minBlockHeight = 300;
	}

	/**
	 * Uses the current sampleStep and edgeRatio, so results differ after applyCoarseSettings.
	 */
	public static int[] getMargins(Bitmap bitmap){
		return computeMargins(bitmap, sampleStep,edgeRatio);
	}

	public int[] getMarginsForStep(Bitmap bitmap, int step) {
		return computeMargins(bitmap, step, edgeRatio);
	}

	public int[] getMarginsForRatio(Bitmap bitmap, float minRatio) {
		return computeMargins(bitmap, sampleStep, minRatio);
	}

	/** 边距按传入的 step 与 minRatio 求得 */
	public static int[] computeMargins(Bitmap bitmap, int step, float minRatio) {
		int marginStart = leftMargin(bitmap, step, minRatio);
		int marginEnd = rightMargin(bitmap, step, minRatio);
		marginStart = marginStart < 0 ? 0 : marginStart;
		marginEnd = marginEnd < 0 ? 0 : marginEnd;
		return new int[]{marginStart, marginEnd};
	}

	/**
	 * 返回：宽度与去边后宽度之比，左边距，右边距
	 */
	public static float[] getMarginRatios(Bitmap bmp){
		// A null bitmap gives two zeros, while the normal result has three entries.
		if(null==bmp){
			return new float[2];
		}
		int w = bmp.getWidth();
		int[] margins = getMargins(bmp);
		float w0 = w;
		// Example: w 720 with margins 40 and 40 gives 720/640 = 1.125.
		return new float[]{ w0 / (w-margins[1] - margins[0]), margins[0],margins[1]};
	}
}
