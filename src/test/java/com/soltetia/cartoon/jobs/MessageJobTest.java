/*
 * Drives the message centre and the screens it leads to through JobTest's helpers: each test logs
 * in (or does not), launches MessageActivity, reads the rows of its ListView and their unread
 * badges, then taps a row and follows or launches the screen it starts. The private helpers all
 * search view trees by text: textView finds a TextView, rowOf turns a text into an adapter index,
 * tapRow turns that index into a list position and clicks it, and badge reads a row's red point.
 * Several tests change state on one screen (a reply, a deletion, a follow, a like) and then
 * relaunch a screen to check the result, so the relaunch must come after the change.
 */
package com.soltetia.cartoon.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.CommenMeActivity;
import com.soltetia.cartoon.activities.MembersActivity;
import com.soltetia.cartoon.activities.MessageActivity;
import com.soltetia.cartoon.activities.NiceMeActivity;
import com.soltetia.cartoon.activities.OtherHomeActivity;
import com.soltetia.cartoon.activities.PrivateMessageActivity;
import com.soltetia.cartoon.activities.SysMessageActivity;
import com.soltetia.cartoon.activities.TopicDetailActivity;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.UserSession;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 14, messages: the message centre with its unread counts, replies to me (and answering them), the
 * system messages (read, select and delete), likes to me and the comments-to-me page.
 */
public class MessageJobTest extends JobTest {

    /**
     * Runs before every test and only sets the "firstuse_intro" preference to false; tests that
     * need a user call logIn themselves.
     */
    @Before
    public void signedOut() {
        ConfigStore.setBooleanPref("firstuse_intro", false);
    }

    // ---- steps ----

    /** The message centre, opened with the intent the "me" tab's message row sends. */
    private MessageActivity openMessages() {
        // The 300 ms idle lets the screen's first posted work run before callers read the list;
        // unread counts can still arrive later, which is why callers wait on badges.
        MessageActivity messages = launch(MessageActivity.class, new Intent(app, MessageActivity.class));
        idle(300);
        return messages;
    }

    /**
     * Depth-first in child order, returning the first TextView whose text contains the given text,
     * so a match is by substring, not equality; null when no view in the tree matches.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the adapter index of the first row showing the text; it throws instead of returning
     * -1 so a missing row fails the test with the text named.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            if (textView(row(list, i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The row's view as the list shows it (on screen), for taps that need its place in the list. */
    private void tapRow(ListView list, String text) {
        // rowOf counts adapter rows only, while ListView positions count header views first: with
        // one header, adapter row 0 is position 1.
        int position = rowOf(list, text) + list.getHeaderViewsCount();
        Adapter adapter = list.getAdapter();
        // getChildAt indexes visible children only, hence the subtraction; for a row off screen it
        // returns null and the adapter's freshly built view is clicked instead.
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(view != null ? view : adapter.getView(position, null, list), position,
                adapter.getItemId(position));
        idle(300);
    }

