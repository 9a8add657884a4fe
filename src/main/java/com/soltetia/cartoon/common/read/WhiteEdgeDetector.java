package com.soltetia.cartoon.common.read;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Measures left and right margins against opaque white only, by default with a 10 px step and a
 * 5% threshold.
 */
public class WhiteEdgeDetector {
    private static final int sampleStep = 10;
    private static final float edgeRatio = 0.05f;


    /**
     * 获取图片裁切比例
     *
     * @param img 图片
     * @return 图片裁切比例, 左边空白列数, 右边空白列数, 图片宽度
     */
    public static float[] computeCropRatio(Bitmap img) {
        // Returns a two-element array here but four elements otherwise, so callers reading index 2
        // or 3 must check the length.
        if (img == null) {
            return new float[2];
        }

        float fullWidth, left, right;
        int imageWidth = img.getWidth();
        int marg[] = getMarginsDefault(img);
        left = marg[0];
        right = marg[1];
        // The margins are added to the width: for width 1000 and margins of 50 each the ratio is
        // 1100 / 1000 = 1.1.
        fullWidth = right + imageWidth + left;

        float[] result = new float[4];
        result[0] = fullWidth / imageWidth;
        result[1] = left;
        result[2] = right;
        result[3] = imageWidth;

        return result;
    }

    private static int leftMargin(Bitmap img, int step, float ratio) {
        final int imageWidth = img.getWidth();
        final int imageHeight = img.getHeight();
        int periphery = Color.WHITE;

        // Sampling starts at x = 1 and reports the previous column's offset. For example, content
        // first found at 40 px returns 30.
        for (int x = 1; x < ((imageWidth / step) / 3); x++) {
            int nonWhiteCount = 0;
            for (int y = 1; y < (imageHeight / step); y++) {
                if (img.getPixel(x * step, y * step) == periphery) {
                    continue;
                }

                nonWhiteCount += 1;
                if (((float) nonWhiteCount / (imageHeight / step)) >= ratio)
                    return (x - 1) * step;

            }
        }

        return 0;
    }

    private static int rightMargin(Bitmap img, int step, float ratio) {
        int imageWidth = img.getWidth();
        int imageHeight = img.getHeight();
        int periphery = Color.WHITE;

        for (int x = 1; x < ((imageWidth / step) / 3); x++) {
            int nonWhiteCount = 0;
            for (int y = 1; y < (imageHeight / step); y++) {
                // x starts at 1, so the first sample is at imageWidth - step; x = 0 would read
                // column imageWidth, which is out of range.
                if (img.getPixel(imageWidth - x * step, y * step) != periphery) {
                    nonWhiteCount += 1;
                    if (((float) nonWhiteCount / (imageHeight / step)) >= ratio)
                        return (x - 1) * step;
                }
            }
        }

        return 0;
    }

    /**
     * 获取图片左/右的空白宽度
     *
     * @param img 图像
     * @param step 步长
     * @param ratio 比率
     * @return 左、右空白宽度 0(左), 1(右)
     */
    public static int[] getMargins(Bitmap img, int step, float ratio) {
        int[] ret = new int[2];

        int left = leftMargin(img, step, ratio);
        int right = rightMargin(img, step, ratio);

        ret[0] = left < 0 ? 0 : left;
        ret[1] = right < 0 ? 0 : right;
        return ret;
    }

    public static int[] getMarginsDefault(Bitmap img) {
        return getMargins(img, sampleStep, edgeRatio);
    }

    public int[] getMarginsWithRatio(Bitmap img, float ratio) {
        return getMargins(img, sampleStep, ratio);
    }


    public int[] getMarginsWithStep(Bitmap img, int step) {
        return getMargins(img, step, edgeRatio);
    }
}
