/*
 * Checks the comment features on two surfaces: the chapter comment screen, opened with the same
 * extras the reader's comment button sends, and the comment tab of a comic's detail screen. Each
 * test finds a comment by locating the on-screen row whose text view shows it, posts, replies or
 * likes through the real views, and waits for the toast and the list to change. Most tests then
 * reopen a fresh screen to prove the change was stored and not only shown locally. positionOf and
 * rowOf share one rule: positions are adapter positions, which are the first visible position plus
 * the child index. The tall screen set in @Config lets more rows be attached at once.
 */
package com.soltetia.cartoon.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manga.mangaxan.R;
import com.soltetia.cartoon.activities.CommentMangaActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.MangaCommentDialogActivity;
import com.soltetia.cartoon.common.view.ExpandableTextView;
import com.soltetia.cartoon.common.view.MangaDetailCommentView;
import com.soltetia.cartoon.entity.HotCommentEntity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: comments on a comic and on its chapters, the conversations of replies, and likes. */
@Config(qualifiers = "w360dp-h1200dp")
public class CommentJobTest extends JobTest {

    /** The chapter's comments, opened with the intent that the reader's comment button sends. */
    private CommentMangaActivity openChapterComments(int mangaId, int sectionId) {
        // Both extras are ints. A test that passed a long or a String would send a different extra
        // type under the same key.
        Intent intent = new Intent(app, CommentMangaActivity.class)
                .putExtra("mangaId", mangaId).putExtra("sectionId", sectionId);
        return launch(CommentMangaActivity.class, intent);
    }

    /**
     * The position of the row on screen that shows the comment's content, or -1. The rows are read as the list
     * shows them: asking the adapter for its last row would start the screen's next-page load, as reaching
     * the bottom does.
     */
    private int positionOf(ListView list, String content) {
        // Only the rows that are attached are read, so a comment scrolled out of view counts as
        // absent (-1) even if the adapter holds it.
        for (int c = 0; c < list.getChildCount(); c++) {
            View row = list.getChildAt(c);
            // Comment rows show their text in an ExpandableTextView; rows without one, such as
            // conversation rows, are read from tv_content instead.
            View text = row.findViewById(R.id.text_view_expandable);
            if (text == null) {
                text = row.findViewById(R.id.tv_content);
            }
            if (text == null) {
                continue;
            }
            // ExpandableTextView is read through its own getText, since it is not assumed to be a
            // TextView.
            CharSequence shown = text instanceof ExpandableTextView ? ((ExpandableTextView) text).getText() : ((TextView) text).getText();
            // a reply in a conversation is shown after the name of whom it answers
            if (shown.toString().equals(content) || shown.toString().endsWith(": " + content)) {
                // Example: with first visible position 3 and a match in child 2, the result is 5.
                // Header views count in this position.
                return list.getFirstVisiblePosition() + c;
            }
        }
        return -1;
    }

