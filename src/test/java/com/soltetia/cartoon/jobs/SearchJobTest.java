/*
 * Robolectric tests of the search screens. Each test reaches SearchActivity through the home
 * screen's search icon, or launches a result screen with extras. It then types or taps and reads
 * back the names shown in the lists. shownRowTexts measures and lays out a list by hand so that
 * rows exist to read, and results waits until at least one name appears. The history persists
 * across searches, so tests compare only its first rows. One test points the base URLs at a
 * refusing local port to check how a failure is shown.
 */
package com.soltetia.cartoon.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.CircleCreateActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.RelevanceSearchActivity;
import com.soltetia.cartoon.activities.SearchActivity;
import com.soltetia.cartoon.activities.SearchResultActivity;
import com.soltetia.cartoon.module.save.ConfigStore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: search from the home screen (keyword suggestions, results that open the detail, hot
 * keywords, history kept and cleared), the full result screen and the older "related comic" search.
 */
public class SearchJobTest extends JobTest {

    /**
     * follow takes the activity that the tap started, so the search icon must start
     * SearchActivity.
     */
    private SearchActivity openSearchFromHome() {
        HomeActivity home = launch(HomeActivity.class);
        tap(home, R.id.iv_search);
        return follow(SearchActivity.class);
    }

    /** The texts of the given view id in the rows the list shows. */
    private List<String> shownRowTexts(ListView list, int id) {
        // The list is measured and laid out by hand at 480 x 2000 px, so children exist for the
        // rows that fit in that height even if the list's own layout has not run; rows beyond that
        // height are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(id);
            // Rows that lack the id, or are not VISIBLE, are left out, so an empty or hidden list
            // gives an empty result.
            if (label instanceof TextView && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(((TextView) label).getText().toString());
            }
        }
        return texts;
    }

    private void tapRow(ListView list, int position) {
        // The row's view comes fresh from the adapter (no convertView), and its position also
        // serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(300);
    }

    private void searchFor(SearchActivity search, String keyword) {
        // The idle lets the typed text reach the screen before the search button, tv_operator, is
        // pressed.
        type(search, R.id.et_operator_name, keyword);
        idle(300);
        tap(search, R.id.tv_operator);
    }

    private List<String> results(SearchActivity search) {
        ListView results = search.findViewById(R.id.lv_search_content);
        // Waits for a visible list with at least one name, then reads the rows again to return
        // them.
        waitUntil("the results", () -> results.getVisibility() == View.VISIBLE && !shownRowTexts(results, R.id.tv_name).isEmpty());
        return shownRowTexts(results, R.id.tv_name);
    }

    @Test
    public void typedKeywordSuggestsComicsAndItsResultsOpenTheDetail() {
        SearchActivity search = openSearchFromHome();
        // Typing alone shows the suggestions, one for "kite", while the button still reads the
        // search string.
        type(search, R.id.et_operator_name, "kite");
        ListView suggestions = search.findViewById(R.id.lv_searching);
        waitUntil("the suggestions", () -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals(search.getString(R.string.str_search), text(search, R.id.tv_operator));

        tap(search, R.id.tv_operator);
        // Pressing it hides the suggestions, and the results list the one matching comic.
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(List.of("Harbor of Kites"), results(search));

        tapRow(search.findViewById(R.id.lv_search_content), 0);
        // Its row must start DetailActivity for comic 101.
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", -1));
    }

    @Test
    public void searchesAreKeptInTheHistoryUntilItIsCleared() {
        SearchActivity search = openSearchFromHome();
        searchFor(search, "dragon");
        assertEquals(List.of("Dragon Bakery"), results(search));
        // a hot keyword searches too, and goes to the top of the history
        tap(search, R.id.tv_operator);
        // The hot keywords are five child views of layout_search_babelle; the third, at index 2,
        // is "Detective".
        ViewGroup hot = search.findViewById(R.id.layout_search_babelle);
        waitUntil("the hot keywords", () -> hot.getChildCount() == 5);
        TextView detective = (TextView) hot.getChildAt(2);
        assertEquals("Detective", detective.getText().toString());
        tap(detective);
        assertEquals(List.of("The Quiet Detective"), results(search));

        tap(search, R.id.tv_operator);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_history_search).getVisibility());
        ListView history = search.findViewById(R.id.lv_history_search);
        // newest first (earlier searches of the device may follow)
        assertEquals(List.of("Detective", "dragon"), shownRowTexts(history, R.id.tv_content).subList(0, 2));
        // Tapping the older entry, "dragon", searches it again, and the check below shows it has
        // moved to the top.
        tapRow(history, 1);
        assertEquals(List.of("Dragon Bakery"), results(search));

        tap(search, R.id.tv_operator);
        assertEquals(List.of("dragon", "Detective"), shownRowTexts(history, R.id.tv_content).subList(0, 2));
        // Clearing shows a toast and hides the history block; a fresh search screen also shows
        // none, so the clearing was stored.
        tap(search, R.id.tv_clean_history_search);
        assertEquals(search.getString(R.string.str_all_delete_la), toast());
        assertEquals(View.GONE, search.findViewById(R.id.rl_history_search).getVisibility());

        SearchActivity again = openSearchFromHome();
        assertEquals(View.GONE, again.findViewById(R.id.rl_history_search).getVisibility());
    }

    @Test
    public void aKeywordWithoutResultsAfterAnotherShowsNoResults() {
        SearchActivity search = openSearchFromHome();
        searchFor(search, "dragon");
        assertEquals(List.of("Dragon Bakery"), results(search));

        searchFor(search, "zeppelin");
        // After "zeppelin" the empty-result image must show, and no name may remain from the
        // earlier "dragon" search.
        waitUntil("the empty result", () -> search.findViewById(R.id.iv_content).getVisibility() == View.VISIBLE);
        assertTrue(shownRowTexts(search.findViewById(R.id.lv_search_content), R.id.tv_name).isEmpty());
    }

    @Test
    public void withoutTheServerASearchShowsTheFailure() {
        SearchActivity search = openSearchFromHome();
        // Only these two base addresses are moved to the refusing local port, and they are
        // reloaded through ApiEndpoints before the search.
        for (String key : new String[]{"base_url_config", "set_manga_baseurl_config"}) {
            ConfigStore.setStringPref(key, "http://127.0.0.1:9/");
        }
        ApiEndpoints.reloadBaseUrls();
        searchFor(search, "kite");
        // Any toast ends the wait; the message must then be the refused connection, and the
        // results list must stay empty.
        waitUntil("the failure", () -> toast() != null);
        assertEquals("Connection refused", toast());
        assertTrue(shownRowTexts(search.findViewById(R.id.lv_search_content), R.id.tv_name).isEmpty());
    }

    @Test
    public void theResultScreenListsThePostsOrTheComicsOfTheKeyword() {
        // the intents that the search screen's result header sends: type 0 lists posts, 1 comics
        SearchResultActivity posts = launch(SearchResultActivity.class, new Intent(app, SearchResultActivity.class)
                .putExtra("searchType", 0).putExtra("searchKeyword", "trap"));
        // The wait needs more than one adapter item, and then only the rows carrying a tv_center
        // text are compared.
        ListView postList = posts.findViewById(R.id.lv_content);
        waitUntil("the posts", () -> postList.getAdapter().getCount() > 1);
        assertEquals(List.of("Who else thinks the map is a trap?"), shownRowTexts(postList, R.id.tv_center));

        Intent intent = new Intent(app, SearchResultActivity.class)
                .putExtra("searchType", 1).putExtra("searchKeyword", "moon");
        SearchResultActivity result = launch(SearchResultActivity.class, intent);
        ListView list = result.findViewById(R.id.lv_content);
        waitUntil("the results", () -> list.getAdapter().getCount() > 1);
        assertEquals(List.of("Letters to the Moon"), shownRowTexts(list, R.id.tv_name));
        // The first row of the comic results must open the detail of comic 106.
        tapRow(list, 0);
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(106, detail.getIntExtra("mangaId", -1));
    }

    @Test
    public void relatedComicSearchOffersTheHotKeywords() {
        CircleCreateActivity create = launch(CircleCreateActivity.class,
                new Intent(app, CircleCreateActivity.class).putExtra("circleLabel", "circleLabel"));
        ViewGroup rows = create.findViewById(R.id.ccl_content);
        // The relevance row is picked by the child index CircleCreateActivity.TYPE_RELEVANCE;
        // tapping its text field must open RelevanceSearchActivity.
        View relevanceRow = rows.getChildAt(CircleCreateActivity.TYPE_RELEVANCE);
        tap(relevanceRow.findViewById(R.id.et_normal));
        RelevanceSearchActivity relevance = follow(RelevanceSearchActivity.class);
        ViewGroup hot = relevance.findViewById(R.id.layout_search_babelle);
        waitUntil("the hot keywords", () -> hot.getChildCount() == 5);
        // Tapping the fourth hot keyword, at index 3, puts "Moon" into the search box.
        tap(hot.getChildAt(3));
        assertEquals("Moon", text(relevance, R.id.et_operator_name));
    }

}
