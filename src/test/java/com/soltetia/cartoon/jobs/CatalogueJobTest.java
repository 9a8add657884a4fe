/*
 * Robolectric tests that open the catalogue screens reachable from the home feed and check the
 * comic names each one lists and which comic a tapped row opens. Each test opens the home screen,
 * taps an icon or a feed entry by its text, and follows the started screen. It then reads the
 * names shown in that screen's list, grid or current pager page. Two tests make the server
 * unreachable and bring it back, checking that an error view or footer lets the user retry. Rows
 * that open a comic are checked through assertDetailOf, which reads the next started intent.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.BookChannelActivity;
import com.soltetia.cartoon.activities.BookSetActivity;
import com.soltetia.cartoon.activities.ColumnActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.HomeMangaMoreActivity;
import com.soltetia.cartoon.activities.LimitedTimeFreeActivity;
import com.soltetia.cartoon.activities.MangaListActivity;
import com.soltetia.cartoon.activities.RankingActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the catalogue lists that the home feed's icons, menus and sections open. */
public class CatalogueJobTest extends FeedJobTest {

    /**
     * Names in the order the "Just updated" column lists them, shared by the test that opens the
     * column and the test that retries it after a failed load.
     */
    private static final List<String> BY_UPDATE = Arrays.asList("Letters to the Moon", "Dragon Bakery",
            "The Quiet Detective", "Harbor of Kites", "Tea for Two Robots", "Blade of the Tide");

    @Test
    public void rankIconOpensTheRankingWhoseTabsRankTheComics() {
        HomeActivity home = openHome();
        tap(home.findViewById(R.id.iv_rank));
        RankingActivity ranking = follow(RankingActivity.class);
        // The first rank tab orders all six comics, which is not the BY_UPDATE order, so this also
        // checks that the ranking uses its own ordering.
        assertEquals(Arrays.asList("Blade of the Tide", "Harbor of Kites", "The Quiet Detective",
                "Tea for Two Robots", "Dragon Bakery", "Letters to the Moon"), rankNames(ranking));

        tapText(ranking, "Romance");
        // After the genre tab is tapped, rankNames reads the newly shown page, and only the two
        // comics of that genre remain.
        assertEquals(Arrays.asList("Tea for Two Robots", "Letters to the Moon"), rankNames(ranking));
        tapRow(rankList(ranking), "Letters to the Moon");
        assertDetailOf(106);
    }