    private View rowOf(ListView list, String content) {
        int position = positionOf(list, content);
        assertTrue("no row shows " + content, position >= 0);
        // Turns the adapter position back into a child index. The assertion above guarantees that
        // the row is attached, so getChildAt does not return null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Shown on chapter 10201 of comic 102, where the artist account wrote it. Several tests use it
     * as the row they reply to or like.
     */
    private static final String ARTISTS_COMMENT = "The robots' tea party made my day.";

    @Test
    public void aGuestSeesTheChaptersCommentsButMustLogInToPost() {
        CommentMangaActivity comments = openChapterComments(102, 10201);
        assertEquals(comments.getString(R.string.str_no_commen_title), text(comments, R.id.tv_title));
        ListView list = comments.findViewById(R.id.lv_comment);
        waitUntil("the comments", () -> positionOf(list, ARTISTS_COMMENT) >= 0);
        assertEquals("Inky Artist", ((TextView) rowOf(list, ARTISTS_COMMENT).findViewById(R.id.tv_user_name)).getText().toString());

        // With an empty input, tapping send only shows the content-error toast, so that toast can
        // be read at once without waiting.
        tap(comments, R.id.iv_send);
        assertEquals(comments.getString(R.string.str_send_post_content_error), toast());
        type(comments, R.id.et_send, "A guest's word");
        tap(comments, R.id.iv_send);
        // The guest's comment reaches the server, and the refusal shows up as a toast later, so
        // the test polls for it.
        waitUntil("the answer", () -> "Please log in first".equals(toast()));
        // After the refusal, the send label has returned to its idle text and the typed comment
        // was never added to the list.
        assertEquals(comments.getString(R.string.str_d_send), text(comments, R.id.tv_send));
        assertEquals(-1, positionOf(list, "A guest's word"));
    }

    @Test
    public void aNewCommentIsPostedAndStaysOnTheChapter() {
        logIn("reader@example.com", "reader123");
        CommentMangaActivity comments = openChapterComments(102, 10202);
        ListView list = comments.findViewById(R.id.lv_comment);
        type(comments, R.id.et_send, "Second cup please");
        tap(comments, R.id.iv_send);
        waitUntil("the answer", () -> "Comment posted".equals(toast()));
        // The new comment appears at position 0, which means the list puts the newest comment on
        // top. The cleared input shows the post finished.
        waitUntil("the new comment", () -> positionOf(list, "Second cup please") == 0);
        assertEquals("", text(comments, R.id.et_send));

        // A second, freshly launched screen reloads from the server, so finding the comment there
        // at position 0, under the reader's name, proves it was stored.
        CommentMangaActivity later = openChapterComments(102, 10202);
        ListView laterList = later.findViewById(R.id.lv_comment);
        waitUntil("the stored comment", () -> positionOf(laterList, "Second cup please") == 0);
        assertEquals("Reader", ((TextView) rowOf(laterList, "Second cup please").findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void aCommentOfOnlyAWideSpaceIsRefusedByTheServer() {
        logIn("reader@example.com", "reader123");
        CommentMangaActivity comments = openChapterComments(102, 10202);
        // The input holds only the single wide-space character the test is named for. The refusal
        // the test waits for is the server's toast text, not the screen's own empty-content
        // string.
        type(comments, R.id.et_send, "\u3000");
        tap(comments, R.id.iv_send);
        waitUntil("the refusal", () -> "The comment cannot be empty".equals(toast()));
        assertEquals(comments.getString(R.string.str_d_send), text(comments, R.id.tv_send));
    }

    @Test
    public void aReplyStartsAConversationThatOpensWithItsReplies() {
        logIn("reader@example.com", "reader123");
        CommentMangaActivity comments = openChapterComments(102, 10201);
        ListView list = comments.findViewById(R.id.lv_comment);
        waitUntil("the comments", () -> positionOf(list, ARTISTS_COMMENT) >= 0);
        int position = positionOf(list, ARTISTS_COMMENT);
        // Clicking a comment row makes it the reply target, which the input shows as the reply
        // prefix, a colon and the author's name in its hint.
        list.performItemClick(rowOf(list, ARTISTS_COMMENT), position, position);
        EditText input = comments.findViewById(R.id.et_send);
        assertEquals(comments.getString(R.string.str_reply) + ":Inky Artist", input.getHint().toString());
        type(comments, R.id.et_send, "Milk or lemon?");
        tap(comments, R.id.iv_send);
        waitUntil("the answer", () -> "Reply posted".equals(toast()));
        waitUntil("the reply", () -> positionOf(list, "Milk or lemon?") >= 0);
        View reply = rowOf(list, "Milk or lemon?");
        // A reply row repeats the comment it answers: the author's name followed by a colon, and
        // then that comment's full text.
        assertEquals("Inky Artist:", ((TextView) reply.findViewById(R.id.tv_be_replyname)).getText().toString());
        assertEquals(ARTISTS_COMMENT, String.valueOf(((ExpandableTextView) reply.findViewById(R.id.etv_be_replyname_context)).getText()));

        // The conversation link appears on the root comment once it has a reply, and it opens the
        // conversation screen.
        View dialogue = rowOf(list, ARTISTS_COMMENT).findViewById(R.id.tv_dialogue_look);
        assertEquals(View.VISIBLE, dialogue.getVisibility());
        tap(dialogue);
        MangaCommentDialogActivity thread = follow(MangaCommentDialogActivity.class);
        ListView threadList = thread.findViewById(R.id.lv_comment);
        waitUntil("the conversation", () -> positionOf(threadList, "Milk or lemon?") >= 0);
        // In the conversation, the root comment is listed above its replies.
        assertTrue(positionOf(threadList, ARTISTS_COMMENT) < positionOf(threadList, "Milk or lemon?"));

        // The conversation screen sends through tv_send, not the iv_send button that the chapter
        // screen uses.
        tap(thread, R.id.tv_send);
        assertEquals(thread.getString(R.string.str_send_post_content_error), toast());
        int root = positionOf(threadList, ARTISTS_COMMENT);
        // The root comment is picked as the reply target before typing, just as on the chapter
        // screen.
        threadList.performItemClick(rowOf(threadList, ARTISTS_COMMENT), root, root);
        type(thread, R.id.et_send, "Lemon, always.");
        tap(thread, R.id.tv_send);
        waitUntil("the answer", () -> "Reply posted".equals(toast()));
        assertEquals("", text(thread, R.id.et_send));
        // Relaunching with the conversation's own intent reloads the same thread, so finding the
        // new reply there shows it was stored.
        MangaCommentDialogActivity again = launch(MangaCommentDialogActivity.class, thread.getIntent());
        ListView againList = again.findViewById(R.id.lv_comment);
        waitUntil("the new reply in the conversation", () -> positionOf(againList, "Lemon, always.") >= 0);
    }

    @Test
    public void aLikeCountsOnTheCommentUntilItIsTakenBack() {
        logIn("13800000002", "artist123");
        CommentMangaActivity comments = openChapterComments(102, 10201);
        ListView list = comments.findViewById(R.id.lv_comment);
        waitUntil("the comments", () -> positionOf(list, ARTISTS_COMMENT) >= 0);
        // The like view shows the like label while there are no likes and a count once there are
        // any, so "1" means exactly one like.
        TextView like = rowOf(list, ARTISTS_COMMENT).findViewById(R.id.tv_comment_nice);
        assertEquals(comments.getString(R.string.str_nice), like.getText().toString());
        tap(like);
        waitUntil("the like", () -> "1".equals(likes(list)));

        CommentMangaActivity later = openChapterComments(102, 10201);
        ListView laterList = later.findViewById(R.id.lv_comment);
        waitUntil("the stored like", () -> positionOf(laterList, ARTISTS_COMMENT) >= 0 && "1".equals(likes(laterList)));
        // The reopened screen keeps the like as the view's selected state, and tapping it again
        // takes the like back, returning the text to the label.
        assertTrue(rowOf(laterList, ARTISTS_COMMENT).findViewById(R.id.tv_comment_nice).isSelected());
        tap(rowOf(laterList, ARTISTS_COMMENT).findViewById(R.id.tv_comment_nice));
        waitUntil("the like taken back", () -> later.getString(R.string.str_nice).equals(likes(laterList)));
    }

    /** The comment page of the comic's detail screen, as its comment tab shows it. */
    private ListView openCommentTab(DetailActivity detail) {
        // Tapping rl_comment switches the detail screen to its comment tab. The first
        // MangaDetailCommentView found in the window holds the list. If none is found, find
        // returns null and the next line throws.
        tap(detail, R.id.rl_comment);
        MangaDetailCommentView tab = find(detail.getWindow().getDecorView(), MangaDetailCommentView.class);
        return tab.findViewById(R.id.listview);
    }

    private DetailActivity openDetail(int mangaId) {
        DetailActivity detail = launch(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("mangaId", mangaId));
        // An empty comic name means the detail screen has not loaded, so the comment tab is opened
        // only after a name shows.
        waitUntil("the comic", () -> text(detail, R.id.tv_manga_name).length() > 0);
        return detail;
    }

    /**
     * A depth-first, pre-order search that checks the view itself before its children and returns
     * the first match, or null.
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

    @Test
    public void theComicsCommentTabListsItsCommentsAndOpensAConversation() {
        DetailActivity detail = openDetail(101);
        ListView list = openCommentTab(detail);
        waitUntil("the comments", () -> positionOf(list, "The sky panels are gorgeous.") >= 0
                && positionOf(list, "Agreed, chapter two especially.") >= 0);
        View root = rowOf(list, "The sky panels are gorgeous.");
        assertEquals("Inky Artist", ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
        tap(root.findViewById(R.id.tv_dialogue_look));
        MangaCommentDialogActivity thread = follow(MangaCommentDialogActivity.class);
        ListView threadList = thread.findViewById(R.id.lv_comment);
        waitUntil("the conversation", () -> positionOf(threadList, "Agreed, chapter two especially.") >= 0);
        // The thread puts the root comment first (position 0) and its reply right after it
        // (position 1).
        assertEquals(0, positionOf(threadList, "The sky panels are gorgeous."));
        assertEquals(1, positionOf(threadList, "Agreed, chapter two especially."));
    }

    @Test
    public void aLikeInAConversationThatFailedOfflineIsGivenOnceBackOnline() throws Exception {
        logIn("buyer@example.com", "buyer123");
        ListView list = openCommentTab(openDetail(101));
        waitUntil("the comments", () -> positionOf(list, "The sky panels are gorgeous.") >= 0);
        tap(rowOf(list, "The sky panels are gorgeous.").findViewById(R.id.tv_dialogue_look));
        MangaCommentDialogActivity thread = follow(MangaCommentDialogActivity.class);
        ListView threadList = thread.findViewById(R.id.lv_comment);
        waitUntil("the conversation", () -> positionOf(threadList, "Agreed, chapter two especially.") >= 0);

        // the comic server can't be reached for a while
        serverUnreachable();
        // The toast count is taken before the tap, so any new toast counts as the failure,
        // whatever it says.
        int toasts = ShadowToast.shownToastCount();
        tap(rowOf(threadList, "Agreed, chapter two especially.").findViewById(R.id.tv_comment_nice));
        waitUntil("the failure", () -> ShadowToast.shownToastCount() > toasts);

        serverBack();
        // The second tap, back online, ends at "1". The failed offline tap therefore did not leave
        // a like behind that this tap would have taken back.
        tap(rowOf(threadList, "Agreed, chapter two especially.").findViewById(R.id.tv_comment_nice));
        waitUntil("the like", () -> "1".equals(((TextView) rowOf(threadList, "Agreed, chapter two especially.")
                .findViewById(R.id.tv_comment_nice)).getText().toString()));
    }

    @Test
    public void aCommentOnTheComicIsPostedFromItsCommentTab() {
        logIn("13800000002", "artist123");
        DetailActivity detail = openDetail(106);
        ListView list = openCommentTab(detail);
        // Comic 106 starts with no comments: the empty picture shows and the count reads "0".
        waitUntil("the empty list", () -> detail.findViewById(R.id.iv_no_comment).getVisibility() == View.VISIBLE);
        assertEquals("0", text(detail, R.id.tv_comment_count));

        tap(detail, R.id.iv_send);
        assertEquals(detail.getString(R.string.str_send_post_content_error), toast());
        type(detail, R.id.et_send, "Every letter made me cry.");
        tap(detail, R.id.iv_send);
        waitUntil("the answer", () -> "Comment posted".equals(toast()));
        waitUntil("the new comment", () -> positionOf(list, "Every letter made me cry.") >= 0);
        // One post moves the count to "1" and hides the empty picture.
        assertEquals("1", text(detail, R.id.tv_comment_count));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_no_comment).getVisibility());
    }

    @Test
    public void aLikedCommentIsListedUnderThePopularCommentsHeading() {
        logIn("13800000002", "artist123");
        String sky = "The sky panels are gorgeous.";
        ListView list = openCommentTab(openDetail(101));
        waitUntil("the comments", () -> positionOf(list, sky) >= 0);
        tap(rowOf(list, sky).findViewById(R.id.tv_comment_nice));
        waitUntil("the like", () -> "1".equals(((TextView) rowOf(list, sky).findViewById(R.id.tv_comment_nice)).getText().toString()));

        ListView again = openCommentTab(openDetail(101));
        String heading = app.getString(R.string.str_md_hot_comment);
        waitUntil("the popular comments", () -> titleRow(again, heading) >= 0);
        // The popular-comments heading is the first item after the list's headers, and the item
        // right after it (first + 1) is the liked comment.
        int first = again.getHeaderViewsCount();
        assertEquals(first, titleRow(again, heading));
        assertEquals(sky, ((HotCommentEntity) again.getItemAtPosition(first + 1)).getCommentContent());
    }

    /** The list position of the title row with the text, or -1. */
    private static int titleRow(ListView list, String title) {
        // Walks only the adapter items between the headers and the footers. Every such item must
        // be a HotCommentEntity, or the cast throws.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (title.equals(((HotCommentEntity) list.getItemAtPosition(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Always reads the like view on ARTISTS_COMMENT's row, so it only serves tests that like that
     * comment.
     */
    private String likes(ListView list) {
        return ((TextView) rowOf(list, ARTISTS_COMMENT).findViewById(R.id.tv_comment_nice)).getText().toString();
    }
}
