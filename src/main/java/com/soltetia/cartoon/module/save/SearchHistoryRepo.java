/*
 * Forwards search-history operations, keyed by the search text, to SearchHistoryApi: save one,
 * remove one, clear all, and query by a count.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.SearchHistoryApi;

import java.util.ArrayList;

public class SearchHistoryRepo {

    public static void clearHistoryList() {
        SearchHistoryApi.clearAll();
    }

    public static void deleteHistoryItem(String key) {
        SearchHistoryApi.remove(key);
    }

    public static ArrayList<String> getHistoryList(int count) {
        return SearchHistoryApi.query(count);
    }

    public static void saveHistoryItem(String key) {
        SearchHistoryApi.save(key);
    }
}
