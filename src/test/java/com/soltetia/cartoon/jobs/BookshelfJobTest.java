/*
 * Exercises the bookshelf fragment on the home screen against the server. The HomeActivity is kept
 * in an ActivityController so away() and back() can stop and restart it while another screen runs,
 * which is when the shelf reloads. Views are located by walking the view tree (find) or by the
 * class of a list's adapter, and rows are read only from the list's laid-out children (shown,
 * rowOf). After runJob pushes a sync job, server state is read back through ComicApi in
 * serverHistory, or through serverCollection. AppConfig.currentNetworkType is static, so each test
 * saves it first and restores it afterwards.
 */
package com.soltetia.cartoon.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.DownloadActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.OfflineDetailActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.adapter.DownloadAdapter;
import com.soltetia.cartoon.adapter.ReadHistoryAdapter;
import com.soltetia.cartoon.bean.GetReadhistoryBean;
import com.soltetia.cartoon.bean.ReadhistoryInfoBean;
import com.soltetia.cartoon.common.read.ReadHistorySaver;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.services.JobSchedulerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Job 10: the bookshelf, the home screen's second tab: the collection and the read history of the
 * signed-in user, kept in step with the server both ways, and the downloaded comics.
 */
public class BookshelfJobTest extends JobTest {

    /**
     * Set by openShelf; away() and back() dereference it, so they throw NullPointerException if
     * the shelf was never opened.
     */
    private ActivityController<HomeActivity> homeScreen;

    /**
     * The process-wide network type as it stood before the test ran.
     */
    private int networkState;

    @Before
    public void signedOut() {
        // Saved before the test so restoreTheNetwork can put it back.
        networkState = AppConfig.currentNetworkType;
    }

    /** The network state is process-wide: later jobs find it as it was. */
    @After
    public void restoreTheNetwork() {
        AppConfig.currentNetworkType = networkState;
    }

    /** Home > the bookshelf tab; the controller lets the home screen go to the back and return. */
    private View openShelf() {
        ConfigStore.setBooleanPref("firstuse_intro", false);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the fragments exist when the tab is tapped.
        homeScreen = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        HomeActivity home = homeScreen.get();
        idle(300);
        allowPermissions(home);
        // iv_book is the bookshelf tab button on the home screen.
        tap(home, R.id.iv_book);
        // Every activity started so far is taken off the queue, so later nextStarted calls see
        // only what this job's taps start.
        while (nextStarted() != null) {
            // the home screen's own start-up screens are not part of this job
        }
        // The bookshelf fragment's root view; every shelf lookup searches beneath it.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_book).getView();
    }

    /** Another screen comes to the front of the home screen; then the user comes back. */
    private void away() {
        // Pause then stop, in lifecycle order, as when another activity covers the home screen.
        homeScreen.pause().stop();
    }

    private void back() {
        // Restart then resume mirrors returning to the home screen; the idle gives the reload time
        // to land.
        homeScreen.restart().resume();
        idle(1000);
    }

    /** The collection page's "log in" prompt, then the login screen it starts. */
    private void logInFromTheShelf(View shelf) {
        tap(shelf.findViewById(R.id.tv_login));
        away();
        // follow picks up the LoginActivity the prompt started, so the login runs on that screen.
        logIn(follow(LoginActivity.class), "reader@example.com", "reader123");
        back();
    }

    /** A tab of the shelf (collection, history, downloads), tapped by its title. */
    private void tapTab(View shelf, int title) {
        // All TextViews beneath the shelf are gathered; a tab title is one with id tv_txt whose
        // text matches the string resource.
        List<TextView> labels = new ArrayList<>();
        find(shelf, TextView.class, labels);
        for (TextView label : labels) {
            // contentEquals compares the characters whatever the CharSequence type, so styled text
            // still matches.
            if (label.getId() == R.id.tv_txt && app.getString(title).contentEquals(label.getText())) {
                tap(label);
                frames(label.getRootView(), 1200);
                return;
            }
        }
        throw new AssertionError("no tab " + app.getString(title));
    }

