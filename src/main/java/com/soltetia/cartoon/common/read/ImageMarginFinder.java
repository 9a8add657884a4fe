/*
 * Finds the plain-colour borders of a page bitmap and cuts the page into content rectangles. Each
 * edge colour is the dominant colour among pixels sampled along the top row or an outer column. A
 * margin ends at the first sampled column, moving inward, where enough pixels differ from that
 * colour. splitIntoSlices drives the main path: it measures whole-image margins, then
 * findContentBands walks down the page band by band through findBandEdges and nextBand, measures
 * each band's margins and hands the bands to splitTallBands. Every scan reads the mutable static
 * tuning fields, so resetDefaults changes all later results.
 */
package com.soltetia.cartoon.common.read;

import android.graphics.Bitmap;
import android.util.SparseIntArray;

import java.util.ArrayList;

public class ImageMarginFinder {
    /**
     * Pixel stride for the margin and band scans; a smaller value samples more pixels and costs
     * more getPixel calls.
     */
    private static int sampleStep = 2;
    /**
     * Share of sampled pixels that must differ from the edge colour to end a margin; dominantColor
     * also needs 1 - edgeRatio of the edge samples to agree.
     */
    private static float edgeRatio = 0.01f;
    /**
     * Distance in pixels between the samples that vote on an edge colour; an edge shorter than
     * this gives no samples at all.
     */
    private static int sampleGap = 100;

    /**
     * Share of sampled columns that must differ from the top colour to start a band; a band ends
     * on a row where at least 1 - bandRatio of them match.
     */
    private static float bandRatio = 0.02f;
    /**
     * Bands shorter than this are merged with the following band in findContentBands.
     */
    private static int minBandHeight = 200;
    private static int defaultHeight = 800;

    /**
     * Overwrites the shared tuning fields with a coarser and more tolerant set: step 10, ratio
     * 0.05 and minimum band 300. The change applies to every later call in the process, and
     * nothing in this class restores the initial values.
     */
    public static void resetDefaults() {
        sampleStep = 10;
        edgeRatio = 0.05f;
        sampleGap = 100;
        bandRatio = 0.02f;
        minBandHeight = 300;
    }


    private int dominantBottomColor(Bitmap img) {
        int imageWidth = img.getWidth();
        int imageHeight = img.getHeight();
        SparseIntArray colorCounter = new SparseIntArray();
        int totalCount = imageWidth / sampleGap;
        for (int i = 0; i < totalCount; i++) {
            int color = img.getPixel(i * sampleGap, imageHeight - 1);
            if (colorCounter.get(color, 0) == 0) {
                colorCounter.put(color, 1);
            } else {
                colorCounter.put(color, colorCounter.get(color) + 1);
            }
        }
        return dominantColor(colorCounter, totalCount);
    }


    /**
     * Returns rectangles as {x, y, width, height} from top to bottom, or null when no band is
     * found. Each band's margins are measured inside findContentBands before tall bands are cut to
     * at most sliceMaxHeight.
     */
    public static ArrayList<int[]> splitIntoSlices(Bitmap src, int sliceMaxHeight) {
        int left = leftMargin(src, sampleStep, edgeRatio);
        int right = rightMargin(src, sampleStep, edgeRatio);
        ArrayList<int[]> bands = findContentBands(src, left, right);
        return splitTallBands(bands, sliceMaxHeight);
    }


