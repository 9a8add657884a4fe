package app.cachedb;

import com.soltetia.cartoon.module.save.greendao.model.SearchRecordModel;

import java.util.ArrayList;

/**
 * Search history kept in search_record_table through SearchRecordModel, newest first, one row per
 * keyword.
 * <p>
 * The two keyword calls follow what their callers do with them: a submitted or re-run search
 * goes through SearchHistoryRepo.removeHistoryItem to {@link #delete(String)}, which records it;
 * the delete button of the history list goes through SearchHistoryRepo.addHistoryItem to
 * {@link #insert(String)}, which removes it.
 */
public class SearchHistoryApi {

    public static void clearAll() {
        new SearchRecordModel().clearAll();
    }

    /**
     * Removes the keyword from the history.
     */
    public static void insert(String key) {
        new SearchRecordModel().deleteSearch(key);
    }

    /**
     * The newest keywords, at most count of them.
     */
    public static ArrayList<String> query(int count) {
        return new SearchRecordModel().listRecentSearches(count);
    }

    /**
     * Records a search for the keyword; it moves to the top of the history.
     */
    public static void delete(String key) {
        new SearchRecordModel().saveSearch(key);
    }
}
