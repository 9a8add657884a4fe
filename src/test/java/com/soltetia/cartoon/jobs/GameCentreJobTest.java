/*
 * Drives the game centre reached from the home screen's self tab with Robolectric, and checks what
 * its screens show against the games, gifts and circles served to the app. The step helpers chain:
 * openGift calls openGame, which calls openGameCentre, so each test starts by launching
 * HomeActivity and waits for loaded data before it taps anything. The reading helpers find views
 * by their text rather than by position. rowOf and shownRowTexts count only data rows, and tapRow
 * adds the header count back before it clicks. Robolectric's static records of the latest dialog,
 * the latest toast and the next started service carry results from a tap to its assertion.
 */
package com.soltetia.cartoon.jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.GameCenterActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.game.GameCenterHomeActivity;
import com.soltetia.cartoon.activities.game.GameCircleListActivity;
import com.soltetia.cartoon.activities.game.GameDetailActivity;
import com.soltetia.cartoon.activities.game.GameDownloadManageActivity;
import com.soltetia.cartoon.activities.game.GameFineActivity;
import com.soltetia.cartoon.activities.game.GamePacketCenterActivity;
import com.soltetia.cartoon.activities.game.GamePacketDetailActivity;
import com.soltetia.cartoon.activities.game.GamePacketNotesActivity;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.services.MHRDownloadService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18: the game centre from the "me" tab: its games, gifts and circles from the stand-in, a game's
 * detail, the gift centre, a gift code out of the gift's limited stock and the gift history.
 */
public class GameCentreJobTest extends JobTest {

    // ---- steps ----

    /** Home > me tab > "game center". */
    private GameCenterHomeActivity openGameCentre() {
        // Clearing the first-use intro flag marks the intro as already seen, the same state
        // StartJobTest checks after the intro's last page.
        ConfigStore.setBooleanPref("firstuse_intro", false);
        HomeActivity home = launch(HomeActivity.class);
        tap(home, R.id.iv_self);
        // The entry must be visible before it is tapped, so the test only reaches the game centre
        // the way a user could.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_game_center).getVisibility());
        tap(home, R.id.tv_game_center);
        GameCenterHomeActivity centre = follow(GameCenterHomeActivity.class);
        // Permissions are granted on the home activity after the game centre opens, and the empty
        // loop then drains every remaining started intent, so the tests' own nextStarted calls see
        // only what later taps start.
        allowPermissions(home);
        while (nextStarted() != null) {
            // the home screen's storage permission request, answered above
        }
        ListView list = centre.findViewById(R.id.lv_game_home);
        // getCount includes header and footer views, so the wait asks for more than one entry
        // rather than any entry at all.
        waitUntil("the game centre's list", () -> list.getAdapter().getCount() > 1);
        return centre;
    }

    /** Game centre > a game's row > its detail. */
    private GameDetailActivity openGame(String name) {
        GameCenterHomeActivity centre = openGameCentre();
        // The game's row is found by its text, so a change in list order does not break this step.
        tapRow(centre.findViewById(R.id.lv_game_home), name);
        GameDetailActivity detail = follow(GameDetailActivity.class);
        // Waiting for the title to match means later assertions read the loaded game rather than
        // the layout's first state.
        waitUntil("the game's detail", () -> name.equals(text(detail, R.id.tv_game_title)));
        return detail;
    }

    /** Game detail > a gift's row > the gift's page. */
    private GamePacketDetailActivity openGift(String game, String gift) {
        GameDetailActivity detail = openGame(game);
        // tapText climbs from the gift's text to the nearest ancestor with a click listener,
        // because the text view itself may have none.
        tapText(detail.findViewById(R.id.ll_packs), gift);
        GamePacketDetailActivity page = follow(GamePacketDetailActivity.class);
        waitUntil("the gift's page", () -> gift.equals(text(page, R.id.tv_packet_name)));
        return page;
    }

    // ---- the jobs ----