    /**
     * Each pass starts its search at the previous band's bottom row. A band shorter than
     * minBandHeight keeps absorbing the next band until it is tall enough or reaches the last row.
     * The width is rightColumn - leftOffset + 1, because leftMarginInBand returns an offset and
     * rightMarginInBand an absolute column: for width 1000 with 20 px borders that is 979 - 20 + 1
     * = 960.
     */
    public static ArrayList<int[]> findContentBands(Bitmap src, int left, int right) {
        ArrayList<int[]> bands = new ArrayList<>();
        int[] bandEdges = {0, 0};
        int imageWidth = src.getWidth();
        int imageHeight = src.getHeight();

        do {
            bandEdges = findBandEdges(src, bandEdges[1], imageWidth, imageHeight, left, right);
            if (bandEdges[0] >= 0 && bandEdges[1] > 0) {
                // The positive-height check stops merging when top and bottom coincide, and the
                // last-row check stops it at the end of the page.
                while (bandEdges[1] - bandEdges[0] < minBandHeight && (bandEdges[1] - bandEdges[0]) > 0
                        && bandEdges[1] < imageHeight - 1) {
                    bandEdges = nextBand(bandEdges, src, imageWidth, imageHeight, left, right);
                }
            }
            if (bandEdges[0] >= 0 && bandEdges[1] > 0) {
                // Band margins are compared against the whole-image left and right edge colours,
                // which are recomputed for each band.
                final int marginLeft = leftMarginInBand(src, bandEdges[0], bandEdges[1], leftEdgeColor(src), left);
                final int marginRight = rightMarginInBand(src, bandEdges[0], bandEdges[1], rightEdgeColor(src), right);
                bands.add(new int[]{marginLeft, bandEdges[0], marginRight - marginLeft + 1, bandEdges[1] - bandEdges[0] + 1});
            }

        } while (bandEdges[0] >= 0 && bandEdges[1] > 0 && bandEdges[1] < imageHeight - 1);

        return bands;
    }


    /**
     * Returns {top, bottom} rows. The top is the first sampled row from lastTop on where at least
     * bandRatio of sampled columns differ from the top-row colour. The bottom is the first later
     * row where at least 1 - bandRatio match it. For width 1000 and step 2 there are 500 columns,
     * so 10 differing pixels start a band and 490 matching ones end it.
     */
    private static int[] findBandEdges(Bitmap img, int lastTop, int imageWidth, int imageHeight, int left, int right) {
        int[] bandEdgeRows = {-1, -1};
        int topEdgeColor = topEdgeColor(img);
        for (int y = (lastTop / sampleStep); y < (imageHeight / sampleStep); y++) {
            int differentCount = 0;
            for (int i = 0; i < (imageWidth / sampleStep); i++) {
                if (img.getPixel(i * sampleStep, y * sampleStep) != topEdgeColor) {
                    differentCount += 1;
                    if (((float) differentCount / (imageWidth / sampleStep)) >= bandRatio) {
                        bandEdgeRows[0] = y * sampleStep;
                        break;
                    }
                }
            }
            if (bandEdgeRows[0] > -1)
                break;
        }
        // With no top found, a scan from row 0 reports the whole image as one band, while a later
        // scan returns {-1, -1}, which ends findContentBands.
        if (bandEdgeRows[0] == -1) {
            if (lastTop == 0) {
                bandEdgeRows[0] = 0;
                bandEdgeRows[1] = img.getHeight() - 1;
            }
            return bandEdgeRows;
        }

        for (int y = (bandEdgeRows[0] / sampleStep) + 1; y < (imageHeight / sampleStep); y++) {
            int sameCount = 0;
            for (int i = 0; i < (imageWidth / sampleStep); i++) {
                if (img.getPixel(i * sampleStep, y * sampleStep) != topEdgeColor) {
                    continue;
                }
                sameCount += 1;
                if (((float) sameCount / (imageWidth / sampleStep)) >= (1 - bandRatio)) {
                    bandEdgeRows[1] = y * sampleStep;
                    break;
                }
            }

            if (bandEdgeRows[1] > -1)
                break;
        }
        // A band that never returns to the background colour runs to the last row.
        if (bandEdgeRows[1] == -1) {
            bandEdgeRows[1] = img.getHeight() - 1;
        }
        return bandEdgeRows;
    }


    /**
     * Returns the first key, in the ascending key order SparseIntArray keeps, whose count reaches
     * 1 - edgeRatio of the samples, else -1. With ratio 0.01 and 10 samples all 10 must agree,
     * since 9/10 is below 0.99. As an Android colour int, -1 equals opaque white.
     */
    private static int dominantColor(SparseIntArray colorCounter, int sampleCount) {
        for (int i = 0; i < colorCounter.size(); i++) {
            if (((float) colorCounter.valueAt(i) / sampleCount) >= (1 - edgeRatio)) {
                return colorCounter.keyAt(i);
            }
        }
        return -1;
    }