    /** The screen draws its frames for a while (Robolectric draws none by itself), so the pager's scroll runs. */
    private void frames(View root, long millis) {
        // createBitmap rejects zero width or height, which a view with no layout has, hence the
        // minimum of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        long end = System.currentTimeMillis() + millis;
        // The clock bounds the loop: each pass draws once and idles 50 ms, so 1200 ms gives at
        // most 24 passes, fewer when drawing takes time.
        while (System.currentTimeMillis() < end) {
            root.draw(canvas);
            idle(50);
        }
        // Recycling frees the bitmap's pixels once the frames are done.
        bitmap.recycle();
    }

    /**
     * Depth-first, parent before children, and the starting view itself counts when it matches.
     */
    private static <T extends View> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** The list (or grid) of the shelf whose adapter is of the given class. */
    private static AbsListView list(View shelf, Class<? extends ListAdapter> adapter) {
        List<AbsListView> lists = new ArrayList<>();
        find(shelf, AbsListView.class, lists);
        for (AbsListView list : lists) {
            ListAdapter a = list.getAdapter();
            // A list with headers or footers wraps its adapter, so one level is unwrapped before
            // the class test.
            if (a instanceof android.widget.WrapperListAdapter) {
                a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
            }
            if (adapter.isInstance(a)) {
                return list;
            }
        }
        throw new AssertionError("no list with a " + adapter.getSimpleName());
    }

    private static AbsListView collectionGrid(View shelf) {
        return (AbsListView) shelf.findViewById(R.id.swipe_target);
    }

    /** The rows of a shelf list as the user sees them: row view -> text of the given view id. */
    private static List<String> shown(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only laid-out child rows are read, so this reflects what is on screen rather than the
        // whole adapter; hidden or empty texts are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The edit bar (select all, delete) of the shelf page that holds the list. */
    private static View editBar(View list) {
        // Each step up searches the parent's whole subtree, so the nearest enclosing page holding
        // a view_edit wins; the walk ends once the parent is no longer a View.
        for (View v = list; v.getParent() instanceof View; v = (View) v.getParent()) {
            View bar = ((View) v.getParent()).findViewById(R.id.view_edit);
            if (bar != null) {
                return bar;
            }
        }
        throw new AssertionError("no edit bar");
    }

    private static View rowOf(AbsListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_manga_name);
            // The first visible row whose manga name equals the given name.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not on the shelf");
    }

    /**
     * Null until onSuccess runs, so it doubles as the completion flag serverHistory waits on.
     */
    private List<String> answer;

    /** The signed-in user's read history as the server answers: "mangaId:sectionId" entries. */
    private List<String> serverHistory() {
        answer = null;
        final List<String> entries = new ArrayList<>();
        ComicApi.getReadHistory("", new MHRCallbackListener<GetReadhistoryBean>() {
            @Override
            public void onSuccess(GetReadhistoryBean bean) {
                for (ReadhistoryInfoBean item : bean.getChangedReadhistoryInfo()) {
                    entries.add(item.getMangaId() + ":" + item.getSectionId());
                }
                // Set only after the loop has filled entries, so the wait cannot end while entries
                // is still being filled.
                answer = new ArrayList<>();
            }

            @Override
            public void onCustomException(String code, String message) {
                fail(message);
            }

            @Override
            public void onFailure(HttpException e) {
                fail(String.valueOf(e));
            }
        });
        waitUntil("the server's read history", () -> answer != null);
        return entries;
    }

    // ---- collection ----

