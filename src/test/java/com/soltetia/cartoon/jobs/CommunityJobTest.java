/*
 * Robolectric tests that drive the community screens: circles and their posts, joining, leaving
 * and checking in, post pages with replies and likes, publishing, members, sharing, reply
 * conversations, the full comment page and the followed-users feed. Each test opens a circle with
 * the intent the game centre sends and waits for its title and posts, and many tests log in first.
 * Rows are found by a depth-first search for a TextView with exact text and are tapped by adapter
 * position through performItemClick. Dialog answers are always given on the latest dialog
 * ShadowDialog recorded, so a test must tap the button that opens a dialog before answering it.
 */
package com.soltetia.cartoon.jobs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.CircleCreateActivity;
import com.soltetia.cartoon.activities.CircleDetailLabelledActivity;
import com.soltetia.cartoon.activities.CommentTopicActivity;
import com.soltetia.cartoon.activities.ContentShareActivity;
import com.soltetia.cartoon.activities.FriendCircleActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.MembersActivity;
import com.soltetia.cartoon.activities.PostCommentDialogActivity;
import com.soltetia.cartoon.activities.PublishTopicActivity;
import com.soltetia.cartoon.activities.SearchActivity;
import com.soltetia.cartoon.activities.TopicDetailActivity;
import com.soltetia.cartoon.module.save.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13, the community: a circle (reached from the game centre's hot circles) with its posts, joining,
 * leaving and checking in, a post's page with replies and likes, publishing, the members, sharing, the
 * conversation of a reply, the full comment page and the feed of followed users.
 */
public class CommunityJobTest extends JobTest {

    /**
     * Runs before each test and stores false in the "firstuse_intro" config flag.
     */
    @Before
    public void signedOut() {
        ConfigStore.setBooleanPref("firstuse_intro", false);
    }

    // ---- steps ----

    /** A circle, opened with the intent the game centre's "hot circles" row sends. */
    private CircleContentsActivity openCircle(String clubId, String name) {
        Intent intent = new Intent(app, CircleContentsActivity.class);
        intent.putExtra("clubId", clubId);
        // The method waits for both the title and at least one post, so a caller can read either
        // straight away.
        CircleContentsActivity circle = launch(CircleContentsActivity.class, intent);
        waitUntil("the circle's detail", () -> name.equals(text(circle, R.id.tv_title)));
        ListView list = circle.findViewById(R.id.lv_two_circle_topic);
        waitUntil("the circle's posts", () -> rows(list) > 0);
        return circle;
    }

    /** Circle > a post's row > the post's page. */
    private TopicDetailActivity openPost(CircleContentsActivity circle, String content) {
        tapRow(circle.findViewById(R.id.lv_two_circle_topic), content);
        TopicDetailActivity post = follow(TopicDetailActivity.class);
        // Matching the post's body text confirms that the page loaded this post and not an empty
        // or earlier one.
        waitUntil("the post", () -> content.equals(text(post, R.id.tv_center)));
        return post;
    }

    /**
     * Depth-first and pre-order, so the first matching view in tree order wins. Text must match in
     * full, so "Note 1" does not match "Note 10". Returns null when nothing matches.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
     * Checks rows from the top and returns the first whose tree contains the text. If no row has
     * it, it throws AssertionError instead of returning a sentinel.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            if (textView(row(list, i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private void tapRow(AdapterView<?> list, int position) {
        Adapter adapter = list.getAdapter();
        // A fresh row view is built with getView and no convertView, so the click needs no
        // laid-out child. The item id comes from the adapter at the same position.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle(300);
    }

    private void tapRow(ListView list, String text) {
        // Adds the header count because a ListView with header views counts them in the positions
        // its adapter and item clicks use.
        tapRow(list, rowOf(list, text) + list.getHeaderViewsCount());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The form's rows (CircleCreateView), in order. */
    private static List<View> formRows(ViewGroup form) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            // Only CircleCreateView children are kept, so an index such as TYPE_LABEL counts form
            // rows and skips any other children of the form.
            if (form.getChildAt(i) instanceof com.soltetia.cartoon.common.view.CircleCreateView) {
                rows.add(form.getChildAt(i));
            }
        }
        return rows;
    }

    private void tapDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails with a clear message when no dialog has been shown, instead of a
        // NullPointerException at findViewById.
        assertNotNull("no dialog", dialog);
        tap(dialog.findViewById(id));
    }

    // ---- the jobs ----

    @Test
    public void circleShowsItsPostsAndIsJoinedCheckedInAndLeft() {
        logIn("reader@example.com", "reader123");
        CircleContentsActivity circle = openCircle("club-art", "Drawing Corner");
        assertEquals("Share your fan art and sketches.", text(circle, R.id.tv_club_description));
        // This account starts outside the circle, which has one member; joining below raises the
        // count to two.
        assertEquals("Members: 1", text(circle, R.id.tv_right_number));
        assertEquals(app.getString(R.string.str_added), text(circle, R.id.tv_club_add));
        ListView list = circle.findViewById(R.id.lv_two_circle_topic);
        assertTrue(rowTexts(list, R.id.tv_center).contains("My sketch of the dragon baker."));

        tap(circle, R.id.rl_club_add);
        assertEquals("Joined Drawing Corner", toast());
        assertEquals(app.getString(R.string.str_exit), text(circle, R.id.tv_club_add));
        assertEquals("Members: 2", text(circle, R.id.tv_right_number));

        tap(circle, R.id.rl_club_sign);
        assertEquals("Checked in to Drawing Corner", toast());

        tap(circle, R.id.rl_club_add);
        // Leaving asks for confirmation first, and tv_right_btn accepts it.
        tapDialogButton(R.id.tv_right_btn);
        assertEquals("You left Drawing Corner", toast());
        assertEquals(app.getString(R.string.str_added), text(circle, R.id.tv_club_add));

        // Reopening the circle checks that the leave and the member count were kept by the server,
        // not only on the screen.
        CircleContentsActivity again = openCircle("club-art", "Drawing Corner");
        assertEquals("Members: 1", text(again, R.id.tv_right_number));
        assertEquals(app.getString(R.string.str_added), text(again, R.id.tv_club_add));
    }

    @Test
    public void signedOutJoiningOrPublishingAsksToSignIn() {
        CircleContentsActivity circle = openCircle("club-101", "Kite Riders");
        tap(circle, R.id.rl_club_add);
        // When signed out, tapping join starts the login screen instead of joining.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(circle, R.id.iv_suspended_club);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_login_publish_topic), text(dialog, R.id.tv_info));
        tapDialogButton(R.id.tv_right_btn);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checkingInBeforeJoiningOffersToJoinFirst() {
        logIn("13800000002", "artist123");
        CircleContentsActivity circle = openCircle("club-101", "Kite Riders");
        // This account starts as a member, so the first tap on join opens the leave dialog, which
        // is confirmed.
        tap(circle, R.id.rl_club_add);
        tapDialogButton(R.id.tv_right_btn);
        waitUntil("left the circle", () -> app.getString(R.string.str_added).equals(text(circle, R.id.tv_club_add)));

        tap(circle, R.id.rl_club_sign);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking in while not a member shows a dialog offering to join first; accepting it joins
        // the circle, as the button text then shows.
        assertEquals(app.getString(R.string.str_is_added_circle), text(dialog, R.id.tv_info));
        tapDialogButton(R.id.tv_right_btn);
        idle(500);
        assertEquals(app.getString(R.string.str_exit), text(circle, R.id.tv_club_add));
        CircleContentsActivity again = openCircle("club-101", "Kite Riders");
        assertEquals(app.getString(R.string.str_exit), text(again, R.id.tv_club_add));
    }

    @Test
    public void postPageShowsThePostTakesARepliesAndLikes() {
        logIn("reader@example.com", "reader123");
        TopicDetailActivity post = openPost(openCircle("club-101", "Kite Riders"), "Who else thinks the map is a trap?");
        assertEquals("Inky Artist", text(post, R.id.tv_left_name));
        ListView comments = post.findViewById(R.id.lv_topic_detail);
        waitUntil("the replies", () -> rows(comments) > 0);
        int before = rows(comments);

        tap(post, R.id.tv_send);
        // Sending with an empty field is refused with a toast and adds no reply.
        assertEquals(app.getString(R.string.str_send_post_content_error), toast());

        type(post, R.id.et_send, "The lanterns are a clue");
        tap(post, R.id.tv_send);
        // The wait expects exactly one more row, so a duplicated reply would fail it.
        waitUntil("the reply is listed", () -> rows(comments) == before + 1);
        assertEquals("Reply sent", toast());
        View reply = row(comments, rowOf(comments, "The lanterns are a clue"));
        assertEquals("Reader", ((TextView) reply.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("", text(post, R.id.et_send));

        // The like button shows the count as a number, which the next taps change by one each
        // time.
        int likes = Integer.parseInt(text(post, R.id.tv_nice_btn));
        tap(post, R.id.tv_nice_btn);
        assertEquals(String.valueOf(likes + 1), text(post, R.id.tv_nice_btn));
        // A second tap takes the like back, returning the count to its earlier value.
        tap(post, R.id.tv_nice_btn);
        assertEquals(String.valueOf(likes), text(post, R.id.tv_nice_btn));
    }

    @Test
    public void publishingAPostListsItInTheCircleAndItsAuthorDeletesIt() {
        logIn("reader@example.com", "reader123");
        CircleContentsActivity circle = openCircle("club-101", "Kite Riders");
        tap(circle, R.id.iv_suspended_club);
        PublishTopicActivity publish = follow(PublishTopicActivity.class);

        tap(publish, R.id.tv_right);
        assertEquals(app.getString(R.string.str_input_post_content_null), toast());
        // An empty post is refused and the publish screen stays open.
        assertFalse(publish.isFinishing());

        type(publish, R.id.et_context, "A kite-shaped cloud over the bay");
        tap(publish, R.id.tv_right);
        waitUntil("the post is sent", () -> publish.isFinishing());
        assertEquals("Posted", toast());
        // A successful publish finishes this screen and starts the circle screen.
        assertEquals(CircleContentsActivity.class.getName(), nextStarted().getComponent().getClassName());

        CircleContentsActivity again = openCircle("club-101", "Kite Riders");
        ListView list = again.findViewById(R.id.lv_two_circle_topic);
        assertTrue(rowTexts(list, R.id.tv_center).contains("A kite-shaped cloud over the bay"));

        TopicDetailActivity post = openPost(again, "A kite-shaped cloud over the bay");
        tap(post, R.id.iv_right2);
        // Deleting a post asks for confirmation, and the toast appears only after the server
        // accepts.
        tapDialogButton(R.id.tv_right_btn);
        waitUntil("the post is deleted", () -> "Post deleted".equals(toast()));
    }

    @Test
    public void anAuthorWhoSignsInFromThePostsLoginPromptIsOfferedItsDeletion() {
        CircleContentsActivity circle = openCircle("club-101", "Kite Riders");
        tapRow(circle.findViewById(R.id.lv_two_circle_topic), "Who else thinks the map is a trap?");
        // The post is built through a controller so it can be paused, stopped and later restarted
        // around the login. This stands in for the user leaving the post to sign in and returning
        // to it.
        ActivityController<TopicDetailActivity> post = Robolectric.buildActivity(TopicDetailActivity.class, nextStarted()).setup();
        waitUntil("the post", () -> post.get().findViewById(R.id.tv_attention).getVisibility() == View.VISIBLE);
        tap(post.get(), R.id.tv_attention);
        // Accepting the login prompt starts the login screen, which follow opens and logIn uses to
        // sign in as the post's author.
        tapDialogButton(R.id.tv_right_btn);
        post.pause().stop();
        logIn(follow(LoginActivity.class), "13800000002", "artist123");
        // Once restarted and resumed after the login, the screen reloads the signed-in user and
        // shows the author's delete button.
        post.restart().resume();
        waitUntil("the author's delete button", () -> post.get().findViewById(R.id.iv_right2).getVisibility() == View.VISIBLE);
        tap(post.get(), R.id.iv_right2);
        assertEquals(app.getString(R.string.str_topic_del_info), text(ShadowDialog.getLatestDialog(), R.id.tv_info));
    }

    @Test
    public void aComicRemovedFromAPostIsNotSentWithIt() {
        logIn("reader@example.com", "reader123");
        tap(openCircle("club-101", "Kite Riders"), R.id.iv_suspended_club);
        PublishTopicActivity publish = follow(PublishTopicActivity.class);
        tap(publish, R.id.sdv_added_manga);
        Intent pick = nextStarted();
        SearchActivity search = launch(SearchActivity.class, pick);
        type(search, R.id.et_operator_name, "dragon");
        idle(300);
        tap(search, R.id.tv_operator);
        ListView results = search.findViewById(R.id.lv_search_content);
        waitUntil("the results", () -> results.getAdapter().getCount() > 0);
        tapRow(results, 0);
        // Hands the search screen's result code and intent back to the publish screen as the
        // result of its pick request, the way the system would on return.
        shadowOf(publish).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Dragon Bakery", text(publish, R.id.tv_added_manga));

        // The picked comic is removed before sending, so the post should carry none of its own.
        tap(publish, R.id.iv_del_manga);
        type(publish, R.id.et_context, "No comic for this one");
        tap(publish, R.id.tv_right);
        waitUntil("the post is sent", () -> publish.isFinishing());
        TopicDetailActivity post = openPost(openCircle("club-101", "Kite Riders"), "No comic for this one");
        // a post without a comic of its own shows its circle's comic
        assertEquals("Harbor of Kites", text(post, R.id.tv_relevance_mangas_name));
        tap(post, R.id.iv_right2);
        tapDialogButton(R.id.tv_right_btn);
        waitUntil("the post is deleted", () -> "Post deleted".equals(toast()));
    }

    @Test
    public void membersAndShareOpenFromTheCircle() {
        logIn("reader@example.com", "reader123");
        CircleContentsActivity circle = openCircle("club-101", "Kite Riders");
        tap(circle, R.id.tv_right_number);
        MembersActivity members = follow(MembersActivity.class);
        ListView list = members.findViewById(R.id.lv_content);
        waitUntil("the members", () -> rows(list) > 0);
        assertEquals(app.getString(R.string.str_member_list), text(members, R.id.tv_title));
        assertTrue(rowTexts(list, R.id.tv_content).contains("Inky Artist"));

        tap(circle, R.id.iv_right);
        ContentShareActivity share = follow(ContentShareActivity.class);
        AdapterView<?> grid = share.findViewById(R.id.gv_shard_content);
        // The last share target copies the circle's link, which is then read back from the
        // clipboard.
        tapRow(grid, grid.getAdapter().getCount() - 1);
        assertEquals(app.getString(R.string.str_copy_ok), toast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("share/club/club-101"));
    }

    @Test
    public void aReplysConversationOpensFromThePostPage() {
        logIn("13800000002", "artist123");
        TopicDetailActivity post = openPost(openCircle("club-101", "Kite Riders"), "Who else thinks the map is a trap?");
        ListView comments = post.findViewById(R.id.lv_topic_detail);
        waitUntil("the replies", () -> rows(comments) > 0);
        int row = rowOf(comments, "Definitely a trap.");
        // The conversation opens from the reply row's own view, not through an item click on the
        // list.
        tap(row(comments, row).findViewById(R.id.tv_dialogue_look));
        PostCommentDialogActivity conversation = follow(PostCommentDialogActivity.class);
        ListView list = conversation.findViewById(R.id.lv_comment);
        waitUntil("the conversation", () -> rows(list) > 0);
        assertNotNull(textView(row(list, 0), "Definitely a trap."));
        // The conversation starts with the reply itself, and its first row is by the user who
        // wrote it.
        assertEquals("Reader", rowTexts(list, R.id.tv_user_name).get(0));
    }

    @Test
    public void manyRepliesOpenTheFullCommentPage() {
        logIn("13800000002", "artist123");
        TopicDetailActivity post = openPost(openCircle("club-art", "Drawing Corner"), "My sketch of the dragon baker.");
        ListView comments = post.findViewById(R.id.lv_topic_detail);
        View foot = post.findViewById(R.id.tv_foot);
        // The footer becomes clickable only once enough replies exist. The loop sends notes until
        // it does, stopping after ten. Each pass reads the count before sending, so each wait
        // checks only the newest reply.
        for (int i = 1; i <= 10 && !foot.hasOnClickListeners(); i++) {
            int before = rows(comments);
            type(post, R.id.et_send, "Note " + i);
            tap(post, R.id.tv_send);
            waitUntil("reply " + before, () -> rows(comments) > before);
        }
        assertTrue(rows(comments) >= 10);
        tap(foot);
        CommentTopicActivity all = follow(CommentTopicActivity.class);
        ListView list = all.findViewById(R.id.lv_comment);
        waitUntil("all replies", () -> rows(list) >= 10);
        int count = rows(list);
        type(all, R.id.et_send, "One more note");
        tap(all, R.id.tv_send);
        waitUntil("the new reply", () -> rows(list) == count + 1);
        assertEquals("Reply sent", toast());
        // rowOf throws unless the new reply is listed, so this line is the assertion.
        rowOf(list, "One more note");
    }

    @Test
    public void followedUsersPostsFillTheFriendsFeed() {
        logIn("reader@example.com", "reader123");
        FriendCircleActivity feed = launch(FriendCircleActivity.class, new Intent(app, FriendCircleActivity.class));
        ListView list = feed.findViewById(R.id.lv_friend);
        waitUntil("the feed", () -> rows(list) > 0);
        assertTrue(rowTexts(list, R.id.tv_center).contains("My sketch of the dragon baker."));
        tapRow(list, "My sketch of the dragon baker.");
        Intent post = nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        // The feed row starts the post page with the post's id in topicDetailAtyId rather than
        // opening it through a shared screen.
        assertEquals("p2", post.getStringExtra("topicDetailAtyId"));
    }

    @Test
    public void circleCreationTakesTheChosenLabels() {
        ActivityController<CircleCreateActivity> controller = Robolectric.buildActivity(CircleCreateActivity.class,
                new Intent(app, CircleCreateActivity.class)).setup();
        CircleCreateActivity create = controller.get();
        ViewGroup form = create.findViewById(R.id.ccl_content);
        // TYPE_LABEL indexes the form rows returned by formRows, and tapping that row's field
        // opens the label picker.
        tap(formRows(form).get(CircleCreateActivity.TYPE_LABEL).findViewById(R.id.et_normal));
        CircleDetailLabelledActivity labels = follow(CircleDetailLabelledActivity.class);
        tap(labels, R.id.tv_right);
        Intent back = nextStarted();
        assertEquals("circleLabel", back.getStringExtra("circleLabel"));
        // The picker's answer reaches the create screen as a new intent on the same instance,
        // which then shows the chosen labels in the label row.
        controller.newIntent(back);
        idle(100);
        View labelRow = formRows(form).get(CircleCreateActivity.TYPE_LABEL);
        assertEquals(View.VISIBLE, labelRow.findViewById(R.id.ll_content).getVisibility());
        // The literal is the label text the row is expected to show after the picker returns.
        assertNotNull(textView(labelRow, "原创"));
    }

    @Test
    public void aShareTargetHandsTheCirclesLinkToTheShareSheet() {
        logIn("reader@example.com", "reader123");
        CircleContentsActivity circle = openCircle("club-101", "Kite Riders");
        tap(circle, R.id.iv_right);
        ContentShareActivity share = follow(ContentShareActivity.class);
        AdapterView<?> grid = share.findViewById(R.id.gv_shard_content);
        tapRow(grid, 0);
        Intent chooser = nextStarted();
        assertNotNull("a share was started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text ends with
        // the circle's share path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("share/club/club-101"));
        assertTrue(share.isFinishing());
    }

    /**
     * A user's pull down on the list, let go: the refresh layout shows its spinner and tells its
     * listener. (The layout tells it at the end of the spinner's animation, which is run by drawing
     * on a device; here the call is made directly.)
     */
    private void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the library has no field of this name,
        // and the exception passes to the test through the throws clause.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle(500);
    }

    private static String likesShown(ListView feed, String post) {
        // Reads the like label of the row showing the post, and rowOf throws if the post is no
        // longer listed.
        return ((TextView) row(feed, rowOf(feed, post)).findViewById(R.id.tv_bottom_praise)).getText().toString();
    }

    @Test
    public void friendsFeedShowsALikeFromThePostPageAfterAPullToRefresh() throws Exception {
        logIn("reader@example.com", "reader123");
        FriendCircleActivity feed = launch(FriendCircleActivity.class, new Intent(app, FriendCircleActivity.class));
        ListView list = feed.findViewById(R.id.lv_friend);
        String sketch = "My sketch of the dragon baker.";
        waitUntil("the feed", () -> rows(list) > 0);
        String before = likesShown(list, sketch);

        tapRow(list, sketch);
        TopicDetailActivity post = follow(TopicDetailActivity.class);
        waitUntil("the post", () -> sketch.equals(text(post, R.id.tv_center)));
        tap(post, R.id.tv_nice_btn);
        int likes = Integer.parseInt(text(post, R.id.tv_nice_btn));
        // The feed shows the str_nice label instead of a zero count, so the expected text is built
        // the same way: 0 likes gives that label, 3 gives "3".
        String after = likes == 0 ? app.getString(R.string.str_nice) : String.valueOf(likes);
        assertFalse(after.equals(before));

        pullToRefresh(feed.findViewById(R.id.srl_friend));
        // Without the pull the feed keeps its earlier like count, so the wait passes only after
        // the refresh reloads the list.
        waitUntil("the feed shows the new like count", () -> after.equals(likesShown(list, sketch)));
        // A second tap takes the like back, returning the post's count to its value before the
        // test.
        tap(post, R.id.tv_nice_btn);
    }
}
