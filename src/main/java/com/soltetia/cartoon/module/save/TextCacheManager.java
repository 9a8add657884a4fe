/*
 * Reads and writes text in TextStore keyed by label, labelId and sort.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.TextStore;

public class TextCacheManager {

    public static String getText(int label,int labelId, int sort) {
        return TextStore.getText(label,labelId,sort);
    }

    public static void saveText(int label,int labelId,int sort, String text) {
        TextStore.saveText(label,labelId,sort,text);
    }
}
