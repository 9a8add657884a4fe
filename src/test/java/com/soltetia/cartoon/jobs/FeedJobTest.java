/*
 * Base for the home-feed job tests: openHome takes the launcher intent through the splash to
 * HomeActivity, and the other helpers find home pages, tap tabs and rows, and read texts from
 * RecyclerViews and AbsListViews. The readers scroll position by position and idle the looper so
 * each row gets laid out, and they leave text matching and finding tappable views to FeedViews.
 * Every helper except drawFrames and the list ones starts from the HomeActivity that openHome
 * returns.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LogoActivity;
import com.soltetia.cartoon.fragments.HRecommendFrg;
import com.soltetia.cartoon.module.save.ConfigStore;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertNotNull;

/** The home screen's feeds and the catalogue screens they open, reached from the launcher. */
public abstract class FeedJobTest extends JobTest {

    /** Launcher, splash, then home (the intro was seen before). */
    protected HomeActivity openHome() {
        // With firstuse_intro false the intro counts as seen, so the splash goes straight on.
        ConfigStore.setBooleanPref("firstuse_intro", false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LogoActivity logo = launch(LogoActivity.class, launcher);
        // The splash's permission requests are answered before the wait for it to finish.
        allowPermissions(logo);
        waitUntil("the splash moves on", () -> logo.isFinishing());
        HomeActivity home = follow(HomeActivity.class);
        // Drains the remaining started intents, so a test's later nextStarted sees only starts
        // that the test caused.
        while (nextStarted() != null) {
            // the permission requests of the splash and home
        }
        return home;
    }

    /** One of the home tab's pages (updates, recommend, categories). */
    protected <T extends Fragment> T homePage(HomeActivity home, Class<T> cls) {
        // The pages are child fragments of the fragment in fragment_home; the first of the class
        // is returned, and a missing one ends in an AssertionError.
        for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** A tap on one of the home tab's page titles (更新, 推薦, 分類). */
    protected void tapHomeTab(HomeActivity home, String title) {
        RadioGroup tabs = home.findViewById(R.id.rg_nav_content);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            // contentEquals compares the title with the tab's CharSequence text exactly.
            if (title.contentEquals(tab.getText())) {
                tap(tab);
                return;
            }
        }
        throw new AssertionError("no home tab " + title);
    }

    /** The recommend page's list, once the stand-in's home has filled it. */
    protected RecyclerView recommendFeed(HomeActivity home) {
        View page = homePage(home, HRecommendFrg.class).getView();
        RecyclerView feed = page.findViewById(R.id.swipe_target);
        // More than one item is required, so a feed with a single item still counts as not loaded.
        waitUntil("the recommend feed loads", () -> feed.getAdapter().getItemCount() > 1);
        return feed;
    }

    /** The texts with the given id down the whole recommend feed, scrolled through as a user would. */
    protected List<String> feedTexts(RecyclerView feed, int id) {
        List<String> out = new ArrayList<String>();
        // Each position is scrolled to and idled 60 ms so its holder gets bound; a position still
        // without a holder is skipped, and repeated texts are kept, unlike in listTexts.
        for (int p = 0; p < feed.getAdapter().getItemCount(); p++) {
            feed.scrollToPosition(p);
            idle(60);
            RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(p);
            if (holder != null) {
                out.addAll(FeedViews.shownTexts(holder.itemView, id));
            }
        }
        return out;
    }

    /** Taps the recommend feed's view that shows the text (a comic, a section's title, a menu). */
    protected void tapInFeed(RecyclerView feed, String text) {
        tapInFeed(feed, text, 0);
    }

    /** As {@link #tapInFeed(RecyclerView, String)}, for the text's first showing from the given feed position on. */
    protected void tapInFeed(RecyclerView feed, String text, int from) {
        // FeedViews.itemOf searches from position from on, idling 60 ms between steps; when
        // nothing is found, the assertion fails before any tap.
        View item = FeedViews.itemOf(feed, text, from, () -> idle(60));
        assertNotNull("the feed shows " + text, item);
        tap(FeedViews.tappable(FeedViews.shownText(item, text)));
    }

    /** The distinct texts with the given id down a list or grid, scrolled through as a user would. */
    protected List<String> listTexts(AbsListView list, int id) {
        List<String> out = new ArrayList<String>();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            // setSelection brings each position into view; texts already collected are skipped, so
            // each one appears once, in first-seen order.
            list.setSelection(p);
            idle(60);
            for (String text : FeedViews.shownTexts(list, id)) {
                if (!out.contains(text)) {
                    out.add(text);
                }
            }
        }
        return out;
    }

    /**
     * Draws the screen frame by frame for about a second, as the display does: a pager's smooth
     * scroll to a tapped tab moves on and settles only while it is drawn.
     */
    protected void drawFrames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1, so a view not yet laid out still gets a valid bitmap;
        // 60 frames of 16 ms move the looper about 960 ms on, and 300 ms more follow.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < 60; i++) {
            root.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        idle(300);
    }

    /** The page a pager shows. */
    protected View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The page shown is the child whose left edge equals the pager's scroll offset;
            // mid-scroll none may match, and the method then fails.
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("the pager shows no page");
    }

    /** A tap on the row of a list or grid that shows the text. */
    protected void tapRow(AbsListView list, String text) {
        View row = FeedViews.rowOf(list, text, () -> idle(60));
        assertNotNull("the list shows " + text, row);
        // The click goes to the list's item-click handling with the row's position and id 0, and
        // the 300 ms of idling lets what it starts run.
        list.performItemClick(row, list.getPositionForView(row), 0);
        idle(300);
    }
}
