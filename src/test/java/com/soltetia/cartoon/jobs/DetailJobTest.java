/*
 * Drives the comic detail screen for comics 101, 103 and 104 through JobTest's launch, tap,
 * waitUntil and nextStarted helpers, checking the shown fields, the chapter list, the screens each
 * tap starts, collecting and grading. openDetail returns only once the name field is filled, so
 * every assertion runs after the comic has loaded. find and chapterTitles dig the chapter ListView
 * out of the DSectionListView and read each row's tv_section text from rows built by the adapter.
 * The collect and grade tests log a guest in through the login screen a tap starts, then tap again
 * on the same, still open detail screen.
 */
package com.soltetia.cartoon.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.ReadActivity;
import com.soltetia.cartoon.common.view.DSectionListView;
import com.soltetia.cartoon.services.JobSchedulerService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: a comic's detail screen: information, chapters, grading, collecting and uncollecting. */
public class DetailJobTest extends JobTest {

    /** The detail screen as the search results (and the other comic lists) open it. */
    private DetailActivity openDetail(int mangaId) {
        DetailActivity detail = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("mangaId", mangaId));
        // The name text stays empty until the comic's data is shown, so a non-empty name is the
        // signal that the screen has loaded.
        waitUntil("the comic", () -> text(detail, R.id.tv_manga_name).length() > 0);
        return detail;
    }

    /**
     * Depth-first search that checks a view before its children and returns the first view of the
     * type, or null when the subtree has none; find(null, type) also returns null, so a chained
     * lookup that misses yields null rather than throwing.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each row is built fresh from the adapter with no convertView, so every position is read, not
     * only those on screen; rows that are null or have no tv_section view add nothing, which keeps
     * non-chapter rows out of the titles.
     */
    private List<String> chapterTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row == null) {
                continue;
            }
            TextView title = row.findViewById(R.id.tv_section);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void showsTheComicsInformationAndChaptersAndOpensAChapter() {
        DetailActivity detail = openDetail(101);
        assertEquals("Harbor of Kites", text(detail, R.id.tv_manga_name));
        assertEquals("Action Fantasy", text(detail, R.id.tv_manga_type));
        assertEquals("Rin Ota", text(detail, R.id.tv_author));
        assertEquals("A courier who rides the sky currents finds a map that should not exist.", text(detail, R.id.tv_intro));
        waitUntil("the comment count", () -> "2".equals(text(detail, R.id.tv_comment_count)));

        // The chapter list sits inside the custom DSectionListView, so it is found by type in two
        // steps rather than by id.
        ListView chapters = find(find(detail.getWindow().getDecorView(), DSectionListView.class), ListView.class);
        assertEquals(List.of("Ch. 1 The Wind Map", "Ch. 2 Lanterns Over the Bay", "Ch. 3 The Storm Gate",
                "Ch. 4 Broken Compass"), chapterTitles(chapters));
        // Reading from the top starts chapter 10101, and the row at position 1, the second
        // chapter, starts 10102.
        tap(detail, R.id.tv_read);
        assertReads(10101);
        tap(chapterRow(chapters, 1));
        assertReads(10102);
        // the third chapter costs coins: a guest is asked to log in first
        tap(chapterRow(chapters, 2));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Each call consumes one started intent; -1 is only the default used when the sectionId extra
     * is missing, so it never matches a real id.
     */
    private void assertReads(int sectionId) {
        Intent read = nextStarted();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(sectionId, read.getIntExtra("sectionId", -1));
    }

    /** The row of the chapter list at the position (after its header), as the list shows it. */
    private View chapterRow(ListView list, int position) {
        // A ListView's adapter counts its header views first, so chapter position 0 is at adapter
        // index headers + 0; with one header, position 2 becomes index 3.
        int headers = list.getHeaderViewsCount();
        return list.getAdapter().getView(headers + position, null, list);
    }

    @Test
    public void aGuestLogsInToCollectAndTheComicCanBeUncollected() {
        DetailActivity detail = openDetail(104);
        // A guest's first tap only leads to the login screen; the second tap after logging in is
        // the one that collects.
        tap(detail, R.id.tv_collect);
        logIn(follow(LoginActivity.class), "reader@example.com", "reader123");

        tap(detail, R.id.tv_collect);
        assertEquals(detail.getString(R.string.str_d_collect_success), toast());
        assertEquals(detail.getString(R.string.str_md_collected), text(detail, R.id.tv_collect));
        // A newly opened detail screen must also show the collected state, while the server's
        // shelf holds the comic only after the collect-sync job has run.
        DetailActivity later = openDetail(104);
        assertEquals(detail.getString(R.string.str_md_collected), text(later, R.id.tv_collect));
        runJob(JobSchedulerService.JOB_SYNC_COLLECTS);
        waitUntil("the comic on the server's shelf", () -> serverCollection().contains(104));

        tap(later, R.id.tv_collect);
        assertEquals(detail.getString(R.string.str_d_uncollect_success), toast());
        assertEquals(detail.getString(R.string.str_md_uncollect), text(later, R.id.tv_collect));
        // The uncollected state likewise holds on a third, newly opened screen.
        assertEquals(detail.getString(R.string.str_md_uncollect), text(openDetail(104), R.id.tv_collect));
        runJob(JobSchedulerService.JOB_SYNC_COLLECTS);
        waitUntil("the comic off the server's shelf", () -> !serverCollection().contains(104));
    }

    @Test
    public void gradingNeedsALoginAndTheComicCollectedAndCountsOnce() {
        DetailActivity detail = openDetail(103);
        // The starting grade of comic 103, which a rejected grading must leave unchanged.
        assertEquals("8.7分", text(detail, R.id.tv_grade));
        tap(detail, R.id.rl_grade);
        logIn(follow(LoginActivity.class), "13800000002", "artist123");

        tap(detail, R.id.rl_grade);
        // Logged in but not yet collected, grading is refused with a toast; collecting the comic
        // in the next step lifts that.
        assertEquals(detail.getString(R.string.str_md_nocollect_or_noread), toast());
        tap(detail, R.id.tv_collect);

        tap(detail, R.id.rl_grade);
        // The same Dialog reference is reused for the later rounds, each of which taps rl_grade
        // again before touching its views.
        Dialog grade = ShadowDialog.getLatestDialog();
        assertTrue(grade.isShowing());
        // Confirming with no star chosen is rejected, and the grade stays 8.7分.
        tap(grade.findViewById(R.id.tv_right_btn));
        waitUntil("the answer", () -> "Please choose a grade".equals(toast()));
        assertEquals("8.7分", text(detail, R.id.tv_grade));

        tap(detail, R.id.rl_grade);
        tap(grade.findViewById(R.id.iv_star3));
        tap(grade.findViewById(R.id.tv_right_btn));
        waitUntil("the answer", () -> "Thanks for grading".equals(toast()));
        // A three-star grade is accepted and the shown value changes from 8.7分 to 8.5, now without
        // the suffix.
        assertEquals("8.5", text(detail, R.id.tv_grade));

        tap(detail, R.id.rl_grade);
        // A second grade is refused and the value stays 8.5, so each user's grade counts once.
        tap(grade.findViewById(R.id.iv_star5));
        tap(grade.findViewById(R.id.tv_right_btn));
        waitUntil("the answer", () -> "You have already graded this comic".equals(toast()));
        assertEquals("8.5", text(detail, R.id.tv_grade));
    }
}