    /** The unread badge of a message centre row, or "" when it is hidden. */
    private static String badge(ListView list, String title) {
        View row = row(list, rowOf(list, title));
        TextView badge = row.findViewById(R.id.tv_red_point);
        // A hidden badge (GONE or INVISIBLE) yields "" whatever text it holds, so "" means no
        // unread count is shown.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    // ---- the jobs ----

    @Test
    public void repliesToMeAreCountedListedAndAnswered() {
        logIn("13800000002", "artist123");
        MessageActivity messages = openMessages();
        ListView centre = messages.findViewById(R.id.lv_message);
        // Signed in, the centre lists exactly these three rows in this order.
        assertEquals(List.of("New followers", "Private messages", "System messages"), rowTexts(centre, R.id.tv_content));
        // The counts load after the screen opens, so the test waits for the badge rather than
        // reading it at once.
        waitUntil("the unread counts", () -> !badge(centre, "Private messages").isEmpty());

        tapRow(centre, "Private messages");
        PrivateMessageActivity replies = follow(PrivateMessageActivity.class);
        ListView list = replies.findViewById(R.id.listview);
        waitUntil("the replies to me", () -> rows(list) > 0);
        int row = rowOf(list, "Definitely a trap.");
        View reply = row(list, row);
        assertEquals("Reader", ((TextView) reply.findViewById(R.id.tv_left_name)).getText().toString());
        assertEquals("Who else thinks the map is a trap?",
                ((TextView) reply.findViewById(R.id.tv_related_content)).getText().toString());

        // Opens the answer box for this reply; the first send with an empty box must only show the
        // error toast.
        tap(reply.findViewById(R.id.rl_bottom_commentary));
        tap(replies, R.id.tv_send);
        assertEquals(app.getString(R.string.str_send_post_content_error), toast());
        type(replies, R.id.et_send, "Or a treasure map");
        tap(replies, R.id.tv_send);
        waitUntil("the answer is sent", () -> "Reply sent".equals(toast()));

        // The badge is read when the centre opens, so it is finished and relaunched to see whether
        // viewing the replies cleared the count.
        messages.finish();
        MessageActivity back = openMessages();
        ListView again = back.findViewById(R.id.lv_message);
        idle(500);
        assertEquals("", badge(again, "Private messages"));
    }

    @Test
    public void systemMessagesAreListedAndDeleted() {
        logIn("reader@example.com", "reader123");
        MessageActivity messages = openMessages();
        ListView centre = messages.findViewById(R.id.lv_message);
        waitUntil("the unread counts", () -> !badge(centre, "System messages").isEmpty());
        tapRow(centre, "System messages");
        // The tap is recorded, not followed: the started intent is taken, its "sysMsgClear" extra
        // checked, and the screen launched from it by hand.
        Intent open = nextStarted();
        assertTrue(open.getBooleanExtra("sysMsgClear", false));
        SysMessageActivity system = launch(SysMessageActivity.class, open);
        ListView list = system.findViewById(R.id.lv_sys_message);
        waitUntil("the system messages", () -> rows(list) >= 2);
        int count = rows(list);
        assertNotNull(textView(row(list, rowOf(list, "Welcome")), "Collect a comic to get update notices."));

        // The right-hand button cycles: edit shows cancel, selecting a row turns it into delete,
        // and deleting returns it to edit.
        tap(system, R.id.tv_right);
        assertEquals(app.getString(R.string.str_cancel), text(system, R.id.tv_right));
        tapRow(list, "Welcome");
        assertEquals(app.getString(R.string.str_delete), text(system, R.id.tv_right));
        tap(system, R.id.tv_right);
        assertEquals(count - 1, rows(list));
        assertEquals(app.getString(R.string.str_edit), text(system, R.id.tv_right));

        // A fresh launch without the extra checks that the deletion holds after reloading, not
        // only in the old list.
        SysMessageActivity again = launch(SysMessageActivity.class, new Intent(app, SysMessageActivity.class));
        ListView reloaded = again.findViewById(R.id.lv_sys_message);
        waitUntil("the system messages", () -> rows(reloaded) == count - 1);
        assertFalse(rowTexts(reloaded, R.id.tv_msg_content).toString().contains("Welcome"));
        assertEquals("", badge(openMessages().findViewById(R.id.lv_message), "System messages"));
    }

    @Test
    public void signedOutTheCentreHasOnlySystemMessages() {
        // No logIn here, so the centre offers only the system row.
        MessageActivity messages = openMessages();
        ListView centre = messages.findViewById(R.id.lv_message);
        assertEquals(List.of("System messages"), rowTexts(centre, R.id.tv_content));
    }

    @Test
    public void newFollowersOpenFromTheCentreAndTheirBadgeClears() {
        logIn("buyer@example.com", "buyer123");
        Intent home = new Intent(app, OtherHomeActivity.class);
        home.putExtra("userId", 1001);
        OtherHomeActivity reader = launch(OtherHomeActivity.class, home);
        // Waiting for FALSE first makes sure the follow state, kept in the button's tag, has
        // loaded before the tap toggles it.
        waitUntil("the follow state", () -> Boolean.FALSE.equals(reader.findViewById(R.id.iv_attention).getTag()));
        tap(reader, R.id.iv_attention);
        waitUntil("followed", () -> Boolean.TRUE.equals(reader.findViewById(R.id.iv_attention).getTag()));
        UserSession.clearUser();

        logIn("reader@example.com", "reader123");
        MessageActivity messages = openMessages();
        ListView centre = messages.findViewById(R.id.lv_message);
        waitUntil("the new follower's badge", () -> !badge(centre, "New followers").isEmpty());
        tapRow(centre, "New followers");
        MembersActivity followers = follow(MembersActivity.class);
        // The row opens MembersActivity titled with the own-fans string.
        assertEquals(app.getString(R.string.str_self_fans), text(followers, R.id.tv_title));
        ListView list = followers.findViewById(R.id.lv_content);
        waitUntil("the new follower", () -> rowTexts(list, R.id.tv_content).contains("Coin Collector"));
        tap(followers, R.id.iv_left);

        messages.finish();
        MessageActivity back = openMessages();
        idle(500);
        assertEquals("", badge(back.findViewById(R.id.lv_message), "New followers"));
    }

    @Test
    public void likesToMeListWhoLikedMyPost() {
        logIn("reader@example.com", "reader123");
        Intent intent = new Intent(app, TopicDetailActivity.class);
        intent.putExtra("topicDetailAtyId", "p2");
        TopicDetailActivity post = launch(TopicDetailActivity.class, intent);
        waitUntil("the post", () -> "My sketch of the dragon baker.".equals(text(post, R.id.tv_center)));
        // The tap is skipped when the button is already selected, so the post ends up liked either
        // way.
        if (!post.findViewById(R.id.tv_nice_btn).isSelected()) {
            tap(post, R.id.tv_nice_btn);
        }
        assertTrue(post.findViewById(R.id.tv_nice_btn).isSelected());

        UserSession.clearUser();
        logIn("13800000002", "artist123");
        NiceMeActivity likes = launch(NiceMeActivity.class, new Intent(app, NiceMeActivity.class));
        ListView list = likes.findViewById(R.id.listview);
        waitUntil("the likes", () -> rows(list) > 0);
        View like = row(list, rowOf(list, "My sketch of the dragon baker."));
        assertNotNull(textView(like, "Reader"));
    }

    @Test
    public void commentsToMePageShowsItsTitleAndAnEmptyList() {
        // Launched without logging in; the page must still show its title and an empty adapter.
        CommenMeActivity page = launch(CommenMeActivity.class, new Intent(app, CommenMeActivity.class));
        assertEquals(app.getString(R.string.str_no_commen_title), text(page, R.id.tv_title));
        assertEquals(0, ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
