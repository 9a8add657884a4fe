/*
 * Locates many QR finder patterns at once: findMulti scans sampled rows of the image for
 * black/white run sequences, hands each run sequence that passes the inherited foundPatternCross
 * test to handlePossibleCenter, and then selectMutipleBestPatterns groups the collected candidates
 * into triples. The only shared state is the candidate list inherited from FinderPatternFinder,
 * which the scan fills and selection then reads through getPossibleCenters, so selection must run
 * after the scan. A triple is kept when its module sizes are close and its three centers form a
 * near-isosceles right triangle of plausible size.
 */
package com.google.zxing.multi.qrcode.detector;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.detector.FinderPattern;
import com.google.zxing.qrcode.detector.FinderPatternFinder;
import com.google.zxing.qrcode.detector.FinderPatternInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class MultiFinderPatternFinder extends FinderPatternFinder {
    private static final FinderPatternInfo[] EMPTY_RESULT_ARRAY = new FinderPatternInfo[0];
    /**
     * Two module sizes count as too different only when the absolute gap exceeds
     * DIFF_MODSIZE_CUTOFF and the relative gap is at least this value: 10 vs 10.4 passes (gap 0.4
     * pixels), while 10 vs 10.6 fails (gap 0.6 pixels, relative 0.06).
     */
    private static final float DIFF_MODSIZE_CUTOFF_PERCENT = 0.05f;
    private static final float DIFF_MODSIZE_CUTOFF = 0.5f;
    /**
     * Bounds on the average edge length, measured in modules of the first pattern in a triple;
     * triples outside 9..180 modules are skipped.
     */
    private static final float MAX_MODULE_COUNT_PER_EDGE = 180.0f;
    private static final float MIN_MODULE_COUNT_PER_EDGE = 9.0f;

    MultiFinderPatternFinder(BitMatrix image) {
        super(image);
    }

    MultiFinderPatternFinder(BitMatrix image,
                             ResultPointCallback resultPointCallback) {
        super(image, resultPointCallback);
    }

    /**
     * Orders candidates by estimated module size, largest first. The early breaks in
     * selectMutipleBestPatterns() rely on this order.
     */
    private static final class ModuleSizeComparator implements Comparator<FinderPattern>, Serializable {

        @Override
        public int compare(FinderPattern center1,
                           FinderPattern center2) {
            // The difference is positive when center2 is larger, which places center1 after it, so
            // the list ends up sorted in descending order.
            double value = center2.getEstimatedModuleSize() - center1.getEstimatedModuleSize();
            return value < 0.0 ? -1 : value > 0.0 ? 1 : 0;
        }
    }

    /**
     * 从候选定位点中找出所有可能构成二维码的三点组合
     */
    private FinderPattern[][] selectMutipleBestPatterns() throws NotFoundException {
        // This list is filled by handlePossibleCenter during the row scan in findMulti.
        List<FinderPattern> possibleCenters = getPossibleCenters();

        int size = possibleCenters.size();
        // 不够三点不行
        if (size < 3) {
            // Couldn't find enough finder patterns
            throw NotFoundException.getNotFoundInstance();
        }

        // 只有三个点直接返回
        if (size == 3) {
            // With exactly three candidates the triple is returned without the size and geometry
            // checks; findMulti orders its corners afterwards.
            return new FinderPattern[][]{{possibleCenters.get(0),
                    possibleCenters.get(1),
                    possibleCenters.get(2)}};
        }

        // With a descending order, each later partner differs more from p1 (or p2) than the one
        // before, so the first partner that is too different ends its loop with break instead of
        // continue.
        Collections.sort(possibleCenters, new ModuleSizeComparator());

        List<FinderPattern[]> results = new ArrayList<>();

        // i stops two short of the end and j one short, so that k always has an index left.
        for (int i = 0; i < size - 2; i++) {
            FinderPattern p1 = possibleCenters.get(i);
            if (p1 == null) {
                continue;
            }
            for (int j = i + 1; j < size - 1; j++) {
                FinderPattern p2 = possibleCenters.get(j);
                if (p2 == null) {
                    continue;
                }
                // 候选点已按模块大小从大到小排序
                float diff = (p1.getEstimatedModuleSize() - p2.getEstimatedModuleSize()) /
                        Math.min(p1.getEstimatedModuleSize(),
                                p2.getEstimatedModuleSize());

                // diff is never negative here, because p1 comes first in descending order.
                // Example: 12 vs 11 gives an absolute gap of 1 (more than 0.5) and a relative gap
                // of about 0.09, so p1 has no partners left.
                if (Math.abs(p1.getEstimatedModuleSize() - p2.getEstimatedModuleSize()) > DIFF_MODSIZE_CUTOFF &&
                        diff >= DIFF_MODSIZE_CUTOFF_PERCENT) {
                    break;
                }

                for (int k = j + 1; k < size; k++) {
                    FinderPattern p3 = possibleCenters.get(k);
                    if (p3 == null) {
                        continue;
                    }

                    diff = (p2.getEstimatedModuleSize() - p3.getEstimatedModuleSize()) /
                            Math.min(p2.getEstimatedModuleSize(),
                                    p3.getEstimatedModuleSize());

                    // This applies the same cutoff between p2 and p3. Because p3 only gets smaller
                    // as k grows, break ends the search for this pair.
                    if (Math.abs(p2.getEstimatedModuleSize() - p3.getEstimatedModuleSize()) > DIFF_MODSIZE_CUTOFF &&
                            diff >= DIFF_MODSIZE_CUTOFF_PERCENT) {
                        break;
                    }

                    FinderPattern[] test = new FinderPattern[]{p1, p2, p3};
                    // 尝试估算一下每个顶点，谁在左下角
                    ResultPoint.orderBestPatterns(test);

                    // 尝试使用三个边来判断一下是否对
                    FinderPatternInfo info = new FinderPatternInfo(test);

                    // dA and dB are the two edges that meet at the top-left corner, and dC is the
                    // diagonal opposite it.
                    float dA = ResultPoint.distance(info.getTopLeft(),
                            info.getBottomLeft());
                    float dC = ResultPoint.distance(info.getTopRight(),
                            info.getBottomLeft());
                    float dB = ResultPoint.distance(info.getTopLeft(),
                            info.getTopRight());


                    // This is an edge length in modules, not a module size: edges of 210 and 210
                    // pixels with a module size of 10 give (210+210)/20 = 21 modules.
                    float moduleSize = (dA + dB) / (p1.getEstimatedModuleSize() * 2.0f);

                    if (moduleSize > MAX_MODULE_COUNT_PER_EDGE ||
                            moduleSize < MIN_MODULE_COUNT_PER_EDGE) {
                        continue;
                    }

                    // Both edges must agree within 10% of the shorter one: 200 and 215 give 0.075
                    // and pass, while 200 and 225 give 0.125 and are skipped.
                    if (Math.abs((dA - dB)/Math.min(dA, dB)) >= 0.1f) {
                        continue;
                    }

                    // For a right angle at the top-left corner, the diagonal should equal the
                    // Pythagorean hypotenuse of the two edges, for example 282.8 for edges of 200
                    // and 200.
                    float dCpy = (float) Math.sqrt(dA * dA + dB * dB);

                    if (Math.abs((dC - dCpy)/Math.min(dC, dCpy)) >= 0.1f) {
                        continue;
                    }

                    // A candidate can appear in more than one accepted triple, so returned triples
                    // may overlap.
                    results.add(test);
                }
            }
        }

        if (results.isEmpty()) {
            throw NotFoundException.getNotFoundInstance();
        }

        return results.toArray(new FinderPattern[results.size()][]);
    }

    public FinderPatternInfo[] findMulti(Map<DecodeHintType, ?> hints) throws NotFoundException {
        // Any TRY_HARDER key enables it, whatever its value.
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        BitMatrix image = getImage();
        int maxI = image.getHeight();
        int maxJ = image.getWidth();
        // Row step scales with the image height, at least 3 rows
        float minSkip = 3;
        // Height 912 gives a step of 12 rows, 300 gives 3, and anything under 228 is raised to 3.
        // TRY_HARDER always scans every third row.
        int iSkip = (int) (maxI / 228.0f * minSkip);
        if (iSkip < minSkip || tryHarder) {
            iSkip = (int) minSkip;
        }
        int[] stateCount = new int[5];
        // The rows scanned are iSkip-1, 2*iSkip-1 and so on, so a height of 912 scans rows 11, 23
        // and onward.
        for (int i = iSkip - 1; i < maxI; i += iSkip) {
            // Get a row of black/white values
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            stateCount[3] = 0;
            stateCount[4] = 0;
            // Even states count black runs and odd states count white runs, so states 0 to 4 track
            // the black-white-black-white-black sequence.
            int currentState = 0;

            for (int j = 0; j < maxJ; j++) {
                // BitMatrix.get takes x then y, so j is the column and i is the row.
                if (image.get(j, i)) {
                    // Black pixel
                    if ((currentState & 1) == 1) {
                        // Counting white pixels
                        currentState++;
                    }
                    stateCount[currentState]++;
                } else { // White pixel
                    if ((currentState & 1) == 0) {
                        // Counting black pixels
                        if (currentState == 4) {
                            // A winner?
                            if (foundPatternCross(stateCount)) {
                                // Yes
                                boolean confirmed = handlePossibleCenter(stateCount, i, j);
                                if (confirmed) {
                                    // A confirmed pattern resets the counts, so the next match
                                    // starts after it.
                                    stateCount[0] = 0;
                                    stateCount[1] = 0;
                                    stateCount[2] = 0;
                                    stateCount[3] = 0;
                                    stateCount[4] = 0;
                                    currentState = 0;
                                } else {
                                    // No, shift counts back by two
                                    stateCount[0] = stateCount[2];
                                    stateCount[1] = stateCount[3];
                                    stateCount[2] = stateCount[4];
                                    stateCount[3] = 1;
                                    stateCount[4] = 0;
                                    currentState = 3;
                                }
                            } else {
                                // No, shift counts back by two
                                stateCount[0] = stateCount[2];
                                stateCount[1] = stateCount[3];
                                stateCount[2] = stateCount[4];
                                stateCount[3] = 1;
                                stateCount[4] = 0;
                                currentState = 3;
                            }
                        } else {
                            // A black-to-white change moves to the next white state and counts
                            // this pixel there.
                            stateCount[++currentState]++;
                        }
                    } else { // Counting white pixels
                        stateCount[currentState]++;
                    }
                }
            }
            // A pattern that reaches the right edge has no trailing white pixel, so it is tested
            // here with maxJ as its end column.
            if (foundPatternCross(stateCount)) {
                handlePossibleCenter(stateCount, i, maxJ);
            }
        }
        FinderPattern[][] centers = selectMutipleBestPatterns();
        List<FinderPatternInfo> result = new ArrayList<>();
        for (FinderPattern[] pattern : centers) {
            // Triples from selection are already ordered except in the exactly-three case, which
            // is ordered only here.
            ResultPoint.orderBestPatterns(pattern);
            result.add(new FinderPatternInfo(pattern));
        }
        if (result.isEmpty()) {
            return EMPTY_RESULT_ARRAY;
        } else {
            return result.toArray(new FinderPatternInfo[result.size()]);
        }
    }

}
