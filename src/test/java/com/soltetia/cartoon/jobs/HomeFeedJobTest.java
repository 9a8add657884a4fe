/*
 * Checks the home tab's recommend, updates and categories pages. Each test opens HomeActivity and
 * reaches a page, then waits for its content to load. It then compares the shown texts in order,
 * or taps an entry and reads the intent it started. Recycler and list rows are found through
 * FeedViews, with idle(60) as the settle step so each scrolled position is laid out before it is
 * searched. The offline test sends the app's requests to a closed local port through JobTest's
 * serverUnreachable. It then restores the server with serverBack before asking the page to retry.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.fragments.HClassifyFrg;
import com.soltetia.cartoon.fragments.HRecommendFrg;
import com.soltetia.cartoon.fragments.HUpdateFrg;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the home tab's feeds: recommend (banners, menus, sections), updates and categories. */
public class HomeFeedJobTest extends FeedJobTest {

    @Test
    public void recommendPageShowsTheFeedsSectionsAndAComicOpensItsDetail() {
        HomeActivity home = openHome();
        RecyclerView feed = recommendFeed(home);

        // A view holder exists only for a laid-out position, so the feed is scrolled to the top
        // and the looper run before position 0 is read.
        feed.scrollToPosition(0);
        idle(60);
        ViewPager banners = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vp_content);
        assertEquals(3, banners.getAdapter().getCount());
        // The expected list has "Book lists" twice, so each menu entry is expected once per place
        // it is shown.
        assertEquals(Arrays.asList("Ranking", "Book lists", "Games", "Completed", "Categories", "Popular",
                "Just updated", "New arrivals", "Free to read", "Book lists"), feedTexts(feed, R.id.tv_content));
        assertEquals(Arrays.asList("Popular", "Top rated"), feedTexts(feed, R.id.tv_title));
        // Popular: most read first, three a row; just updated: newest chapter first, two a row.
        assertEquals(Arrays.asList("Blade of the Tide", "Harbor of Kites", "The Quiet Detective",
                "Tea for Two Robots", "Dragon Bakery", "Letters to the Moon",
                "Letters to the Moon", "Dragon Bakery", "The Quiet Detective", "Harbor of Kites"),
                feedTexts(feed, R.id.tv_manga_name).subList(0, 10));