    @Test
    public void gameCentreShowsTheStandInsGamesGiftsAndCircles() {
        GameCenterHomeActivity centre = openGameCentre();
        assertEquals("Recommended", text(centre, R.id.tv_hot_circle));
        assertEquals("Bakery Match", text(centre, R.id.tv_game_title));
        assertEquals("Hot gifts", text(centre, R.id.tv_game_pack));
        ListView list = centre.findViewById(R.id.lv_game_home);
        // The list mixes circles and games that share the same title view, which is why the circle
        // Kite Riders leads the expected rows and why tapping it below opens a circle rather than
        // a game.
        List<String> rows = shownRowTexts(list, R.id.tv_game_title);
        assertEquals(List.of("Kite Riders", "Drawing Corner", "Kite Racer", "Bakery Match"), rows);
        assertNotNull(textView(centre.findViewById(R.id.vp_packs), "Starter pack"));

        tapRow(list, "Kite Riders");
        // The started intent is only read here, and its target class and clubId extra are enough
        // to tie the row to its circle.
        Intent circle = nextStarted();
        assertEquals(CircleContentsActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("club-101", circle.getStringExtra("clubId"));
    }

    @Test
    public void gameDetailShowsTheGameItsGiftsAndItsCircle() {
        // Kite Racer's detail lists a gift, a circle and a recommended game, so a single detail
        // page covers every section checked below.
        GameDetailActivity detail = openGame("Kite Racer");
        assertEquals("Racing", text(detail, R.id.tv_game_content));
        assertEquals("Race kites through the harbor.", text(detail, R.id.tv_intro));
        // Only the suffix is checked, because the test does not fix the player count in front of
        // it.
        assertTrue(text(detail, R.id.tv_game_play_people).endsWith("people playing"));
        View gift = textView(detail.findViewById(R.id.ll_packs), "Starter pack");
        assertNotNull(gift);
        assertNotNull(textView(detail.findViewById(R.id.ll_game_circle), "Kite Riders"));
        assertNotNull(textView(detail.findViewById(R.id.ll_game_recommend), "Bakery Match"));
    }

    @Test
    public void signedInReaderTakesACodeWhichTheGiftHistoryKeeps() {
        // A code dialog appears only for a signed-in user, as the next test shows, so logging in
        // has to come first.
        logIn("reader@example.com", "reader123");
        GamePacketDetailActivity page = openGift("Kite Racer", "Starter pack");
        // The stock text is read before the tap so the wait below can tell when the page shows it
        // again after handing out a code.
        String before = text(page, R.id.tv_packet_surplus);
        tap(page, R.id.btn_packet_dole);
        waitUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code is kept so that it can be found again in the gift history.
        String code = ((TextView) dialog.findViewById(R.id.et_game_activation_code)).getText().toString();
        // Passing the code as the assertion message shows the actual code whenever the prefix does
        // not match.
        assertTrue(code, code.startsWith("KITE-"));
        assertTrue(((TextView) dialog.findViewById(R.id.tv_game_activation_time)).getText().toString().contains("2099-12-31"));
        // The wait needs only some change in the stock text; the new value is not checked.
        waitUntil("the stock shown again", () -> !before.equals(text(page, R.id.tv_packet_surplus)));

        tap(page, R.id.tv_load_dole);
        GamePacketNotesActivity notes = follow(GamePacketNotesActivity.class);
        ListView list = notes.findViewById(R.id.lv_game_packet_notes);
        waitUntil("the gift history", () -> list.getAdapter().getCount() > 1);
        // Only the first data row is searched, so the code just taken is expected at the top of
        // the history.
        assertNotNull(textView(row(list, 0), code));
    }

    @Test
    public void aGiftCodeNeedsASignedInUserAndRunsOut() {
        // Nobody is logged in yet, so the first tap must be refused with a toast and must start
        // LoginActivity.
        GamePacketDetailActivity page = openGift("Bakery Match", "Baker's bundle");
        tap(page, R.id.btn_packet_dole);
        assertEquals("Please log in first", shownToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The page is opened afresh after login. The bundle behaves as if it holds one code: the
        // first reader takes BAKE-0001, and the second user then finds the stock at 0% and is told
        // the codes are gone.
        logIn("reader@example.com", "reader123");
        page = openGift("Bakery Match", "Baker's bundle");
        tap(page, R.id.btn_packet_dole);
        waitUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("BAKE-0001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_game_activation_code)).getText().toString());

        // Clearing the session makes the second attempt come from a different user.
        // ShadowDialog.reset drops the first dialog so it cannot answer for later reads.
        UserSession.clearUser();
        logIn("13800000002", "artist123");
        ShadowDialog.reset();
        page = openGift("Bakery Match", "Baker's bundle");
        assertEquals("0%", text(page, R.id.tv_packet_surplus));
        tap(page, R.id.btn_packet_dole);
        assertEquals("All codes of this gift are gone", shownToast());
    }

    @Test
    public void giftCentreListsTheGamesWithTheirGifts() {
        GameCenterHomeActivity centre = openGameCentre();
        tap(centre, R.id.tv_pack_more);
        GamePacketCenterActivity gifts = follow(GamePacketCenterActivity.class);
        ListView list = gifts.findViewById(R.id.lv_game_packet_center);
        // More than two entries are awaited because the count includes any header or footer views.
        waitUntil("the gift centre", () -> list.getAdapter().getCount() > 2);
        View kite = row(list, 0);
        assertNotNull(textView(kite, "Kite Racer"));
        // The gift's text inside the game's row opens the gift rather than the game, and gift1 is
        // the id the Starter pack carries.
        tapText(kite, "Starter pack");
        Intent next = nextStarted();
        assertEquals(GamePacketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("gift1", next.getStringExtra("giftId"));
    }

    @Test
    public void sectionLinksOpenTheFeaturedGamesAndTheCircles() {
        // The reader is signed in because the circle list's first row is expected to show the
        // joined label.
        logIn("reader@example.com", "reader123");
        GameCenterHomeActivity centre = openGameCentre();
        ListView list = centre.findViewById(R.id.lv_game_home);
        // rowOf returns a data-row index and row is given that same index, so no header offset is
        // added here, unlike tapRow, which clicks by adapter position.
        tap(row(list, rowOf(list, "Featured")).findViewById(R.id.tv_more));
        GameFineActivity fine = follow(GameFineActivity.class);
        ListView games = fine.findViewById(R.id.lv_game_fine);
        waitUntil("the featured games", () -> games.getAdapter().getCount() > 2);
        assertEquals(List.of("Kite Racer", "Bakery Match"), shownRowTexts(games, R.id.tv_game_title));

        // list still refers to the game centre's list, so the second section link is tapped
        // without navigating back first.
        tap(row(list, rowOf(list, "Hot circles")).findViewById(R.id.tv_more));
        GameCircleListActivity circles = follow(GameCircleListActivity.class);
        ListView clubs = circles.findViewById(R.id.lv_game_circle_list);
        waitUntil("the circles", () -> clubs.getAdapter().getCount() > 2);
        assertNotNull(textView(row(clubs, 0), app.getString(R.string.str_had_join)));
        // Kite Riders appears twice in the circle list as served, and the expected list keeps the
        // duplicate.
        assertEquals(List.of("Kite Riders", "Kite Riders", "Drawing Corner"), shownRowTexts(clubs, R.id.tv_circle_title));
    }

    @Test
    public void downloadManagerRecommendsTheStandInsGames() {
        GameCenterHomeActivity centre = openGameCentre();
        // tv_right on the game centre leads to the download manager.
        tap(centre, R.id.tv_right);
        GameDownloadManageActivity manager = follow(GameDownloadManageActivity.class);
        // Exactly two child views are awaited, one for each recommended game.
        waitUntil("the recommended games", () -> ((ViewGroup) manager.findViewById(R.id.ll_game_recommend)).getChildCount() == 2);
        assertNotNull(textView(manager.findViewById(R.id.ll_game_recommend), "Kite Racer"));
        // textView matches on containment, so these category texts are checked by their start
        // only.
        assertNotNull(textView(manager.findViewById(R.id.ll_game_recommend), "Racing | "));
        assertNotNull(textView(manager.findViewById(R.id.ll_game_recommend), "Puzzle | "));
    }

    @Test
    public void anInstallTappedOfflineLeavesTheGamesInstallButton() {
        GameCenterHomeActivity centre = openGameCentre();
        ListView list = centre.findViewById(R.id.lv_game_home);
        // With no active network the install tap is refused, and the app shows its network
        // reminder toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Adding the header count turns rowOf's data-row index into the adapter position that
        // getView expects.
        int position = rowOf(list, "Bakery Match") + list.getHeaderViewsCount();
        // getView binds a new row for Bakery Match's position, so the tap reaches that game's
        // button whatever is on screen.
        tap(list.getAdapter().getView(position, null, list).findViewById(R.id.btn_game_erection));
        assertEquals(app.getString(R.string.str_g_download_isnetwork_remind), shownToast());
        // the row, shown again after a scroll, still offers the install
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_game_erection).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl_game_download).getVisibility());
    }

    @Test
    public void gameCentreModuleOpensTheGameList() {
        // SKIP_GAME_CENTER routes to GameCenterActivity, a different screen from the
        // GameCenterHomeActivity used by the other tests.
        RouteUtils2.openModule(app, RouteUtils2.SKIP_GAME_CENTER, 0, "Games", 0);
        GameCenterActivity games = follow(GameCenterActivity.class);
        assertEquals(app.getString(R.string.str_game_title), text(games, R.id.tv_title));
        assertEquals(5, ((ListView) games.findViewById(R.id.lv_game)).getAdapter().getCount());
        tap(games, R.id.iv_left);
        // The back arrow finishes the screen rather than starting another one.
        assertTrue(games.isFinishing());
    }

    // ---- reading the screen ----

    /** The text of the last toast, as the app's own toast view shows it. */
    private static String shownToast() {
        // Prefers the tv_toast text inside the toast's own view. It falls back to Robolectric's
        // recorded text when the toast has no view or no such child, and returns null when no
        // toast has been shown.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView t = toast.getView().findViewById(R.id.tv_toast);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A visible text view under root whose text contains the given text, or null. */
    static TextView textView(View root, String text) {
        // The search is depth first in child order. A match is a visible TextView whose text
        // contains the given text, so a short text can match a longer one, and the first match in
        // tree order wins. Only the matching view's own visibility is checked, so a visible child
        // of a hidden parent still matches.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A user's tap on the text: it reaches the nearest view around it that takes taps. */
    private void tapText(View root, String text) {
        View v = textView(root, text);
        assertNotNull("nothing shows " + text, v);
        // If no ancestor has a click listener, the loop stops at the topmost View and the tap
        // lands there.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** The data row showing the text. */
    private static int rowOf(ListView list, String text) {
        // The adapter count includes headers and footers, and subtracting them leaves the data
        // rows. For example, with one header, four data rows and no footer, getCount is 5 and i
        // runs from 0 to 3.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            if (textView(row(list, i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the given view in each data row that shows it. */
    private static List<String> shownRowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            View row = row(list, i);
            // A data row that row cannot supply is skipped rather than failing the read.
            TextView t = row == null ? null : row.findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    /** A user's tap on the list row that shows the text. */
    private void tapRow(ListView list, String text) {
        // The header count turns the data-row index back into the adapter position.
        // performItemClick gets a freshly bound row view, that position and its item id, as a real
        // tap on the row would supply, and idle then runs the work the click posts.
        int position = rowOf(list, text) + list.getHeaderViewsCount();
        Adapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle(300);
    }

    @Test
    public void theRecommendedGamesInstallButtonDownloadsTheGameItShows() {
        GameCenterHomeActivity centre = openGameCentre();
        // layout_game_item is the recommended game shown apart from the list rows, and its install
        // button is expected to start the download for the game it shows.
        View header = centre.findViewById(R.id.layout_game_item);
        assertEquals("Bakery Match", ((TextView) header.findViewById(R.id.tv_game_title)).getText().toString());
        tap(header.findViewById(R.id.btn_game_erection));
        // On mobile data the app asks first.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_btn));
        // Started services are drained in order until the download service turns up, skipping any
        // other service the app started; start ends up null if none was started.
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !MHRDownloadService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no download was started", start);
        assertEquals("g2", start.getStringExtra("downloadId"));
        // Only the end of the URL is checked, so the server's base address does not matter.
        assertTrue(start.getStringExtra("downloadUrl").endsWith("/dl/game-g2.apk"));
    }
}
