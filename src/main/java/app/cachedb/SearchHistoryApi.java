/*
 * A static facade over SearchRecordModel: every method builds a new model and delegates, holding
 * nothing between calls. Because save moves a repeated keyword to the top instead of adding it
 * again, query returns each keyword at most once.
 */
package app.cachedb;

import com.soltetia.cartoon.module.save.greendao.model.SearchRecordModel;

import java.util.ArrayList;

/**
 * Search history kept in search_record_table through SearchRecordModel, newest first, one row per
 * keyword.
 * <p>
 * A submitted or re-run search is recorded with {@link #save(String)}; the delete button of the
 * history list takes its keyword out with {@link #remove(String)}.
 */
public class SearchHistoryApi {

    public static void clearAll() {
        new SearchRecordModel().clearAll();
    }

    /**
     * Removes the keyword from the history.
     */
    public static void remove(String key) {
        new SearchRecordModel().deleteSearch(key);
    }

    /**
     * The newest keywords, at most count of them.
     */
    public static ArrayList<String> query(int count) {
        // count is an upper bound; a shorter history gives fewer keywords.
        return new SearchRecordModel().listRecentSearches(count);
    }

    /**
     * Records a search for the keyword; it moves to the top of the history.
     */
    public static void save(String key) {
        new SearchRecordModel().saveSearch(key);
    }
}