    /**
     * Votes on column 0 using one pixel every sampleGap rows; an image shorter than sampleGap
     * yields no samples and -1.
     */
    private static int leftEdgeColor(Bitmap img) {
        int h = img.getHeight();
        SparseIntArray colorCounter = new SparseIntArray();
        int totalCount = h / sampleGap;
        for (int j = 0; j < totalCount; j++) {
            int color = img.getPixel(0, j * sampleGap);
            if (colorCounter.get(color, 0) == 0) {
                colorCounter.put(color, 1);
            } else if (colorCounter.get(color, 0) > 0)
                colorCounter.put(color, colorCounter.get(color) + 1);
        }
        return dominantColor(colorCounter, totalCount);
    }

    private static int rightEdgeColor(Bitmap img) {
        int imageWidth = img.getWidth();
        int imageHeight = img.getHeight();
        SparseIntArray colorCounter = new SparseIntArray();
        int totalCount = imageHeight / sampleGap;
        for (int j = 0; j < totalCount; j++) {
            int color = img.getPixel(imageWidth - 1, j * sampleGap);
            if (colorCounter.get(color, 0) == 0) {
                colorCounter.put(color, 1);
            } else {
                colorCounter.put(color, colorCounter.get(color) + 1);
            }
        }
        return dominantColor(colorCounter, totalCount);
    }


    /**
     * Returns {width / contentWidth, left, right}, where right is measured from the right edge:
     * width 1000 with 50 px margins on both sides gives {1.111..., 50, 50}. A null bitmap gives a
     * two-element array of zeros.
     */
    public static float[] computeCropRatio(Bitmap img) {
        if (img == null) {
            return new float[2];
        }
        int imageWidth = img.getWidth();
        int[] margins = getMarginsDefault(img);
        int left = margins[0];
        int right = margins[1];
        int contentWidth = imageWidth - right - left;
        return new float[]{(float) imageWidth / contentWidth, left, right};
    }

    /**
     * Votes on the top row, one pixel every sampleGap columns; findBandEdges treats the result as
     * the page background.
     */
    private static int topEdgeColor(Bitmap img) {
        int imageWidth = img.getWidth();
        SparseIntArray colorCounter = new SparseIntArray();
        int totalCount = imageWidth / sampleGap;
        for (int i = 0; i < totalCount; i++) {
            int color = img.getPixel(i * sampleGap, 0);
            if (colorCounter.get(color, 0) == 0) {
                colorCounter.put(color, 1);
            } else {
                colorCounter.put(color, colorCounter.get(color) + 1);
            }
        }
        return dominantColor(colorCounter, totalCount);
    }

    /**
     * Scans sampled columns in the left third only. It returns the first column where at least
     * ratio of the sampled rows differ from the left edge colour, else 0. For height 2000 and
     * step 2 there are 1000 rows, so with ratio 0.01 10 differing pixels trigger it.
     */
    private static int leftMargin(Bitmap img, int step, float ratio) {
        final int imageWidth = img.getWidth();
        final int imageHeight = img.getHeight();
        int periphery = leftEdgeColor(img);
        for (int x = 0; x < ((imageWidth / step) / 3); x++) {
            int differentCount = 0;
            for (int y = 0; y < (imageHeight / step); y++) {
                if (img.getPixel(x * step, y * step) == periphery) {
                    continue;
                }
                differentCount += 1;

                if (((float) differentCount / (imageHeight / step)) >= ratio)
                    return x * step;
            }
        }
        return 0;
    }

    /**
     * Works like leftMargin but counts only the sampled rows from top toward bottom, against the
     * given colour with the shared step and ratio. A band shorter than sampleStep samples no rows
     * and returns 0.
     */
    private static int leftMarginInBand(Bitmap img, int top, int bottom, int color, int defaultMargin) {
        final int imageWidth = img.getWidth();
        final int sampleHeight = bottom - top;
        int periphery = color;
        for (int x = 0; x < ((imageWidth / sampleStep) / 3); x++) {
            int differentCount = 0;
            for (int y = 0; y < (sampleHeight / sampleStep); y++) {
                if (img.getPixel(x * sampleStep, y * sampleStep + top) == periphery) {
                    continue;
                }
                differentCount += 1;
                if (((float) differentCount / (sampleHeight / sampleStep)) >= edgeRatio)
                    return x * sampleStep;
            }
        }
        return 0;
    }

