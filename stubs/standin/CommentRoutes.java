// Stands in for the comment side of the app's manga API: comments on a comic or a chapter, reply
// threads, hot comments, likes ("praise") and deleting one's own comments. New comments, replies
// and likes are stored and show in the next list.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Registers the comment handlers in the route map. Each handler reads its parameters from the Call
 * and works on the comment list shared in StandInState, skipping comments marked deleted. A reply
 * stores its root comment's id as topicId, so a thread is one level deep. Lists come newest or
 * most liked first, while a thread comes oldest first. All of them page by the id of the last
 * comment already shown. Posting and deleting need a registered account, but liking needs only a
 * known token. Deleting sets a flag, and the comment stays in the list.
 */
final class CommentRoutes {

    private CommentRoutes() {
    }

    static final int MAX_LENGTH = 500;

    static void register(Map<String, ApiStandIn.Route> r) {
        r.put("v1/manga/getComment", c -> {
            StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
            List<StandInState.Comment> list = live(c.state, m.id, -1);
            sort(list, c.num("sort", 0));
            return page(c, list);
        });
        r.put("v1/manga/getCommentByChapter", c -> {
            StandInState.Chapter ch = c.state.chapter(c.num("chapterId", 0));
            List<StandInState.Comment> list = live(c.state, ch.mangaId, ch.id);
            sort(list, 0);
            return page(c, list);
        });
        r.put("v1/manga/getHotComment", c -> {
            StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
            List<StandInState.Comment> list = new ArrayList<StandInState.Comment>();
            for (StandInState.Comment cm : live(c.state, m.id, -1)) {
                if (!cm.praise.isEmpty()) {
                    list.add(cm);
                }
            }
            sort(list, 1);
            JSONObject o = new JSONObject();
            o.put("comments", shapes(c, StandInState.page(list, 0, 3)));
            return o;
        });
        r.put("v1/manga/getCommentDialogDetail", CommentRoutes::thread);
        r.put("v1/manga/getCommentTotal", c -> {
            StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
            JSONObject o = new JSONObject(true);
            o.put("mangaId", m.id);
            o.put("commentTotal", live(c.state, m.id, -1).size());
            return o;
        });
        r.put("v1/manga/comment", c -> {
            StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
            return post(c, m.id, 0, 0, 0);
        });
        r.put("v1/manga/chapterComment", c -> {
            StandInState.Chapter ch = c.state.chapter(c.num("chapterId", 0));
            return post(c, ch.mangaId, ch.id, 0, 0);
        });
        r.put("v1/manga/replyComment", c -> {
            StandInState.Comment target = comment(c.state, c.num("commentId", 0));
            int root = target.topicId == 0 ? target.id : target.topicId;
            return post(c, target.mangaId, target.chapterId, root, target.userId);
        });
        r.put("v1/manga/praiseComment", c -> praise(c, true));
        r.put("v1/manga/cancelCommentPraise", c -> praise(c, false));
        r.put("v1/manga/deleteComment", c -> {
            StandInState.User u = c.requireAccount();
            StandInState.Comment cm = comment(c.state, c.num("commentId", 0));
            if (cm.userId != u.id) {
                throw new ApiError(AccountRoutes.ERR_REFUSED, "comment.notOwner", "You can only delete your own comments");
            }
            cm.deleted = true;
            JSONObject o = new JSONObject(true);
            o.put("commentId", String.valueOf(cm.id));
            o.put("isSuccess", "1");
            return o;
        });
    }

    static StandInState.Comment comment(StandInState s, int id) throws ApiError {
        for (StandInState.Comment cm : s.comments) {
            if (cm.id == id && !cm.deleted) {
                return cm;
            }
        }
        throw new ApiError(40013, "comment.notFound", "This comment has been deleted");
    }

    /** The live comments of a comic (chapterId -1 = all, else of that chapter). */
    private static List<StandInState.Comment> live(StandInState s, int mangaId, int chapterId) {
        List<StandInState.Comment> out = new ArrayList<StandInState.Comment>();
        for (StandInState.Comment cm : s.comments) {
            if (!cm.deleted && cm.mangaId == mangaId && (chapterId < 0 || cm.chapterId == chapterId)) {
                out.add(cm);
            }
        }
        return out;
    }

    /** Sort 1 = most liked first, anything else = newest first. */
    private static void sort(List<StandInState.Comment> list, final int sort) {
        Collections.sort(list, new Comparator<StandInState.Comment>() {
            @Override
            public int compare(StandInState.Comment a, StandInState.Comment b) {
                if (sort == 1 && a.praise.size() != b.praise.size()) {
                    return b.praise.size() - a.praise.size();
                }
                int t = b.time.compareTo(a.time);
                return t != 0 ? t : b.id - a.id;
            }
        });
    }

    private static JSONObject page(Call c, List<StandInState.Comment> list) {
        JSONObject o = new JSONObject(true);
        o.put("total", list.size());
        o.put("comments", shapes(c, after(list, c.num("start", 0), MangaRoutes.limit(c))));
        return o;
    }