    @Test
    public void homeRankSectionOpensTheRankingAtItsRank() {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Top rated");
        RankingActivity ranking = follow(RankingActivity.class);
        ViewPager pager = ranking.findViewById(R.id.vp_content);
        // Waiting for more than two pages guarantees index 2 exists before the pager's current
        // item is compared with it.
        waitUntil("the ranks load", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(6, rankNames(ranking).size());
    }

    @Test
    public void sectionMoreOpensItsColumn() {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Just updated");
        ColumnActivity column = follow(ColumnActivity.class);
        assertEquals("Just updated", text(column, R.id.tv_title));
        ListView list = column.findViewById(R.id.listview);
        assertEquals(BY_UPDATE, listTexts(list, R.id.tv_name));
        tapRow(list, "Tea for Two Robots");
        assertDetailOf(102);
    }

    @Test
    public void columnWithoutServerOffersARetryThatLoadsIt() throws Exception {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Just updated");
        // The server is cut after the feed tap but before the column screen opens, so the column's
        // first load is the one that fails.
        serverUnreachable();
        ColumnActivity column = follow(ColumnActivity.class);
        // The column shows ll_no_data once it gives up, and that view holds the retry button
        // tapped below.
        waitUntil("the column gives up", () -> column.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        serverBack();
        tap(column, R.id.iv_error_refresh);
        ListView list = column.findViewById(R.id.listview);
        waitUntil("the column loads", () -> rows(list) > 0);
        assertEquals(BY_UPDATE, listTexts(list, R.id.tv_name));
    }

    @Test
    public void freeSectionMoreOpensItsLimitedTimeList() {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Free to read");
        LimitedTimeFreeActivity free = follow(LimitedTimeFreeActivity.class);
        assertEquals("Free to read", text(free, R.id.tv_title));
        ListView list = free.findViewById(R.id.listview);
        // The two names are read from tv_manga_name, the id this list's rows use, rather than
        // tv_name as in the column.
        assertEquals(Arrays.asList("Tea for Two Robots", "Dragon Bakery"), listTexts(list, R.id.tv_manga_name));
        tapRow(list, "Dragon Bakery");
        assertDetailOf(104);
    }

    @Test
    public void bookListsSectionOpensTheBookListsWhoseEntriesListTheirComics() {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Book lists", 3);
        BookSetActivity books = follow(BookSetActivity.class);
        assertEquals("Book lists", text(books, R.id.tv_title));
        AbsListView grid = books.findViewById(R.id.my_gridview);
        // Book lists are shown in a grid, so the names are read through AbsListView rather than
        // ListView.
        assertEquals(Arrays.asList("Sky and Sea", "Cozy Reads"), listTexts(grid, R.id.tv_manga_name));

        tapRow(grid, "Cozy Reads");
        BookChannelActivity channel = follow(BookChannelActivity.class);
        assertEquals("Cozy Reads", text(channel, R.id.tv_title));
        ListView list = channel.findViewById(R.id.listview);
        // The list shows the book list's description as well as its comics, and shownText returns
        // null when no view shows that exact text.
        assertNotNull(FeedViews.shownText(list, "Tea, bread and letters."));
        assertEquals(Arrays.asList("Tea for Two Robots", "Dragon Bakery", "Letters to the Moon"),
                listTexts(list, R.id.tv_manga_name));
        tapRow(list, "Dragon Bakery");
        assertDetailOf(104);
    }

    @Test
    public void bookListInTheFeedOpensItsComics() {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Sky and Sea");
        BookChannelActivity channel = follow(BookChannelActivity.class);
        assertEquals("Sky and Sea", text(channel, R.id.tv_title));
        assertEquals(Arrays.asList("Harbor of Kites", "Blade of the Tide"),
                listTexts((ListView) channel.findViewById(R.id.listview), R.id.tv_manga_name));
    }

    @Test
    public void completedMenuListsTheFinishedComics() {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Completed");
        HomeMangaMoreActivity more = follow(HomeMangaMoreActivity.class);
        assertEquals("Completed", text(more, R.id.tv_title));
        ListView list = more.findViewById(R.id.listview);
        assertEquals(Arrays.asList("Tea for Two Robots", "Blade of the Tide"), listTexts(list, R.id.tv_cartoon_name));
        // The row is found by its name, and the tap goes to the view FeedViews.tappable picks for
        // the name's text rather than going through tapRow.
        View row = FeedViews.rowOf(list, "Blade of the Tide", () -> idle(60));
        tap(FeedViews.tappable(FeedViews.shownText(row, "Blade of the Tide")));
        assertDetailOf(105);
    }

    @Test
    public void categoriesMenuOpensTheListWhoseTabsSplitOngoingAndFinished() {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Categories");
        MangaListActivity list = follow(MangaListActivity.class);
        assertEquals("Categories", text(list, R.id.tv_title));
        assertEquals(Arrays.asList("Letters to the Moon", "Dragon Bakery", "The Quiet Detective", "Harbor of Kites"),
                shownGridNames(list));

        // The tab label is written as an escaped string, and tapping it switches the pager to the
        // finished comics.
        tapText(list, "\u5df2\u5b8c\u7ed3");
        assertEquals(Arrays.asList("Tea for Two Robots", "Blade of the Tide"), shownGridNames(list));
    }

    /**
     * Passes only when the next started intent targets DetailActivity and carries the expected
     * mangaId. Because getIntExtra falls back to 0, a missing extra fails for every id used here.
     */
    private void assertDetailOf(int mangaId) {
        Intent detail = nextStarted();
        assertNotNull("a screen was started", detail);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(mangaId, detail.getIntExtra("mangaId", 0));
    }

    /**
     * Searches the whole window from the decor view, so the text may sit in a tab strip or a list.
     * It asserts that the text is shown, taps it, and then draws frames so later reads see the
     * updated screen.
     */
    private void tapText(Activity activity, String text) {
        View shown = FeedViews.shownText(activity.getWindow().getDecorView(), text);
        assertNotNull("the screen shows " + text, shown);
        tap(FeedViews.tappable(shown));
        drawFrames(activity);
    }

    /**
     * The cast assumes each ranking page is a ListView, and a page of any other type throws
     * ClassCastException. Waiting for at least one page first means currentPage has a page to
     * return.
     */
    private ListView rankList(RankingActivity ranking) {
        ViewPager pager = ranking.findViewById(R.id.vp_content);
        waitUntil("the ranks load", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        drawFrames(ranking);
        return (ListView) currentPage(pager);
    }

    private List<String> rankNames(RankingActivity ranking) {
        return listTexts(rankList(ranking), R.id.tv_cartoon_name);
    }

    /**
     * Does not wait for data, so a caller that needs loaded rows waits on the result itself, as
     * the screened-list test does.
     */
    private List<String> shownGridNames(MangaListActivity list) {
        ViewPager pager = list.findViewById(R.id.vp_content);
        drawFrames(list);
        View page = currentPage(pager);
        return listTexts((AbsListView) page.findViewById(R.id.gv_classify), R.id.tv_cartoon_name);
    }

    @Test
    public void columnShowsItsHeadPictureAboveTheComics() {
        RecyclerView feed = recommendFeed(openHome());
        tapInFeed(feed, "Just updated");
        ColumnActivity column = follow(ColumnActivity.class);
        ListView list = column.findViewById(R.id.listview);
        // Scrolling to position 0 makes child 0 the head row, because getChildAt only covers rows
        // that are currently laid out.
        list.setSelection(0);
        idle(60);
        ImageView head = list.getChildAt(0).findViewById(R.id.iv_manga_cover);
        assertNotNull("the list starts with the head picture", head);
        waitUntil("the head picture", () -> head.getDrawable() instanceof BitmapDrawable);
        // The head height scales with the shorter screen side: at 375 it is 163, and at 320 it is
        // 320*163/375 = 52160/375, which integer division truncates to 139.
        assertEquals(ManhuarenApplication.getMinScreenSize() * 163 / 375, head.getLayoutParams().height);
        tapRow(list, "Tea for Two Robots");
        assertDetailOf(102);
    }

    @Test
    public void aScreenedListsNextPageHoldsOnlyItsOwnComics() {
        // The intent the screening page sends for the Romance genre.
        Intent intent = new Intent(app, MangaListActivity.class);
        // The title is given as an escaped string, and the filter JSON selects subcategory 2 of
        // type 1.
        intent.putExtra("mangaListTitle", "\u6f2b\u753b");
        intent.putExtra("screenMangaList", "[{\"subcategory\":[2],\"type\":1}]");
        MangaListActivity list = launch(MangaListActivity.class, intent);
        waitUntil("the list loads", () -> !shownGridNames(list).isEmpty());
        // The grid has shown its last comic, which asks for the next page.
        idle(500);
        // After the next page is requested, the grid still holds only the one matching comic, so
        // that page added nothing outside the filter.
        assertEquals(Arrays.asList("Letters to the Moon"), shownGridNames(list));

        // The escaped label is the tab also tapped in the categories test; this tab too shows only
        // one comic under the filter.
        tapText(list, "\u5df2\u5b8c\u7ed3");
        idle(500);
        assertEquals(Arrays.asList("Tea for Two Robots"), shownGridNames(list));
    }

    @Test
    public void aListWhoseNextPageFailsOffersARetryThatLoadsIt() throws Exception {
        // A first visit keeps the first page, which a later visit shows while the server can't be reached.
        tapInFeed(recommendFeed(openHome()), "Categories");
        // The intent the feed tap started is kept so the same list can be launched twice with
        // identical extras.
        Intent categories = nextStarted();
        launch(MangaListActivity.class, categories).finish();
        serverUnreachable();
        MangaListActivity list = launch(MangaListActivity.class, categories);
        // The four comics come from the page kept by the first visit, because the server is
        // already unreachable at this point.
        assertEquals(4, shownGridNames(list).size());
        TextView foot = footText(list);
        // The footer text is compared with an escaped string, which by the wait's label is the
        // footer's text when the next page fails.
        waitUntil("the next page fails", () -> "\u52a0\u8f09\u5931\u6557".equals(foot.getText().toString()));

        serverBack();
        // Tapping the footer retries the next page, and with the server back the footer changes to
        // the escaped text of the following wait.
        tap(foot);
        waitUntil("the next page loads", () -> "\u6c92\u6709\u66f4\u591a".equals(foot.getText().toString()));
        // The count stays at four after the next page loads, so that page adds no comics.
        assertEquals(4, shownGridNames(list).size());
    }

    @Test
    public void aListReloadedByItsRetryButtonStillRetriesItsNextPage() throws Exception {
        tapInFeed(recommendFeed(openHome()), "Categories");
        Intent categories = nextStarted();
        launch(MangaListActivity.class, categories).finish();
        serverUnreachable();
        // Clearing the active network makes the device report no connection, so the screen offers
        // btn_again_request, which the next step taps.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MangaListActivity list = launch(MangaListActivity.class, categories);
        // This retry reloads the list, and the rest of the test checks that the footer's own retry
        // still works after that reload.
        tap(list, R.id.btn_again_request);
        TextView foot = footText(list);
        waitUntil("the next page fails", () -> "\u52a0\u8f09\u5931\u6557".equals(foot.getText().toString()));

        serverBack();
        tap(foot);
        waitUntil("the next page loads", () -> "\u6c92\u6709\u66f4\u591a".equals(foot.getText().toString()));
    }

    /** The footer's text below the shown tab's grid. */
    private TextView footText(MangaListActivity list) {
        // The footer is read from the pager's current page, so switching tabs changes which footer
        // this returns.
        ViewPager pager = list.findViewById(R.id.vp_content);
        drawFrames(list);
        return currentPage(pager).findViewById(R.id.tv_loading);
    }
}
