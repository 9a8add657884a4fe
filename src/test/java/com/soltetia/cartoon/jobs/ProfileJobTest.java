/*
 * Robolectric tests of the profile flows: the self tab's header, the personal data rows and their
 * edit screen, the avatar upload, the privacy switches held on the server, following another user,
 * the followers filter and the list of one's own replies. An edit goes from PersonalActivity to a
 * ModifyPropertyActivity that the test launches from the captured intent. After a save, the edit
 * screen's result code and intent are handed back to PersonalActivity with receiveResult.
 * Registered accounts outlive a single test, so each test that changes data registers a new user,
 * and the static serial plus the clock keep e-mails and nicknames distinct. Checks read adapter
 * entities and view tags rather than drawn text where the code gives them.
 */
package com.soltetia.cartoon.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.EmailRegisterActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.ModifyPropertyActivity;
import com.soltetia.cartoon.activities.OtherHomeActivity;
import com.soltetia.cartoon.activities.PersonalActivity;
import com.soltetia.cartoon.activities.PrivacyActivity;
import com.soltetia.cartoon.activities.SelfDailyActivity;
import com.soltetia.cartoon.activities.SelfFansActivity;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.entity.ThirdAccountEntity;
import com.soltetia.cartoon.module.save.ConfigStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12, the profile: the self tab's header, the personal data screen and its edit screens, the
 * privacy switches, another user's home with follow, the followers list and "my daily".
 */
public class ProfileJobTest extends JobTest {

    /**
     * Shared by every test in the JVM; newUser and freshNickname both bump it, so two values made
     * within the same clock tick still differ.
     */
    private static int serial;

    private HomeActivity openSelfTab() {
        // Written before the launch so the value is in place when HomeActivity starts.
        ConfigStore.setBooleanPref("firstuse_intro", false);
        HomeActivity home = launch(HomeActivity.class);
        allowPermissions(home);
        tap(home, R.id.iv_self);
        // Empties the queue of started intents, so later nextStarted calls see only what the
        // test's own taps start.
        while (nextStarted() != null) {
            // the home screen's own start-up screens are not part of these jobs
        }
        return home;
    }

    private HomeActivity loggedIn(String account, String password) {
        HomeActivity home = openSelfTab();
        tap(home, R.id.tv_login);
        // Logs in on the LoginActivity that the login button started, leaving the self tab open
        // behind it.
        logIn(follow(LoginActivity.class), account, password);
        return home;
    }

    /** Self tab > Register: a new e-mail account (the stand-in's state lives for the whole JVM). */
    private HomeActivity newUser(String nickname) {
        HomeActivity home = openSelfTab();
        tap(home, R.id.tv_reg);
        EmailRegisterActivity email = follow(EmailRegisterActivity.class);
        serial++;
        type(email, R.id.et_email_input, "p" + System.currentTimeMillis() + "-" + serial + "@example.com");
        type(email, R.id.et_password, "secret123");
        type(email, R.id.et_nickname, nickname);
        // The code is computed by ApiStandIn.pictureCode from the tag the code button carries.
        type(email, R.id.et_code_input, ApiStandIn.pictureCode(String.valueOf(email.findViewById(R.id.btn_code).getTag())));
        tap(email, R.id.btn_verification);
        // Registration is done once the screen finishes; the idle lets the self tab take up the
        // new user.
        waitUntil("registered", email::isFinishing);
        idle(300);
        return home;
    }

    private static String freshNickname(String prefix) {
        serial++;
        // E.g. millis/10 = 123456789 and serial 5 give 123456794 % 100000 = 56794, "Nick56794".
        // The number part is at most five digits, so "Nick" or "New" stays within the
        // ten-character limit the nickname test hits.
        return prefix + (System.currentTimeMillis() / 10 + serial) % 100000;
    }

    private PersonalActivity openPersonal(HomeActivity home) {
        tap(home, R.id.sdv_head);
        return follow(PersonalActivity.class);
    }

