/*
 * Three copies of one loop, one per row type, do the selecting. from and to clamp the scroll
 * positions, so any first or last value is safe to pass.
 */
package com.soltetia.cartoon.common.utils;

import com.soltetia.cartoon.bean.MangaDownloadBean;
import com.soltetia.cartoon.entity.CollectInfoEntity;
import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;

import java.util.ArrayList;

/**
 * Picks, among the rows shown on screen, those whose manga details have not been asked for yet.
 * <p>
 * The rows from first to last (last excluded, both kept inside the list) that are not marked as
 * loaded are returned, and marked at once, so scrolling over them again does not ask twice; the
 * request's failure handlers clear the mark, so a failed row is asked for on the next scroll.
 */
public class ListPageUtils {

    private ListPageUtils() {
    }

    private static int from(int first) {
        // A negative first is clamped to 0, e.g. first -1 starts at row 0.
        return Math.max(0, first);
    }

    private static int to(int last, int size) {
        // last is exclusive, and a last past the end stops at size, e.g. last 25 on 20 rows reads
        // up to index 19.
        return Math.min(size, last);
    }

    public static ArrayList<CollectInfoEntity> getCollectPage(ArrayList<CollectInfoEntity> items,
            int first, int last) {
        ArrayList<CollectInfoEntity> page = new ArrayList<>();
        if (items == null) {
            return page;
        }
        // The bound is recomputed on each pass from items.size(); when last is at or below first,
        // nothing is returned.
        for (int i = from(first); i < to(last, items.size()); i++) {
            CollectInfoEntity item = items.get(i);
            // Null rows are skipped. The flag is set before the row is returned, so a second call
            // over the same range before the request ends returns nothing.
            if (item != null && !item.isDetailLoadSuccess()) {
                item.setIsDetailLoadSuccess(true);
                page.add(item);
            }
        }
        return page;
    }

    public static ArrayList<MangaDownloadBean> getDownloadPage(ArrayList<MangaDownloadBean> items,
            int first, int last) {
        ArrayList<MangaDownloadBean> page = new ArrayList<>();
        if (items == null) {
            return page;
        }
        // Same selection and marking as getCollectPage.
        for (int i = from(first); i < to(last, items.size()); i++) {
            MangaDownloadBean item = items.get(i);
            if (item != null && !item.isDetailLoadSuccess()) {
                item.setIsDetailLoadSuccess(true);
                page.add(item);
            }
        }
        return page;
    }

    public static ArrayList<ReadhistoryInfoEntity> getHistoryPage(ArrayList<ReadhistoryInfoEntity> items, int first, int last) {
        ArrayList<ReadhistoryInfoEntity> page = new ArrayList<>();
        if (items == null) {
            return page;
        }
        // Same rules as the other two methods; any change to the selection must be made in all
        // three.
        for (int i = from(first); i < to(last, items.size()); i++) {
            ReadhistoryInfoEntity item = items.get(i);
            if (item != null && !item.isDetailLoadSuccess()) {
                item.setIsDetailLoadSuccess(true);
                page.add(item);
            }
        }
        return page;
    }
}