        tapInFeed(feed, "Harbor of Kites");
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", 0));
    }

    @Test
    public void signedInReadersFeedStartsWithTheirShelf() {
        logIn("reader@example.com", "reader123");

        HomeActivity home = openHome();
        RecyclerView feed = recommendFeed(home);
        // For a signed-out reader index 5 holds "Popular", as the first test shows; signed in, the
        // shelf takes that place.
        assertEquals("My shelf", feedTexts(feed, R.id.tv_content).get(5));
        // itemOf scrolls until the shelf item is laid out and returns its view.
        View shelf = FeedViews.itemOf(feed, "My shelf", () -> idle(60));
        AdapterView<?> covers = shelf.findViewById(R.id.hlv_arr);
        assertEquals(1, covers.getChildCount());
        // Position 0 and id 0 stand for a tap on the only cover.
        covers.performItemClick(covers.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", 0));
    }

    @Test
    public void recommendPageWithoutServerOffersARetryThatLoadsTheFeed() throws Exception {
        // Set before the home screen opens, so its first requests already fail.
        serverUnreachable();
        HomeActivity home = openHome();
        View page = homePage(home, HRecommendFrg.class).getView();
        waitUntil("the page gives up", () -> page.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        // The feed stays empty after the failed load.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.swipe_target)).getAdapter().getItemCount());

        // The server is back before the retry tap, so the retry's requests reach it.
        serverBack();
        tap(page.findViewById(R.id.iv_error_refresh));
        RecyclerView feed = recommendFeed(home);
        // After the retry the loading view is gone and the feed holds the menu entries.
        assertEquals(View.GONE, page.findViewById(R.id.ll_load_data).getVisibility());
        assertTrue(feedTexts(feed, R.id.tv_content).contains("Just updated"));
    }

    @Test
    public void updatesPageListsComicsByNewestChapterAndATapOpensTheDetail() {
        HomeActivity home = openHome();
        // tapHomeTab takes the tab's label as it is shown on screen.
        tapHomeTab(home, "\u66f4\u65b0");
        ListView list = homePage(home, HUpdateFrg.class).getView().findViewById(R.id.swipe_target);
        waitUntil("the updates load", () -> list.getAdapter().getCount() > 1);

        assertEquals(Arrays.asList("Letters to the Moon", "Dragon Bakery", "The Quiet Detective", "Harbor of Kites",
                "Tea for Two Robots", "Blade of the Tide"), listTexts(list, R.id.tv_title));
        // FeedViews.rowOf returns the row laid out in the list, so taps on its parts reach the
        // listeners the adapter set.
        View row = FeedViews.rowOf(list, "Dragon Bakery", () -> idle(60));
        // The row's first tv_time_info holds the newest chapter's time and its label.
        assertEquals("2024-01-19 10:00:00 \u3010Ch. 2\u3011", FeedViews.shownTexts(row, R.id.tv_time_info).get(0));
        tap(row.findViewById(R.id.rl_title_more));
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("mangaId", 0));
        // The picture starts reading at the newest chapter.
        tap(row.findViewById(R.id.iv_pic));
        Intent read = nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        // The picture's intent carries the newest chapter's id, not the comic's.
        assertEquals(10402, read.getIntExtra("sectionId", 0));
    }

    @Test
    public void updatesPageRefreshesWhenPulledAtTheEndOfTheList() {
        HomeActivity home = openHome();
        tapHomeTab(home, "\u66f4\u65b0");
        View page = homePage(home, HUpdateFrg.class).getView();
        ListView list = page.findViewById(R.id.swipe_target);
        waitUntil("the updates load", () -> list.getAdapter().getCount() > 1);
        // Scrolled to the end, where the footer finds no more comics.
        list.setSelection(list.getAdapter().getCount() - 1);
        // The wait lets the footer's load at the end of the list finish before the refresh starts.
        idle(500);
        SwipeToLoadLayout pull = page.findViewById(R.id.swipeToLoadLayout);
        // Refreshing is set directly instead of dragging; the test passes only if the layout
        // leaves that state within ten seconds.
        pull.setRefreshing(true);
        idle(1000);
        waitUntil("the refresh ends", () -> !pull.isRefreshing());
    }

    @Test
    public void categoriesPageFiltersByGenreAndSorts() {
        HomeActivity home = openHome();
        tapHomeTab(home, "\u5206\u985e");
        View page = homePage(home, HClassifyFrg.class).getView();
        View tabs = page.findViewById(R.id.ll_nav);
        // The tab labels arrive with the categories' request, so the wait is on one of them being
        // shown.
        waitUntil("the categories load", () -> FeedViews.shownText(tabs, "Romance") != null);
        assertEquals(Arrays.asList("All", "Action", "Romance", "Comedy", "Fantasy", "Mystery"), labels(tabs));
        // The first category comes with its comics, most popular first.
        assertEquals(Arrays.asList("Blade of the Tide", "Harbor of Kites", "The Quiet Detective",
                "Tea for Two Robots", "Dragon Bakery", "Letters to the Moon"), gridNames(page));

        // shownText needs the whole label, and tappable climbs from it to the tab that holds the
        // listener.
        tap(FeedViews.tappable(FeedViews.shownText(tabs, "Romance")));
        idle(500);
        assertEquals(Arrays.asList("Tea for Two Robots", "Letters to the Moon"), gridNames(page));

        // tv_new switches the order so the newer comic comes first, reversing the two Romance
        // titles.
        tap(page.findViewById(R.id.tv_new));
        idle(500);
        assertEquals(Arrays.asList("Letters to the Moon", "Tea for Two Robots"), gridNames(page));
    }

    /** The category tabs' labels. */
    private static List<String> labels(View tabs) {
        List<String> out = new ArrayList<String>();
        // Each child of the tab strip must be a ViewGroup whose first child is a TextView,
        // otherwise the casts throw.
        for (int i = 0; i < ((ViewGroup) tabs).getChildCount(); i++) {
            ViewGroup head = (ViewGroup) ((ViewGroup) tabs).getChildAt(i);
            out.add(((TextView) head.getChildAt(0)).getText().toString());
        }
        return out;
    }

    /** The comic names of the shown category's grid. */
    private List<String> gridNames(View page) {
        // The frames are drawn first so the pager and grid hold current views.
        drawFrames((Activity) page.getContext());
        // Only the grid of the pager's current page is read, which belongs to the selected
        // category.
        View shown = currentPage((ViewPager) page.findViewById(R.id.vp_content));
        return listTexts((GridView) shown.findViewById(R.id.swipe_target), R.id.tv_manga_name);
    }
}