    private static int rowIndex(PersonalActivity personal, int label) {
        ListView list = personal.findViewById(R.id.lv_personal);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched on the entity's content id, the string resource passed as label,
            // not on the text shown.
            if (((SelfListEntity) list.getAdapter().getItem(i)).getContentId() == label) {
                return i;
            }
        }
        // A missing row fails the test instead of returning -1.
        throw new AssertionError("no row " + label);
    }

    private static String rowText(PersonalActivity personal, int label) {
        ListView list = personal.findViewById(R.id.lv_personal);
        // Reads the value held by the row's entity, not the drawn view.
        return ((SelfListEntity) list.getAdapter().getItem(rowIndex(personal, label))).getContentRight();
    }

    /** Taps the row and starts the edit screen it opens; the caller answers its result. */
    private Intent tapRow(PersonalActivity personal, int label) {
        ListView list = personal.findViewById(R.id.lv_personal);
        // A null view is enough for the item click; the edit screen's intent must be the next one
        // started.
        list.performItemClick(null, rowIndex(personal, label), 0);
        Intent next = nextStarted();
        assertEquals(ModifyPropertyActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private void save(PersonalActivity personal, Intent edit, ModifyPropertyActivity screen) {
        tap(screen, R.id.tv_right);
        waitUntil("saved", screen::isFinishing);
        // Hands the finished screen's result back with the same intent it was started from, as
        // Android would, then idles so the row can update.
        shadowOf(personal).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle(100);
    }

    private static boolean switchedOn(ListView list, int row) {
        // Any nonzero bind value counts as switched on.
        return ((ThirdAccountEntity) list.getAdapter().getItem(row)).getIsBind() != 0;
    }

    // ---- self tab and personal data ----

    @Test
    public void selfTabHeaderOpensThePersonalDataOfTheSignedInUser() {
        HomeActivity home = loggedIn("buyer@example.com", "buyer123");
        assertEquals("Coin Collector", text(home, R.id.tv_name));
        PersonalActivity personal = openPersonal(home);
        assertEquals("Coin Collector", rowText(personal, R.string.str_personal_nickname));
        assertEquals("Buys the next chapter first.", rowText(personal, R.string.str_personal_sign));
        assertEquals(app.getString(R.string.str_women), rowText(personal, R.string.str_personal_sex));
        // This account has no phone bound, so the row is empty.
        assertEquals("", rowText(personal, R.string.str_personal_binding_phone));
    }

    @Test
    public void nicknameIsSavedUnlessTakenOrTooLong() {
        HomeActivity home = newUser(freshNickname("Nick"));
        PersonalActivity personal = openPersonal(home);
        Intent edit = tapRow(personal, R.string.str_personal_nickname);
        ModifyPropertyActivity screen = launch(ModifyPropertyActivity.class, edit);
        // The edit screen opens holding the current nickname.
        assertEquals(rowText(personal, R.string.str_personal_nickname), text(screen, R.id.et_nickname));

        type(screen, R.id.et_nickname, "Reader");
        tap(screen, R.id.tv_right);
        // "Reader" belongs to another account; the refusal leaves the screen open.
        waitUntil("the refusal", () -> "This nickname is already taken".equals(toast()));
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_nickname, "ElevenChars");
        // The limit is enforced while typing: the input is cut to ten characters and the toast
        // shows without tapping save.
        assertEquals(app.getString(R.string.str_input_exceed), toast());
        assertEquals("ElevenChar", text(screen, R.id.et_nickname));

        String nickname = freshNickname("New");
        type(screen, R.id.et_nickname, nickname);
        save(personal, edit, screen);
        assertEquals(nickname, rowText(personal, R.string.str_personal_nickname));
        // A freshly opened personal screen shows the same value, so the change was stored and not
        // only drawn in the row.
        assertEquals(nickname, rowText(openPersonal(home), R.string.str_personal_nickname));
    }

    @Test
    public void signatureIsSavedFromItsEditScreen() {
        HomeActivity home = newUser(freshNickname("Sign"));
        PersonalActivity personal = openPersonal(home);
        Intent edit = tapRow(personal, R.string.str_personal_sign);
        ModifyPropertyActivity screen = launch(ModifyPropertyActivity.class, edit);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_sign).getVisibility());
        type(screen, R.id.et_sign, "Kites on Sundays");
        // "Kites on Sundays" has 16 characters of the 20 allowed.
        assertEquals("16/20", text(screen, R.id.tv_sign));
        save(personal, edit, screen);
        assertEquals("Kites on Sundays", rowText(personal, R.string.str_personal_sign));
        assertEquals("Kites on Sundays", rowText(openPersonal(home), R.string.str_personal_sign));
    }

    @Test
    public void aNewAvatarFromThePhotosIsUploaded() throws Exception {
        PersonalActivity personal = openPersonal(newUser(freshNickname("Face")));
        ListView list = personal.findViewById(R.id.lv_personal);
        int avatar = rowIndex(personal, R.string.str_personal_avatar);
        // The avatar row opens a dialog offering where to take the photo from.
        list.performItemClick(null, avatar, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo));
        allowPermissions(personal);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = png(new File(app.getCacheDir(), "face.png"), 400, 300, Color.GREEN);
        // The picker's answer is a file URI for a 400 by 300 picture.
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The crop screen writes the square it cut to the file the app named.
        Intent crop = nextStarted();
        // The crop intent's "output" extra names where the cut square must be written; 250 by 250
        // stands for that square.
        png(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 250, 250, Color.GREEN);
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The row shows the address of the uploaded avatar (img/head/USER-N.png).
        waitUntil("the new avatar", () -> ((SelfListEntity) list.getAdapter().getItem(avatar)).getHeadUrl()
                .matches(".*/img/head/\\d+-\\d+\\.png"));
        // The upload must carry the cropped 250 by 250 green square, not the 400 by 300 photo.
        assertUploadedPicture(250, 250, Color.GREEN);
    }

    @Test
    public void privacySwitchIsStoredOnTheServer() {
        // Started from the settings' privacy row (SettingActivity builds this intent).
        newUser(freshNickname("Priv"));
        PrivacyActivity privacy = launch(PrivacyActivity.class, new Intent(app, PrivacyActivity.class));
        ListView list = privacy.findViewById(R.id.lv_bind_aaount);
        // Two switches: reading history in row 0 and a second one in row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.str_privacy_read), ((ThirdAccountEntity) list.getAdapter().getItem(0)).getThirdName());
        boolean before = switchedOn(list, 0);
        boolean collect = switchedOn(list, 1);

        list.performItemClick(null, 0, 0);
        // The local flag becomes the new state as 0 or 1: on before gives 0.
        waitUntil("the switch is stored", () -> ConfigStore.getShowReadHistoryMomentFlag() == (before ? 0 : 1));
        ConfigStore.setShowReadHistoryMoment(before ? 1 : 0);   // a stale local copy: the server's answer wins
        PrivacyActivity again = launch(PrivacyActivity.class, new Intent(app, PrivacyActivity.class));
        ListView list2 = again.findViewById(R.id.lv_bind_aaount);
        // The reopened screen shows the new state although the local flag was set back, so the
        // shown state comes from the server.
        assertEquals(!before, switchedOn(list2, 0));
        // The untouched switch keeps its state.
        assertEquals(collect, switchedOn(list2, 1));
    }

    @Test
    public void aPrivacySwitchTheServerCannotStoreShowsItsFormerStateAgain() throws Exception {
        newUser(freshNickname("Off"));
        PrivacyActivity privacy = launch(PrivacyActivity.class, new Intent(app, PrivacyActivity.class));
        ListView list = privacy.findViewById(R.id.lv_bind_aaount);
        boolean before = switchedOn(list, 0);
        // Records which drawable the switch shows before the failed attempt.
        int shown = switchDrawn(list);
        serverUnreachable();
        // The real row view is passed this time, so the click can act on its drawn switch.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil("the switch is set back", () -> switchedOn(list, 0) == before);
        idle(100);
        // After the failure both the entity and the drawn switch return to the earlier state.
        assertEquals(shown, switchDrawn(list));
    }

    /** The picture that the first row's switch shows. */
    private static int switchDrawn(ListView list) {
        // Needs the list laid out, as getChildAt(0) is the first row on screen; the shadow reports
        // the resource the drawable came from.
        return shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.iv_switch)).getDrawable()).getCreatedFromResId();
    }

    // ---- other users ----

    @Test
    public void otherUsersHomeAsksAnonymousVisitorsToSignInBeforeFollowing() {
        Intent intent = new Intent(app, OtherHomeActivity.class);
        intent.putExtra("userId", 1002);
        OtherHomeActivity other = launch(OtherHomeActivity.class, intent);
        waitUntil("the user", () -> "Inky Artist".equals(text(other, R.id.tv_name)));
        // No one is signed in, so following asks first instead of sending a request.
        tap(other, R.id.iv_attention);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_no_login), ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
        // The right button leads to the login screen.
        tap(dialog.findViewById(R.id.tv_right_btn));
        follow(LoginActivity.class);
    }

    @Test
    public void otherUsersHomeFollowsAndUnfollows() {
        newUser(freshNickname("Fan"));
        Intent intent = new Intent(app, OtherHomeActivity.class);
        intent.putExtra("userId", 1002);
        OtherHomeActivity other = launch(OtherHomeActivity.class, intent);
        waitUntil("the user", () -> "Inky Artist".equals(text(other, R.id.tv_name)));
        // The button's tag holds the follow state as a Boolean, null until it has loaded.
        waitUntil("the follow state", () -> other.findViewById(R.id.iv_attention).getTag() != null);
        int fans = Integer.parseInt(text(other, R.id.tv_fans_count));
        assertEquals(Boolean.FALSE, other.findViewById(R.id.iv_attention).getTag());

        tap(other, R.id.iv_attention);
        waitUntil("followed", () -> Boolean.TRUE.equals(other.findViewById(R.id.iv_attention).getTag()));
        // A new screen reloads from the server, so the fan count reflects the follow: one more
        // than before.
        OtherHomeActivity again = launch(OtherHomeActivity.class, intent);
        waitUntil("the user", () -> again.findViewById(R.id.iv_attention).getTag() != null);
        assertEquals(String.valueOf(fans + 1), text(again, R.id.tv_fans_count));
        assertEquals(Boolean.TRUE, again.findViewById(R.id.iv_attention).getTag());

        tap(again, R.id.iv_attention);
        waitUntil("unfollowed", () -> Boolean.FALSE.equals(again.findViewById(R.id.iv_attention).getTag()));
        OtherHomeActivity last = launch(OtherHomeActivity.class, intent);
        waitUntil("the user", () -> last.findViewById(R.id.iv_attention).getTag() != null);
        // Unfollowing brings the count back to what it was at the start.
        assertEquals(String.valueOf(fans), text(last, R.id.tv_fans_count));
    }

    @Test
    public void followersListFiltersByTheTypedName() {
        Intent intent = new Intent(app, SelfFansActivity.class);
        // The value 1 picks the followers list, as the title check shows.
        intent.putExtra("fansAttentionMember", 1);
        SelfFansActivity fans = launch(SelfFansActivity.class, intent);
        assertEquals(app.getString(R.string.str_self_fans), text(fans, R.id.tv_title));
        ListView list = fans.findViewById(R.id.lv_content);
        // Header views are subtracted, so 50 counts only followers.
        assertEquals(50, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // keys typed into the search field edit its text in place
        ((TextView) fans.findViewById(R.id.et_operator_name)).append("Jack");
        // Lets the filter run before counting; one follower matches "Jack".
        idle(100);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void myDailyListsTheRepliesIWrote() {
        // Started after deleting one's own post from a topic (TopicDetailActivity builds this intent).
        loggedIn("reader@example.com", "reader123");
        SelfDailyActivity daily = launch(SelfDailyActivity.class, new Intent(app, SelfDailyActivity.class));
        // replies stays null until a list shows the reply's text.
        waitUntil("my reply is listed", () -> replies(daily) != null);
        assertEquals(View.VISIBLE, replies(daily).getVisibility());
    }

    private static ListView replies(SelfDailyActivity daily) {
        // Every ListView in the window is checked, since the reply sits in one of several lists.
        for (ListView list : lists(daily.getWindow().getDecorView())) {
            if (showsText(list, "Definitely a trap.")) {
                return list;
            }
        }
        return null;
    }

    private static boolean showsText(View root, String text) {
        // contentEquals compares the text even when the TextView holds a styled CharSequence
        // rather than a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (showsText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<ListView> lists(View root) {
        List<ListView> found = new ArrayList<ListView>();
        // A ListView is collected without searching inside it, so lists nested in a list's rows
        // are not returned.
        if (root instanceof ListView) {
            found.add((ListView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }
}