    /**
     * The comment lists page by cursor: "start" is the id of the last comment the app already
     * shows (0 = from the top), and the page holds up to limit comments that follow it.
     */
    private static List<StandInState.Comment> after(List<StandInState.Comment> list, int lastId, int limit) {
        int from = 0;
        if (lastId > 0) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id == lastId) {
                    from = i + 1;
                    break;
                }
            }
        }
        return StandInState.page(list, from, limit);
    }

    private static JSONArray shapes(Call c, List<StandInState.Comment> list) {
        JSONArray a = new JSONArray();
        for (StandInState.Comment cm : list) {
            a.add(shape(c, cm));
        }
        return a;
    }

    /** A comment as HotCommentBean / CommentDialogBean read it. */
    static JSONObject shape(Call c, StandInState.Comment cm) {
        StandInState s = c.state;
        int me = c.userId();
        JSONObject o = new JSONObject(true);
        o.put("commentId", cm.id);
        o.put("commentContent", cm.content);
        o.put("commentHots", cm.praise.size());
        o.put("commentTime", cm.time);
        o.put("commentArea", "");
        o.put("topicId", cm.topicId);
        o.put("mangaId", cm.mangaId);
        o.put("toUserId", cm.toUserId);
        o.put("toUserName", cm.toUserId == 0 ? "" : s.nick(cm.toUserId));
        String toContent = "";
        if (cm.topicId != 0) {
            for (StandInState.Comment root : s.comments) {
                if (root.id == cm.topicId) {
                    toContent = root.deleted ? "" : root.content;
                }
            }
        }
        o.put("toCommentContent", toContent);
        o.put("isPraise", cm.praise.contains(me) ? 1 : 0);
        o.put("userId", String.valueOf(cm.userId));
        o.put("userName", s.nick(cm.userId));
        o.put("userHeadimageUrl", s.head(cm.userId));
        boolean thread = cm.topicId != 0;
        for (StandInState.Comment other : s.comments) {
            thread |= !other.deleted && other.topicId == cm.id;
        }
        o.put("isShowDialog", thread ? 1 : 0);
        o.put("idTags", new JSONArray());
        o.put("vip", AccountRoutes.vip(s.users.get(cm.userId)));
        return o;
    }

    /** A conversation: the root comment and its replies, oldest first. */
    private static Object thread(Call c) throws ApiError {
        StandInState s = c.state;
        int topic = c.num("topicId", 0);
        // A later page names the last reply shown as commentId: the thread is the one it belongs to.
        StandInState.Comment named = topic != 0 ? null : comment(s, c.num("commentId", 0));
        int root = topic != 0 ? topic : named.topicId != 0 ? named.topicId : named.id;
        List<StandInState.Comment> list = new ArrayList<StandInState.Comment>();
        for (StandInState.Comment cm : s.comments) {
            if (!cm.deleted && (cm.id == root || cm.topicId == root)) {
                list.add(cm);
            }
        }
        Collections.sort(list, new Comparator<StandInState.Comment>() {
            @Override
            public int compare(StandInState.Comment a, StandInState.Comment b) {
                int t = a.time.compareTo(b.time);
                return t != 0 ? t : a.id - b.id;
            }
        });
        JSONObject o = new JSONObject(true);
        o.put("comments", shapes(c, after(list, c.num("start", 0), MangaRoutes.limit(c))));
        return o;
    }

    private static Object post(Call c, int mangaId, int chapterId, int topicId, int toUserId) throws ApiError {
        StandInState.User u = c.requireAccount();
        String content = c.str("commentContent").strip();
        if (content.isEmpty()) {
            throw new ApiError(AccountRoutes.ERR_INPUT, "comment.empty", "The comment cannot be empty");
        }
        if (content.length() > MAX_LENGTH) {
            throw new ApiError(AccountRoutes.ERR_INPUT, "comment.tooLong",
                    "A comment can have at most " + MAX_LENGTH + " characters");
        }
        StandInState.Comment cm = new StandInState.Comment();
        cm.id = c.state.nextCommentId++;
        cm.mangaId = mangaId;
        cm.chapterId = chapterId;
        cm.userId = u.id;
        cm.topicId = topicId;
        cm.toUserId = toUserId;
        cm.content = content;
        cm.time = StandInState.now();
        c.state.comments.add(cm);
        JSONObject o = new JSONObject(true);
        o.put("userId", u.id);
        o.put("commentId", cm.id);
        o.put("message", topicId == 0 ? "Comment posted" : "Reply posted");
        return o;
    }

    private static Object praise(Call c, boolean on) throws ApiError {
        StandInState.User u = c.requireUser();
        StandInState.Comment cm = comment(c.state, c.num("commentId", 0));
        if (on) {
            cm.praise.add(u.id);
            cm.praiseTimes.put(u.id, StandInState.now());
        } else {
            cm.praise.remove(u.id);
            cm.praiseTimes.remove(u.id);
        }
        JSONObject o = new JSONObject(true);
        o.put("status", 1);
        o.put("commentId", cm.id);
        o.put("commentHots", cm.praise.size());
        o.put("isPraise", on ? 1 : 0);
        return o;
    }
}