    /**
     * Mirrors leftMargin from the last column inward through the right third; the result is a
     * distance from the right edge (x * step), not a column index, or 0.
     */
    private static int rightMargin(Bitmap img, int step, float ratio) {
        int imageWidth = img.getWidth();
        int imageHeight = img.getHeight();
        int periphery = rightEdgeColor(img);
        for (int x = 0; x < ((imageWidth / step) / 3); x++) {
            int differentCount = 0;
            for (int y = 0; y < (imageHeight / step); y++) {
                if (img.getPixel(imageWidth - 1 - x * step, y * step) != periphery) {
                    differentCount += 1;
                    if (((float) differentCount / (imageHeight / step)) >= ratio)
                        return x * step;
                }
            }
        }
        return 0;
    }

    /**
     * Unlike rightMargin, this returns an absolute column index and falls back to the last column;
     * findContentBands relies on that when it computes the width.
     */
    private static int rightMarginInBand(Bitmap img, int top, int bottom, int color, int defaultMargin) {
        final int imageWidth = img.getWidth();
        final int sampleHeight = bottom - top;
        int periphery = color;
        for (int x = 0; x < ((imageWidth / sampleStep) / 3); x++) {
            int differentCount = 0;
            for (int y = 0; y < (sampleHeight / sampleStep); y++) {
                if (img.getPixel(imageWidth - 1 - x * sampleStep, y * sampleStep + top) != periphery) {
                    differentCount += 1;
                    if (((float) differentCount / (sampleHeight / sampleStep)) >= edgeRatio)
                        return imageWidth - 1 - x * sampleStep;
                }
            }
        }
        return imageWidth - 1;
    }

    /**
     * Margins are measured with the given step and ratio and are clamped to at least 0.
     */
    public static int[] getMargins(Bitmap img, int step, float ratio) {
        int[] ret = new int[2];
        int left = leftMargin(img, step, ratio);
        int right = rightMargin(img, step, ratio);

        ret[0] = left < 0 ? 0 : left;
        ret[1] = right < 0 ? 0 : right;
        return ret;
    }

    /**
     * Cuts each band taller than sliceMaxHeight into equal slices that keep its x and width, and
     * the last slice takes the remainder. For height 2500 and maximum 1000 there are 3 slices of
     * 833, and the last becomes 834 because 2500 % 3 = 1. A null or empty list returns null.
     */
    private static ArrayList<int[]> splitTallBands(ArrayList<int[]> bands, int sliceMaxHeight) {
        if (bands == null || bands.size() == 0)
            return null;
        ArrayList<int[]> slices = new ArrayList<>();
        for (int i = 0; i < bands.size(); i++) {
            int height = bands.get(i)[3];
            if (height > sliceMaxHeight) {
                int sliceCount = height / sliceMaxHeight;
                if (height % sliceMaxHeight > 0) {
                    sliceCount += 1;
                }
                int sliceHeight = height / sliceCount;
                for (int j = 0; j < sliceCount; j++) {
                    int[] newBand = {bands.get(i)[0], bands.get(i)[1] + sliceHeight * j, bands.get(i)[2], sliceHeight};
                    if (j == sliceCount - 1) {
                        if (height % sliceCount > 0) {
                            newBand[3] += (height % sliceCount);
                        }
                    }
                    slices.add(newBand);
                }
            } else
                slices.add(bands.get(i));
        }
        return slices;
    }

    /**
     * The merged band keeps the old top and takes the next scan's bottom. When no further band
     * exists the bottom becomes the last row, so the short band is kept.
     */
    private static int[] nextBand(int[] bandEdges, Bitmap img, int imageWidth, int imageHeight, int left, int right) {
        int[] mergedBandEdges = {-1, -1};
        int[] newBandEdges = findBandEdges(img, bandEdges[1], imageWidth, imageHeight, left, right);
        mergedBandEdges[0] = bandEdges[0];
        mergedBandEdges[1] = newBandEdges[1] >= 0 ? newBandEdges[1] : imageHeight - 1;
        return mergedBandEdges;
    }


    /**
     * Uses the current static step and ratio, so its results change after resetDefaults.
     */
    public static int[] getMarginsDefault(Bitmap img) {
        return getMargins(img, sampleStep, edgeRatio);
    }

    public static void warmUp() {

    }

    public int[] getMarginsWithRatio(Bitmap img, float ratio) {
        return getMargins(img, sampleStep, ratio);
    }

    public int[] getMarginsWithGap(Bitmap img, int step) {
        return getMargins(img, step, edgeRatio);
    }
}
