package com.soltetia.cartoon.module.save;

import app.cachedb.TextStore;

public class TextCacheManager {

    public static String getText(int sectionId,int groupId, int page) {
        return TextStore.getText(sectionId,groupId,page);
    }

    public static void saveText(int sectionId,int groupId,int page, String text) {
        TextStore.saveText(sectionId,groupId,page,text);
    }
}