    @Test
    public void aGuestLogsInOnTheShelfAndSeesTheCollectionKeptOnTheServer() {
        View shelf = openShelf();
        // rl_unlogin is the log-in prompt a guest sees in place of the collection.
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.rl_unlogin).getVisibility());
        logInFromTheShelf(shelf);
        assertEquals(View.GONE, shelf.findViewById(R.id.rl_unlogin).getVisibility());
        // The server's collection for this user holds one comic, and it is the only name on the
        // grid.
        assertEquals(List.of("Harbor of Kites"), shown(collectionGrid(shelf), R.id.tv_manga_name));
        // The refresh header's text is built from the collection count, here 1.
        assertEquals(app.getString(R.string.str_b_total_collect, 1),
                ((TextView) shelf.findViewById(R.id.swipe_refresh_header).findViewById(R.id.tv_context)).getText().toString());
        // Tapping a cover opens that comic's detail, carrying its mangaId (101 here).
        tap(rowOf(collectionGrid(shelf), "Harbor of Kites").findViewById(R.id.iv_pic));
        Intent detail = nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("mangaId", -1));
    }

    @Test
    public void aComicCollectedOnItsPageIsOnTheShelfAndRemovingItThereReachesTheServer() {
        View shelf = openShelf();
        logInFromTheShelf(shelf);
        // The home screen is stopped while the detail screen runs, so back() later makes the shelf
        // reload.
        away();
        DetailActivity detail = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("mangaId", 106));
        waitUntil("the comic", () -> text(detail, R.id.tv_manga_name).length() > 0);
        tap(detail, R.id.tv_collect);
        // The sync job pushes the new collect to the server before the server is read back.
        runJob(JobSchedulerService.JOB_SYNC_COLLECTS);
        assertTrue(serverCollection().contains(106));
        back();
        // The comic just collected is listed ahead of the older one.
        assertEquals(List.of("Letters to the Moon", "Harbor of Kites"), shown(collectionGrid(shelf), R.id.tv_manga_name));

        // tv_right switches the collection into edit mode, where a cover tap selects instead of
        // opening.
        tap(shelf.findViewById(R.id.tv_right));
        tap(rowOf(collectionGrid(shelf), "Letters to the Moon").findViewById(R.id.iv_pic));
        View edit = editBar(collectionGrid(shelf));
        // The delete label carries the number of selected comics in parentheses.
        assertEquals(app.getString(R.string.str_delete) + "(1)", ((TextView) edit.findViewById(R.id.tv_delete)).getText().toString());
        tap(edit.findViewById(R.id.rl_delete));
        assertEquals(List.of("Harbor of Kites"), shown(collectionGrid(shelf), R.id.tv_manga_name));
        // The removal only reaches the server when the sync job runs, leaving just 101.
        runJob(JobSchedulerService.JOB_SYNC_COLLECTS);
        assertEquals(List.of(101), serverCollection());
    }

    // ---- read history ----

    @Test
    public void aChapterReadIsInTheHistoryContinuesThereAndLeavesTheServerWhenRemoved() {
        View shelf = openShelf();
        logInFromTheShelf(shelf);
        // What the reader saves when the user leaves "Tea for Two Robots" on its second chapter, page 2.
        ReadHistorySaver.saveReadHistory(102, "Tea for Two Robots", "Ch. 2", "Steam and Static", 10202, 1, 2, 0, false);
        runJob(JobSchedulerService.JOB_SYNC_READ_HISTORY);
        // Entries are formatted by serverHistory as "mangaId:sectionId", so this is comic 102 at
        // section 10202.
        assertTrue(serverHistory().contains("102:10202"));

        tapTab(shelf, R.string.str_history);
        AbsListView history = list(shelf, ReadHistoryAdapter.class);
        assertEquals(List.of("Tea for Two Robots"), shown(history, R.id.tv_manga_name));
        // The row's had-read label joins the look-at string and the chapter name with a colon.
        assertEquals(app.getString(R.string.str_bh_look_at) + ":Ch. 2",
                ((TextView) rowOf(history, "Tea for Two Robots").findViewById(R.id.tv_manga_had_read)).getText().toString());
        // The continue-reading button opens the reader at the saved section and page.
        tap(rowOf(history, "Tea for Two Robots").findViewById(R.id.tv_goon_read));
        Intent read = nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(10202, read.getIntExtra("sectionId", -1));
        assertEquals(2, read.getIntExtra("appReadPage", -1));

        tap(shelf.findViewById(R.id.tv_right));
        View row = rowOf(history, "Tea for Two Robots");
        // The item position is the child index plus the first visible position, because the list's
        // children are only its visible rows; first row shown at 0 gives position 0.
        history.performItemClick(row, history.indexOfChild(row) + history.getFirstVisiblePosition(), 0);
        View edit = editBar(history);
        assertEquals(app.getString(R.string.str_delete) + "(1)", ((TextView) edit.findViewById(R.id.tv_delete)).getText().toString());
        tap(edit.findViewById(R.id.rl_delete));
        assertEquals(List.of(), shown(history, R.id.tv_manga_name));
        runJob(JobSchedulerService.JOB_SYNC_READ_HISTORY);
        // After the deletion is synced, the server's history no longer holds the entry.
        assertFalse(serverHistory().contains("102:10202"));
    }

    // ---- downloads ----

    @Test
    public void downloadedComicsAreListedAndOpenTheirOfflineChapters() {
        // Wi-Fi connected and storage ready before any chapter is chosen, so the download can
        // start.
        DownloadSteps.network(app, ConnectivityManager.TYPE_WIFI, true);
        DownloadSteps.storageReady(app);
        DownloadActivity download = launch(DownloadActivity.class, DownloadSteps.fromDetail(app, 104, "Dragon Bakery"));
        tap(DownloadSteps.chapter(download, 10401).findViewById(R.id.tv_section));
        tap(DownloadSteps.chapter(download, 10402).findViewById(R.id.tv_section));
        tap(download, R.id.ll_confirm_download);
        // Service start requests are delivered to their services here, since Robolectric only
        // records them.
        DownloadSteps.deliverServiceStarts(app);
        waitUntil("both chapters are downloaded",
                () -> DownloadSteps.state(download, 10401) == 6 && DownloadSteps.state(download, 10402) == 6);

        View shelf = openShelf();
        tapTab(shelf, R.string.str_download);
        AbsListView downloads = list(shelf, DownloadAdapter.class);
        View row = rowOf(downloads, "Dragon Bakery");
        assertTrue(((TextView) row.findViewById(R.id.tv_down_manga_progress)).getText().toString().startsWith("已下載2話"));
        // Same position arithmetic as in the history test: child index plus first visible
        // position.
        downloads.performItemClick(row, downloads.indexOfChild(row) + downloads.getFirstVisiblePosition(), 0);
        // The shelf is stopped while the offline page runs, and back() below reloads it.
        away();
        OfflineDetailActivity offline = follow(OfflineDetailActivity.class);
        assertEquals("Dragon Bakery", text(offline, R.id.tv_title));
        AbsListView chapters = offline.findViewById(R.id.gv_download_detail);
        assertEquals(2, chapters.getAdapter().getCount());
        // The comic's folder path is downloadPath with the id 104 appended.
        File folder = new File(AppConfig.downloadPath + 104);
        assertTrue(folder + " holds the chapters", folder.isDirectory());

        // Edit > delete all, confirmed: the comic leaves its offline page, the shelf and the download folder.
        tap(offline, R.id.tv_right);
        assertEquals(app.getString(R.string.str_all_delete), text(offline, R.id.tv_all_state));
        tap(offline, R.id.ll_download_all_select);
        // The confirmation dialog's right button agrees to the delete.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn));
        assertEquals(app.getString(R.string.str_all_delete_la), toast());
        // The adapter empties at once, while the folder goes asynchronously, hence the wait below.
        assertEquals(0, chapters.getAdapter().getCount());
        waitUntil("the comic's folder is deleted", () -> !folder.exists());
        // Closing the offline page and returning makes the shelf reload its downloads, which must
        // no longer list the comic.
        offline.finish();
        back();
        assertFalse(shown(downloads, R.id.tv_manga_name).contains("Dragon Bakery"));
    }
}
