// Stands in for the app's club API (community, people and messages) and its game centre: circles
// (join, leave, daily sign-in, members), posts and replies with likes, publishing, hot lists and
// search, follows and moments, another user's home, user / system messages, comments and likes
// to me, and the game centre's lists and gift codes. Everything is stored in StandInState.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills the route map with handlers keyed by request path; each one reads its parameters through
 * the Call, reads or changes the shared StandInState, and builds its reply with shared shaping
 * helpers, so a change to a helper such as user or post shows up in every list that uses it.
 * Newest-first lists are built as Timed items and paged by cursor, using lastTime and lastIds; the
 * other lists are paged by start and limit through StandInState.page. Errors are thrown as
 * ApiError and never returned. Gift codes are kept in giftCodes under "gameId:giftId:userId" and
 * handed out in the order of the gift's codes array, one per user.
 */
final class ClubRoutes {

    private ClubRoutes() {
    }

    static final int PAGE = 20;

    static void register(Map<String, ApiStandIn.Route> r) {
        // ---- circles ----
        r.put("club/getClub", ClubRoutes::club);
        r.put("club/joinClub", c -> {
            StandInState.User u = c.requireAccount();
            StandInState.Club club = club(c.state, c.str("clubId"));
            if (club.members.add(u.id)) {
                club.joinTimes.put(u.id, StandInState.now());
            }
            JSONObject o = ok("memberTotal", club.members.size());
            o.put("message", "Joined " + club.name);
            return o;
        });
        r.put("club/exitClub", c -> {
            StandInState.User u = c.requireAccount();
            StandInState.Club club = club(c.state, c.str("clubId"));
            club.members.remove(u.id);
            club.joinTimes.remove(u.id);
            JSONObject o = ok("memberTotal", club.members.size());
            o.put("message", "You left " + club.name);
            return o;
        });
        r.put("club/sign", c -> {
            StandInState.User u = c.requireAccount();
            StandInState.Club club = club(c.state, c.str("clubId"));
            if (!club.members.contains(u.id)) {
                throw new ApiError(AccountRoutes.ERR_REFUSED, "club.notMember", "Join the circle before signing in");
            }
            if (StandInState.today().equals(club.signs.get(u.id))) {
                throw new ApiError(AccountRoutes.ERR_REFUSED, "club.signed", "You have already signed in today");
            }
            club.signs.put(u.id, StandInState.today());
            JSONObject o = ok("signDate", StandInState.today());
            o.put("message", "Checked in to " + club.name);
            return o;
        });
        r.put("club/getUsersByClub", ClubRoutes::clubMembers);
        r.put("global/hotClubs", c -> {
            List<StandInState.Club> list = new ArrayList<StandInState.Club>(c.state.clubs.values());
            Collections.sort(list, new Comparator<StandInState.Club>() {
                @Override
                public int compare(StandInState.Club a, StandInState.Club b) {
                    return vitality(c.state, b) - vitality(c.state, a);
                }
            });
            JSONArray result = new JSONArray();
            for (StandInState.Club club : StandInState.page(list, c.num("start", 0), c.num("limit", PAGE))) {
                result.add(clubInfo(c, club));
            }
            return result(list.size(), result);
        });
        r.put("my/getfavoriteClubs", c -> {
            StandInState.User u = c.requireUser();
            List<Timed> list = new ArrayList<Timed>();
            for (StandInState.Club club : c.state.clubs.values()) {
                if (club.members.contains(u.id)) {
                    JSONObject o = clubInfo(c, club);
                    o.put("alreadyJoined", true);
                    o.put("joinTime", club.joinTimes.get(u.id));
                    list.add(new Timed(club.id, club.joinTimes.get(u.id), o));
                }
            }
            return cursor(c, list);
        });
        r.put("user/clubs", c -> {
            StandInState.User viewer = c.user();
            int userId = c.num("userId", 0);
            JSONArray result = new JSONArray();
            for (StandInState.Club club : c.state.clubs.values()) {
                if (club.members.contains(userId)) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", club.id);
                    o.put("name", club.name);
                    o.put("introduction", club.intro);
                    o.put("cover", clubCover(c.state, club));
                    o.put("alreadyJoined", viewer != null && club.members.contains(viewer.id));
                    result.add(o);
                }
            }
            JSONObject o = new JSONObject();
            o.put("result", result);
            return o;
        });

        // ---- posts and replies ----
        r.put("post/getPostsByClub", c -> {
            StandInState.Club club = club(c.state, c.str("clubId"));
            List<Timed> list = new ArrayList<Timed>();
            for (StandInState.Post p : c.state.posts) {
                if (!p.deleted && p.parentId.isEmpty() && club.id.equals(p.clubId)) {
                    list.add(new Timed(p.id, p.activateTime, post(c, p)));
                }
            }
            return cursor(c, list);
        });
        r.put("post/getPost", c -> {
            StandInState.Post p = livePost(c.state, c.str("postId"));
            JSONObject o = post(c, p);
            JSONArray likers = new JSONArray();
            for (int id : p.likes) {
                likers.add(user(c, id));
            }
            o.put("likers", likers);
            return o;
        });
        r.put("post/getHotRepliesByPost", c -> {
            StandInState.Post p = livePost(c.state, c.str("postId"));
            // The post page's replies: the most liked first, then the newest.
            List<StandInState.Post> list = replies(c.state, p.id);
            Collections.sort(list, new Comparator<StandInState.Post>() {
                @Override
                public int compare(StandInState.Post a, StandInState.Post b) {
                    int l = b.likes.size() - a.likes.size();
                    return l != 0 ? l : b.time.compareTo(a.time);
                }
            });
            JSONArray result = new JSONArray();
            for (StandInState.Post reply : StandInState.page(list, 0, c.num("limit", 3))) {
                result.add(reply(c, reply));
            }
            return result(list.size(), result);
        });
        r.put("post/getRepliesByPost", c -> {
            StandInState.Post p = livePost(c.state, c.str("postId"));
            List<Timed> list = new ArrayList<Timed>();
            for (StandInState.Post reply : replies(c.state, p.id)) {
                list.add(new Timed(reply.id, reply.time, reply(c, reply)));
            }
            return cursor(c, list);
        });
        r.put("post/getRepliesBySession", c -> {
            String session = c.str("sessionId");
            List<StandInState.Post> list = new ArrayList<StandInState.Post>();
            for (StandInState.Post reply : c.state.posts) {
                if (!reply.deleted && session.equals(reply.sessionId)) {
                    list.add(reply);
                }
            }
            Collections.sort(list, new Comparator<StandInState.Post>() {
                @Override
                public int compare(StandInState.Post a, StandInState.Post b) {
                    return a.time.compareTo(b.time);
                }
            });
            JSONArray result = new JSONArray();
            for (StandInState.Post reply : StandInState.page(list, c.num("start", 0), PAGE)) {
                result.add(reply(c, reply));
            }
            return result(list.size(), result);
        });
        r.put("post/newPost", ClubRoutes::newPost);
        r.put("post/newReply", ClubRoutes::newReply);
        r.put("post/like", c -> like(c, true));
        r.put("post/unlike", c -> like(c, false));
        r.put("post/deletePost", c -> {
            StandInState.User u = c.requireAccount();
            StandInState.Post p = livePost(c.state, c.str("postId"));
            if (p.userId != u.id) {
                throw new ApiError(AccountRoutes.ERR_REFUSED, "post.notOwner", "You can only delete your own posts");
            }
            p.deleted = true;
            JSONObject o = ok("postId", p.id);
            o.put("message", p.parentId.isEmpty() ? "Post deleted" : "Reply deleted");
            return o;
        });
        r.put("global/hotPosts", c -> {
            List<StandInState.Post> list = topLevel(c.state, null);
            Collections.sort(list, new Comparator<StandInState.Post>() {
                @Override
                public int compare(StandInState.Post a, StandInState.Post b) {
                    int h = heat(c.state, b) - heat(c.state, a);
                    return h != 0 ? h : b.time.compareTo(a.time);
                }
            });
            return postPage(c, list);
        });
        r.put("discover/getPosts", c -> {
            String k = c.str("keyword").trim().toLowerCase(Locale.ROOT);
            List<StandInState.Post> list = new ArrayList<StandInState.Post>();
            if (!k.isEmpty()) {
                for (StandInState.Post p : topLevel(c.state, null)) {
                    if (p.content.toLowerCase(Locale.ROOT).contains(k)) {
                        list.add(p);
                    }
                }
            }
            return postPage(c, list);
        });

        // ---- people ----
        r.put("user/getUser", ClubRoutes::userHome);
        r.put("user/follow", c -> {
            StandInState.User u = c.requireAccount();
            StandInState.User target = c.state.users.get(c.num("userId", 0));
            if (target == null || target.anonymous) {
                throw new ApiError(AccountRoutes.ERR_NOT_FOUND, "user.notFound", "This user does not exist");
            }
            if (target.id == u.id) {
                throw new ApiError(AccountRoutes.ERR_REFUSED, "follow.self", "You cannot follow yourself");
            }
            if (u.following.add(target.id)) {
                u.followTimes.put(target.id, StandInState.now());
                target.newFollowers++;
            }
            return ok("followerTotal", followers(c.state, target.id).size());
        });
        r.put("user/Unfollow", c -> {
            StandInState.User u = c.requireAccount();
            int id = c.num("userId", 0);
            u.following.remove(id);
            u.followTimes.remove(id);
            return ok("followerTotal", followers(c.state, id).size());
        });
        r.put("user/clearNewFollowerFlags", c -> {
            c.requireUser().newFollowers = 0;
            return "0";
        });
        r.put("my/getFollowers", c -> {
            StandInState.User u = c.requireUser();
            List<Timed> list = new ArrayList<Timed>();
            for (StandInState.User f : followers(c.state, u.id)) {
                JSONObject o = member(c, f.id, f.followTimes.get(u.id));
                o.put("isNew", false);
                list.add(new Timed(String.valueOf(f.id), f.followTimes.get(u.id), o));
            }
            JSONObject page = cursor(c, list);
            // cursor sorted the list newest first: the newest newFollowers came since the last clear
            for (int i = 0; i < u.newFollowers && i < list.size(); i++) {
                list.get(i).value.put("isNew", true);
            }
            return page;
        });
        r.put("my/getFollowing", c -> {
            StandInState.User u = c.requireUser();
            List<Timed> list = new ArrayList<Timed>();
            for (int id : u.following) {
                if (c.state.users.containsKey(id)) {
                    list.add(new Timed(String.valueOf(id), u.followTimes.get(id), member(c, id, u.followTimes.get(id))));
                }
            }
            return cursor(c, list);
        });
        r.put("discover/getFollowing", c -> {
            StandInState.User u = c.requireUser();
            List<Integer> ids = new ArrayList<Integer>(u.following);
            return people(c, ids, u);
        });
        r.put("discover/getFollowers", c -> {
            StandInState.User u = c.requireUser();
            List<Integer> ids = new ArrayList<Integer>();
            for (StandInState.User f : followers(c.state, u.id)) {
                ids.add(f.id);
            }
            return people(c, ids, u);
        });
        r.put("my/getMomentsOfFollowing", c -> {
            StandInState.User u = c.requireUser();
            return cursor(c, moments(c, new ArrayList<Integer>(u.following)));
        });
        r.put("user/getMoments", c -> {
            List<Integer> one = new ArrayList<Integer>();
            one.add(c.num("userId", 0));
            return cursor(c, moments(c, one));
        });
        r.put("my/getComments", ClubRoutes::myReplies);
        r.put("my/getLikes", c -> {
            StandInState.User u = c.requireUser();
            List<Timed> list = new ArrayList<Timed>();
            for (StandInState.Post p : topLevel(c.state, null)) {
                if (p.likes.contains(u.id)) {
                    JSONObject o = post(c, p);
                    o.put("postLikeTime", p.likeTimes.get(u.id));
                    list.add(new Timed(p.id, p.likeTimes.get(u.id), o));
                }
            }
            return cursor(c, list);
        });

        // ---- messages ----
        r.put("notification/getUserMessages", c -> cursor(c, userMessages(c, c.requireUser())));
        r.put("notification/clearUserMessage", c -> {
            c.requireUser().userMessagesReadTime = StandInState.now();
            return "0";
        });
        r.put("notification/likes", ClubRoutes::likesToMe);
        r.put("notification/getMessagesTotal", c -> {
            StandInState.User u = c.requireUser();
            int personal = 0;
            for (Timed t : userMessages(c, u)) {
                if (t.time.compareTo(u.userMessagesReadTime) > 0) {
                    personal++;
                }
            }
            int system = 0;
            for (JSONObject m : c.state.systemMessages) {
                if (!u.deletedSystemMessages.contains(m.getString("id"))
                        && m.getString("time").compareTo(u.systemMessagesReadTime) > 0) {
                    system++;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("personMessageTotal", personal);
            o.put("sysMessageTotal", system);
            o.put("newFollowerTotal", u.newFollowers);
            return o;
        });
        r.put("notification/delSystemMessages", c -> {
            StandInState.User u = c.requireUser();
            for (Object id : c.array("msgIdList")) {
                u.deletedSystemMessages.add(String.valueOf(id));
            }
            return "0";
        });
        r.put("notification/clearSystemMessages", c -> {
            // Clears the unread mark; the messages stay until deleted (delSystemMessages).
            c.requireUser().systemMessagesReadTime = StandInState.now();
            return "0";
        });
        r.put("notification/getSystemMessages2", c -> {
            StandInState.User u = c.requireUser();
            List<Timed> list = new ArrayList<Timed>();
            for (JSONObject m : c.state.systemMessages) {
                if (u.deletedSystemMessages.contains(m.getString("id"))) {
                    continue;
                }
                JSONObject body = new JSONObject(true);
                body.put("type", "Notice");
                body.put("body", m.getString("title") + ": " + m.getString("content"));
                body.put("url", "");
                JSONObject o = new JSONObject(true);
                o.put("id", m.getString("id"));
                o.put("content", body.toJSONString());
                o.put("sendTime", m.getString("time"));
                list.add(new Timed(m.getString("id"), m.getString("time"), o));
            }
            return cursor(c, list);
        });

        // ---- banners and game centre ----
        r.put("v1/public/getBanner", ClubRoutes::banners);
        r.put("game/getGameCenter", ClubRoutes::gameCenter);
        r.put("game/GetClubInfo", c -> {
            StandInState.User u = c.user();
            JSONArray joined = new JSONArray();
            List<Object> hot = new ArrayList<Object>();
            for (StandInState.Club club : c.state.clubs.values()) {
                JSONObject o = hotClub(c, club);
                hot.add(o);
                if (u != null && club.members.contains(u.id)) {
                    joined.add(o);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("joinedClub", joined);
            o.put("hotClub", StandInState.page(hot, c.num("start", 0), c.num("limit", PAGE)));
            return o;
        });
        r.put("game/getGameHome", ClubRoutes::gameHome);
        r.put("game/GetGiftsGame", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : StandInState.page(c.state.games, c.num("start", 0), c.num("limit", PAGE))) {
                list.add(gameItem(c, g));
            }
            JSONObject o = new JSONObject();
            o.put("result", list);
            return o;
        });
        r.put("game/getGiftCenter", c -> {
            JSONObject o = new JSONObject(true);
            o.put("hotGiftItems", hotGifts(c));
            JSONArray recommended = new JSONArray();
            for (JSONObject g : StandInState.page(c.state.games, c.num("start", 0), c.num("limit", PAGE))) {
                recommended.add(recommendedGame(c, g));
            }
            o.put("recommendedGiftItems", recommended);
            return o;
        });
        r.put("game/getGiftDetails", ClubRoutes::giftDetails);
        r.put("game/GetGiftKey", ClubRoutes::giftKey);
        r.put("game/GetGiftRecord", ClubRoutes::giftRecord);
        r.put("recommend/myGame", c -> {
            JSONArray list = new JSONArray();
            for (JSONObject g : c.state.games) {
                JSONObject o = new JSONObject(true);
                o.put("id", g.getString("id"));
                o.put("name", g.getString("name"));
                o.put("icon", c.state.url("img/icon/game-" + g.getString("id") + ".png"));
                o.put("tags", new JSONArray(Collections.<Object>singletonList(textOf(g, "category"))));
                o.put("popularity", players(c.state, g));
                o.put("type", 1);
                o.put("url", "");
                list.add(o);
            }
            return list;
        });
        r.put("recommend/myGame/gameInfos", c -> {
            Set<String> wanted = new HashSet<String>();
            for (Object id : c.array("gameIds")) {
                wanted.add(String.valueOf(id));
            }
            JSONArray list = new JSONArray();
            for (JSONObject g : c.state.games) {
                if (wanted.contains(g.getString("id"))) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", g.getString("id"));
                    o.put("name", g.getString("name"));
                    o.put("icon", c.state.url("img/icon/game-" + g.getString("id") + ".png"));
                    list.add(o);
                }
            }
            return list;
        });
    }

    // ---- small helpers ----

    private static JSONObject ok(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("isSuccess", "1");
        o.put(key, String.valueOf(value));
        return o;
    }

    private static JSONObject result(int total, JSONArray list) {
        JSONObject o = new JSONObject(true);
        o.put("total", total);
        o.put("result", list);
        return o;
    }

    /** An item of a list paged by (lastTime, lastIds): newest first. */
    static final class Timed {
        final String id;
        final String time;
        final JSONObject value;

        Timed(String id, String time, JSONObject value) {
            this.id = id;
            this.time = time == null ? "" : time;
            this.value = value;
        }
    }

    private static final Pattern ID = Pattern.compile("[^\"',\\[\\]\\s]+");

    /**
     * One page of a newest-first list: the items older than lastTime, or as old but not among
     * lastIds (the ids the app already holds at that time).
     */
    static JSONObject cursor(Call c, List<Timed> all) {
        Collections.sort(all, new Comparator<Timed>() {
            @Override
            public int compare(Timed a, Timed b) {
                int t = b.time.compareTo(a.time);
                return t != 0 ? t : b.id.compareTo(a.id);
            }
        });
        String lastTime = c.str("lastTime").trim();
        Set<String> lastIds = new HashSet<String>();
        Matcher m = ID.matcher(c.str("lastIds"));
        while (m.find()) {
            lastIds.add(m.group());
        }
        JSONArray page = new JSONArray();
        for (Timed t : all) {
            if (page.size() >= PAGE) {
                break;
            }
            if (!lastTime.isEmpty()) {
                int cmp = t.time.compareTo(lastTime);
                if (cmp > 0 || (cmp == 0 && lastIds.contains(t.id))) {
                    continue;
                }
            }
            page.add(t.value);
        }
        return result(all.size(), page);
    }

    static StandInState.Club club(StandInState s, String id) throws ApiError {
        StandInState.Club club = s.clubs.get(id);
        if (club == null) {
            throw new ApiError(40013, "club.notFound", "This circle does not exist");
        }
        return club;
    }

    static StandInState.Post livePost(StandInState s, String id) throws ApiError {
        StandInState.Post p = s.post(id);
        if (p == null || p.deleted) {
            throw new ApiError(40013, "post.notFound", "This post has been deleted");
        }
        return p;
    }

    private static String clubCover(StandInState s, StandInState.Club club) {
        return s.url("img/icon/club-" + club.id + ".png");
    }

    private static List<StandInState.Post> topLevel(StandInState s, String clubId) {
        List<StandInState.Post> list = new ArrayList<StandInState.Post>();
        for (StandInState.Post p : s.posts) {
            if (!p.deleted && p.parentId.isEmpty() && (clubId == null || clubId.equals(p.clubId))) {
                list.add(p);
            }
        }
        return list;
    }

    private static List<StandInState.Post> replies(StandInState s, String rootId) {
        List<StandInState.Post> list = new ArrayList<StandInState.Post>();
        for (StandInState.Post p : s.posts) {
            if (!p.deleted && rootId.equals(p.rootId)) {
                list.add(p);
            }
        }
        return list;
    }

    private static int heat(StandInState s, StandInState.Post p) {
        return p.likes.size() * 2 + replies(s, p.id).size() * 3;
    }

    private static int vitality(StandInState s, StandInState.Club club) {
        return club.members.size() * 5 + topLevel(s, club.id).size() * 3;
    }

    static List<StandInState.User> followers(StandInState s, int userId) {
        List<StandInState.User> list = new ArrayList<StandInState.User>();
        for (StandInState.User u : s.users.values()) {
            if (u.following.contains(userId)) {
                list.add(u);
            }
        }
        return list;
    }

    // ---- shapes ----

    /** A user as UserInfoBean / FollowingBean / MemberBean / MyCommentUserBean read it. */
    static JSONObject user(Call c, int id) {
        StandInState s = c.state;
        StandInState.User viewer = c.user();
        StandInState.User u = s.users.get(id);
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(id));
        o.put("intId", id);
        o.put("userName", u == null ? "" : u.nickname);
        o.put("avatar", s.head(id));
        o.put("level", u == null ? 0 : level(s, u));
        o.put("idTags", new JSONArray());
        o.put("followedByVistor", viewer != null && viewer.following.contains(id));
        o.put("followedVistor", viewer != null && u != null && u.following.contains(viewer.id));
        return o;
    }

    /** A level from activity: 1 + one for every five posts or replies. */
    private static int level(StandInState s, StandInState.User u) {
        int n = 0;
        for (StandInState.Post p : s.posts) {
            if (p.userId == u.id && !p.deleted) {
                n++;
            }
        }
        return 1 + n / 5;
    }

    private static JSONObject member(Call c, int id, String time) {
        JSONObject o = user(c, id);
        o.put("followTime", time == null ? "" : time);
        o.put("joinTime", time == null ? "" : time);
        return o;
    }

    private static JSONObject picture(StandInState s, String path, String postId) {
        String url = s.url(path);
        JSONObject o = new JSONObject(true);
        o.put("postId", postId);
        o.put("description", "");
        o.put("url", url);
        o.put("rawUrl", url);
        o.put("url140", url);
        o.put("url540", url);
        o.put("urlOrigin", url);
        return o;
    }

    private static JSONObject mangaInfo(StandInState s, StandInState.Manga m) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(m.id));
        o.put("intId", m.id);
        o.put("name", m.name);
        o.put("cover", s.cover(m));
        o.put("author", m.author);
        o.put("types", s.tags(m));
        o.put("description", m.intro);
        o.put("clickTotal", MangaRoutes.hot(m));
        o.put("over", m.over == 1);
        return o;
    }

    private static JSONObject source(StandInState s, StandInState.Post p) {
        StandInState.Club club = s.clubs.get(p.clubId);
        StandInState.Manga m = s.mangas.get(p.mangaId != 0 ? p.mangaId : club == null ? 0 : club.mangaId);
        JSONObject o = new JSONObject(true);
        o.put("id", p.clubId);
        o.put("name", club == null ? "" : club.name);
        o.put("clubId", p.clubId);
        o.put("clubName", club == null ? "" : club.name);
        o.put("mangaId", m == null ? "" : String.valueOf(m.id));
        o.put("intMangaId", m == null ? 0 : m.id);
        o.put("mangaName", m == null ? "" : m.name);
        o.put("postId", p.rootId.isEmpty() ? p.id : p.rootId);
        o.put("manga", false);
        return o;
    }

    private static JSONObject share(StandInState s, String what, String text) {
        JSONObject o = new JSONObject(true);
        o.put("shareContent", text);
        o.put("shareUrl", s.baseUrl + "share/" + what);
        o.put("sharePicture", s.url("img/icon/share.png"));
        return o;
    }

    /** A post as the post beans (MyPostBean, CircleUnderPostBean, FriendPostBean, GetPostBean) read it. */
    static JSONObject post(Call c, StandInState.Post p) {
        StandInState s = c.state;
        int me = c.userId();
        JSONObject o = new JSONObject(true);
        o.put("id", p.id);
        o.put("content", p.content);
        o.put("type", 0);
        o.put("author", user(c, p.userId));
        JSONArray pictures = new JSONArray();
        for (String path : p.pictures) {
            pictures.add(picture(s, path, p.id));
        }
        o.put("pictures", pictures);
        o.put("postTime", p.time);
        o.put("activateTime", p.activateTime);
        o.put("likeTotal", p.likes.size());
        o.put("replyTotal", replies(s, p.id).size());
        o.put("alreadyLiked", p.likes.contains(me));
        o.put("essential", false);
        o.put("hot", heat(s, p) >= 10);
        o.put("top", false);
        o.put("source", source(s, p));
        StandInState.Club club = s.clubs.get(p.clubId);
        StandInState.Manga m = s.mangas.get(p.mangaId != 0 ? p.mangaId : club == null ? 0 : club.mangaId);
        if (m != null) {
            o.put("manga", mangaInfo(s, m));
        }
        o.put("share", share(s, "post/" + p.id, p.content));
        return o;
    }

    /** A reply as CommentInfoBean reads it. */
    private static JSONObject reply(Call c, StandInState.Post p) {
        StandInState s = c.state;
        JSONObject o = new JSONObject(true);
        o.put("id", p.id);
        o.put("content", p.content);
        o.put("postTime", p.time);
        o.put("author", user(c, p.userId));
        StandInState.Post parent = s.post(p.parentId);
        if (parent != null && !parent.parentId.isEmpty()) {
            o.put("parentAuthor", user(c, parent.userId));
        }
        o.put("likeTotal", p.likes.size());
        o.put("alreadyLiked", p.likes.contains(c.userId()));
        o.put("sessionId", p.sessionId);
        int inSession = 0;
        for (StandInState.Post other : s.posts) {
            if (!other.deleted && p.sessionId.equals(other.sessionId)) {
                inSession++;
            }
        }
        o.put("replyTotal", inSession - 1);
        return o;
    }

    private static JSONObject postPage(Call c, List<StandInState.Post> list) {
        JSONArray result = new JSONArray();
        for (StandInState.Post p : StandInState.page(list, c.num("start", 0), c.num("limit", PAGE))) {
            result.add(post(c, p));
        }
        return result(list.size(), result);
    }

    private static JSONObject clubInfo(Call c, StandInState.Club club) {
        StandInState s = c.state;
        List<StandInState.Post> posts = topLevel(s, club.id);
        StandInState.Post last = null;
        for (StandInState.Post p : posts) {
            if (last == null || p.activateTime.compareTo(last.activateTime) > 0) {
                last = p;
            }
        }
        StandInState.User u = c.user();
        JSONObject o = new JSONObject(true);
        o.put("id", club.id);
        o.put("name", club.name);
        o.put("introduction", club.intro);
        o.put("cover", clubCover(s, club));
        o.put("lastPostId", last == null ? "" : last.id);
        o.put("lastPostContent", last == null ? "" : last.content);
        o.put("totalMembers", club.members.size());
        o.put("totalPosts", posts.size());
        o.put("vitality", vitality(s, club));
        o.put("vitalityValue", (double) vitality(s, club));
        o.put("vitalityString", String.valueOf(vitality(s, club)));
        o.put("alreadyJoined", u != null && club.members.contains(u.id));
        return o;
    }

    // ---- handlers ----

    private static Object club(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.Club club = club(s, c.str("clubId"));
        StandInState.User u = c.user();
        JSONObject o = new JSONObject(true);
        o.put("id", club.id);
        o.put("name", club.name);
        o.put("introduction", club.intro);
        o.put("cover", clubCover(s, club));
        o.put("postTotal", topLevel(s, club.id).size());
        o.put("memberTotal", club.members.size());
        o.put("createTime", club.created);
        o.put("join", u != null && club.members.contains(u.id));
        o.put("alreadySigned", u != null && StandInState.today().equals(club.signs.get(u.id)));
        StandInState.Manga m = s.mangas.get(club.mangaId);
        if (m != null) {
            o.put("associatedManga", mangaInfo(s, m));
        }
        o.put("share", share(s, "club/" + club.id, club.name + " - " + club.intro));
        return o;
    }

    private static Object clubMembers(Call c) throws ApiError {
        StandInState.Club club = club(c.state, c.str("clubId"));
        List<Timed> list = new ArrayList<Timed>();
        for (int id : club.members) {
            list.add(new Timed(String.valueOf(id), club.joinTimes.get(id), member(c, id, club.joinTimes.get(id))));
        }
        return cursor(c, list);
    }

    private static Object newPost(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireAccount();
        StandInState.Club club = club(s, c.str("clubId"));
        String content = c.str("content").trim();
        JSONArray pictures = c.array("pictures");
        if (content.isEmpty() && pictures.isEmpty()) {
            throw new ApiError(AccountRoutes.ERR_INPUT, "post.empty", "Please write something or add a picture");
        }
        StandInState.Post p = new StandInState.Post();
        p.id = "n" + (s.nextPostId++);
        p.clubId = club.id;
        p.userId = u.id;
        p.mangaId = c.num("mangaId", 0) > 0 && s.mangas.containsKey(c.num("mangaId", 0)) ? c.num("mangaId", 0) : 0;
        p.content = content;
        p.time = StandInState.now();
        p.activateTime = p.time;
        for (Object pic : pictures) {
            String url = pic instanceof JSONObject ? ((JSONObject) pic).getString("url") : String.valueOf(pic);
            if (url != null && !url.isEmpty()) {
                p.pictures.add(url.startsWith(s.baseUrl) ? url.substring(s.baseUrl.length()) : url);
            }
        }
        s.posts.add(p);
        JSONObject o = new JSONObject(true);
        o.put("message", "Posted");
        JSONObject shaped = post(c, p);
        shaped.put("author", member(c, u.id, ""));
        shaped.put("likers", new JSONArray());
        o.put("post", shaped);
        o.put("share", share(s, "post/" + p.id, p.content));
        return o;
    }

    /** A reply to a post or to a reply (ParentPostId). */
    private static Object newReply(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireAccount();
        StandInState.Post parent = livePost(s, c.str("ParentPostId"));
        String content = c.str("content").trim();
        if (content.isEmpty()) {
            throw new ApiError(AccountRoutes.ERR_INPUT, "reply.empty", "The reply cannot be empty");
        }
        StandInState.Post p = new StandInState.Post();
        p.id = "n" + (s.nextPostId++);
        p.clubId = parent.clubId;
        p.userId = u.id;
        p.content = content;
        p.time = StandInState.now();
        p.activateTime = p.time;
        p.parentId = parent.id;
        p.rootId = parent.rootId.isEmpty() ? parent.id : parent.rootId;
        p.sessionId = parent.parentId.isEmpty() ? p.id : parent.sessionId;
        s.posts.add(p);
        StandInState.Post root = s.post(p.rootId);
        if (root != null) {
            root.activateTime = p.time;
        }
        JSONObject o = new JSONObject(true);
        o.put("isSuccess", "1");
        o.put("message", "Reply sent");
        o.put("id", p.id);
        o.put("postTime", p.time);
        o.put("sessionId", p.sessionId);
        return o;
    }

    private static Object like(Call c, boolean on) throws ApiError {
        StandInState.User u = c.requireAccount();
        StandInState.Post p = livePost(c.state, c.str("postId"));
        if (on) {
            if (p.likes.add(u.id)) {
                p.likeTimes.put(u.id, StandInState.now());
            }
        } else {
            p.likes.remove(u.id);
            p.likeTimes.remove(u.id);
        }
        JSONObject o = ok("likeTotal", p.likes.size());
        o.put("alreadyLiked", String.valueOf(on));
        return o;
    }

    private static Object userHome(Call c) throws ApiError {
        StandInState s = c.state;
        int id = c.num("userId", 0);
        StandInState.User u = s.users.get(id);
        if (u == null) {
            throw new ApiError(AccountRoutes.ERR_NOT_FOUND, "user.notFound", "This user does not exist");
        }
        JSONObject o = user(c, id);
        o.put("id", id);
        int postTotal = 0, replyTotal = 0;
        for (StandInState.Post p : s.posts) {
            if (p.userId == id && !p.deleted) {
                if (p.parentId.isEmpty()) {
                    postTotal++;
                } else {
                    replyTotal++;
                }
            }
        }
        o.put("followingTotal", u.following.size());
        o.put("followerTotal", followers(s, id).size());
        o.put("postTotal", postTotal);
        o.put("replyTotal", replyTotal);
        return o;
    }

    /** Users among ids whose name contains the prefix (all of them for an empty prefix). */
    private static Object people(Call c, List<Integer> ids, StandInState.User me) {
        String prefix = c.str("prefix").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int id : ids) {
            StandInState.User u = c.state.users.get(id);
            if (u != null && u.nickname.toLowerCase(Locale.ROOT).contains(prefix)) {
                String time = me.following.contains(id) ? me.followTimes.get(id) : u.followTimes.get(me.id);
                found.add(member(c, id, time));
            }
        }
        JSONArray result = new JSONArray();
        result.addAll(StandInState.page(found, c.num("start", 0), c.num("limit", PAGE)));
        return result(found.size(), result);
    }

    /**
     * Moments of users: their posts (type 0), and as their privacy allows, comics they collected
     * (type 1) and read (type 2).
     */
    private static List<Timed> moments(Call c, List<Integer> userIds) {
        StandInState s = c.state;
        List<Timed> list = new ArrayList<Timed>();
        for (int id : userIds) {
            StandInState.User u = s.users.get(id);
            if (u == null) {
                continue;
            }
            for (StandInState.Post p : s.posts) {
                if (p.userId == id && !p.deleted && p.parentId.isEmpty()) {
                    list.add(moment(c, 0, "post-" + p.id, p.time, id, post(c, p), null, ""));
                }
            }
            if (u.showCollectMoments == 1) {
                for (Map.Entry<Integer, String> e : u.collections.entrySet()) {
                    StandInState.Manga m = s.mangas.get(e.getKey());
                    if (m != null) {
                        list.add(moment(c, 1, "collect-" + id + "-" + m.id, e.getValue(), id, null, m, ""));
                    }
                }
            }
            if (u.showReadMoments == 1) {
                for (StandInState.History h : u.history.values()) {
                    StandInState.Manga m = s.mangas.get(h.mangaId);
                    StandInState.Chapter ch = s.chapters.get(h.sectionId);
                    if (m != null) {
                        list.add(moment(c, 2, "read-" + id + "-" + m.id, h.time, id, null, m,
                                ch == null ? "" : MangaRoutes.sectionName(ch)));
                    }
                }
            }
        }
        return list;
    }

    private static Timed moment(Call c, int type, String id, String time, int userId, JSONObject post,
                                StandInState.Manga m, String chapter) {
        JSONObject value = new JSONObject(true);
        value.put("id", id);
        value.put("happenTime", time);
        value.put("user", user(c, userId));
        if (post != null) {
            value.put("post", post);
        }
        if (m != null) {
            value.put("manga", mangaInfo(c.state, m));
        }
        value.put("chapter", chapter);
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("value", value);
        return new Timed(id, time, o);
    }

    /** Replies the caller wrote, with what they answered. */
    private static Object myReplies(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        List<Timed> list = new ArrayList<Timed>();
        for (StandInState.Post p : s.posts) {
            if (p.deleted || p.parentId.isEmpty() || p.userId != u.id) {
                continue;
            }
            StandInState.Post parent = s.post(p.parentId);
            JSONObject o = new JSONObject(true);
            o.put("id", p.id);
            o.put("content", p.content);
            o.put("replyTime", p.time);
            o.put("type", 0);
            o.put("rootReply", parent != null && parent.parentId.isEmpty());
            o.put("parentContent", parent == null || parent.deleted ? "" : parent.content);
            o.put("author", user(c, u.id));
            if (parent != null) {
                o.put("parentAuthor", user(c, parent.userId));
            }
            o.put("source", source(s, p));
            list.add(new Timed(p.id, p.time, o));
        }
        return cursor(c, list);
    }

    /**
     * Messages to the user: replies to their posts and replies in circles, and replies to their
     * comments on comics.
     */
    private static List<Timed> userMessages(Call c, StandInState.User u) {
        StandInState s = c.state;
        List<Timed> list = new ArrayList<Timed>();
        for (StandInState.Post p : s.posts) {
            if (p.deleted || p.parentId.isEmpty() || p.userId == u.id) {
                continue;
            }
            StandInState.Post parent = s.post(p.parentId);
            if (parent == null || parent.userId != u.id) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("id", "post-" + p.id);
            o.put("targetId", u.id);
            o.put("time", p.time);
            o.put("version", p.time);
            JSONObject subject = new JSONObject(true);
            subject.put("text", p.content);
            subject.put("user", user(c, p.userId));
            subject.put("reply", true);
            subject.put("replyId", p.id);
            o.put("subject", subject);
            JSONObject related = new JSONObject(true);
            related.put("text", parent.deleted ? "" : parent.content);
            related.put("picture", parent.pictures.isEmpty() ? "" : s.url(parent.pictures.get(0)));
            o.put("relatedContent", related);
            StandInState.Club club = s.clubs.get(p.clubId);
            JSONObject source = new JSONObject(true);
            source.put("manga", false);
            source.put("mangaId", 0);
            source.put("mangaName", "");
            source.put("clubId", p.clubId);
            source.put("clubName", club == null ? "" : club.name);
            source.put("postId", p.rootId);
            o.put("source", source);
            list.add(new Timed(o.getString("id"), p.time, o));
        }
        for (StandInState.Comment cm : s.comments) {
            if (cm.deleted || cm.toUserId != u.id || cm.userId == u.id) {
                continue;
            }
            StandInState.Manga m = s.mangas.get(cm.mangaId);
            String rootText = "";
            for (StandInState.Comment root : s.comments) {
                if (root.id == cm.topicId && !root.deleted) {
                    rootText = root.content;
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("id", "comment-" + cm.id);
            o.put("targetId", u.id);
            o.put("time", cm.time);
            o.put("version", cm.time);
            JSONObject subject = new JSONObject(true);
            subject.put("text", cm.content);
            subject.put("user", user(c, cm.userId));
            subject.put("reply", true);
            subject.put("replyId", String.valueOf(cm.id));
            o.put("subject", subject);
            JSONObject related = new JSONObject(true);
            related.put("text", rootText);
            related.put("picture", m == null ? "" : s.cover(m));
            o.put("relatedContent", related);
            JSONObject source = new JSONObject(true);
            source.put("manga", true);
            source.put("mangaId", cm.mangaId);
            source.put("mangaName", m == null ? "" : m.name);
            source.put("clubId", "");
            source.put("clubName", "");
            source.put("postId", "");
            o.put("source", source);
            list.add(new Timed(o.getString("id"), cm.time, o));
        }
        return list;
    }

    /** Likes others gave to the caller's posts and replies, newest first, paged by start / limit. */
    private static Object likesToMe(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        List<Timed> list = new ArrayList<Timed>();
        for (StandInState.Post p : s.posts) {
            if (p.deleted || p.userId != u.id) {
                continue;
            }
            for (int liker : p.likes) {
                if (liker == u.id) {
                    continue;
                }
                JSONObject o = new JSONObject(true);
                o.put("liker", user(c, liker));
                o.put("likeTime", p.likeTimes.get(liker));
                JSONObject post = new JSONObject(true);
                post.put("id", p.rootId.isEmpty() ? p.id : p.rootId);
                post.put("content", p.content);
                o.put("post", post);
                o.put("sourceClub", source(s, p));
                list.add(new Timed(p.id + "-" + liker, p.likeTimes.get(liker), o));
            }
        }
        Collections.sort(list, new Comparator<Timed>() {
            @Override
            public int compare(Timed a, Timed b) {
                return b.time.compareTo(a.time);
            }
        });
        JSONArray result = new JSONArray();
        for (Timed t : StandInState.page(list, c.num("start", 0), c.num("limit", PAGE))) {
            result.add(t.value);
        }
        return result(list.size(), result);
    }

    /** Banners: area 1 = circles (open a circle or a hot post), 2 = game centre (open a game). */
    private static Object banners(Call c) {
        StandInState s = c.state;
        JSONArray list = new JSONArray();
        if (c.num("type", 1) == 2) {
            for (JSONObject g : s.games) {
                list.add(banner(s, 5, g.getString("id"), g.getString("name"), "img/banner/game-" + g.getString("id") + ".png"));
            }
        } else {
            for (StandInState.Club club : s.clubs.values()) {
                list.add(banner(s, 2, club.id, club.name, "img/banner/club-" + club.id + ".png"));
            }
        }
        JSONObject o = new JSONObject();
        o.put("banners", list);
        return o;
    }

    private static JSONObject banner(StandInState s, int type, String id, String title, String image) {
        JSONObject o = new JSONObject(true);
        o.put("type", type);
        o.put("id", id);
        o.put("title", title);
        o.put("imgUrl", s.url(image));
        o.put("url", "");
        o.put("moduleRouteURL", "");
        o.put("moduleRouteParams", "");
        o.put("showDurationMillisecond", 3000);
        o.put("bannerid", 0);
        o.put("isIntergrated", 0);
        return o;
    }

    // ---- game centre ----

    private static int players(StandInState s, JSONObject game) {
        int n = 0;
        for (String key : s.giftCodes.keySet()) {
            if (key.startsWith(game.getString("id") + ":")) {
                n++;
            }
        }
        return 100 + n;
    }

    private static JSONObject gameItem(Call c, JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("id"));
        o.put("name", g.getString("name"));
        o.put("icon", c.state.url("img/icon/game-" + g.getString("id") + ".png"));
        o.put("intro", g.getString("intro"));
        o.put("tag", new JSONArray());
        o.put("joinNum", players(c.state, g));
        o.put("downPath", c.state.url("dl/game-" + g.getString("id") + ".apk"));
        o.put("packageName", g.getString("package"));
        o.put("label", "");
        o.put("jumpType", 0);
        o.put("jumpUrl", "");
        return o;
    }

    /**
     * The package file of a game ("dl/game-ID.apk"), or null for no such game: a zip, as a package
     * is, holding the game's name and package name.
     */
    static byte[] gamePackage(StandInState s, String path) {
        for (JSONObject g : s.games) {
            if (path.equals("dl/game-" + g.getString("id") + ".apk")) {
                try {
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
                    java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry("assets/game.properties");
                    entry.setTime(0);
                    zip.putNextEntry(entry);
                    String text = "name=" + g.getString("name") + "\npackage=" + g.getString("package") + "\n";
                    zip.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    zip.closeEntry();
                    zip.close();
                    return bytes.toByteArray();
                } catch (java.io.IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** A text field of a data set entry, "" when it has none. */
    private static String textOf(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private static JSONArray gifts(JSONObject g) {
        JSONArray a = g.getJSONArray("gifts");
        return a == null ? new JSONArray() : a;
    }

    /** A gift as GameGiftItemBean / HotGiftItemBean read it (with the caller's code if any). */
    private static JSONObject gift(Call c, JSONObject g, JSONObject gift) {
        StandInState s = c.state;
        String giftId = gift.getString("id");
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("id"));
        o.put("name", g.getString("name"));
        o.put("icon", s.url("img/icon/game-" + g.getString("id") + ".png"));
        o.put("giftId", giftId);
        o.put("giftName", gift.getString("name"));
        o.put("giftIntro", gift.getString("content"));
        JSONArray content = new JSONArray();
        content.add(gift.getString("content"));
        o.put("giftContent", content);
        o.put("giftSurplus", String.valueOf(percentLeft(s, gift)));
        String key = giftId + ":" + c.userId();
        String code = s.giftCodes.get(g.getString("id") + ":" + key);
        o.put("secretKey", code == null ? "" : code);
        o.put("getTime", code == null ? "" : s.giftTimes.get(key));
        o.put("giftExpiryDate", GIFT_EXPIRY);
        return o;
    }

    /** Gift codes stay valid until this time ("yyyy-MM-dd HH:mm:ss", as the app reads it). */
    private static final String GIFT_EXPIRY = "2099-12-31 23:59:59";

    /** The share of the gift's codes still to be had, in percent (what the app shows as "N%"). */
    private static int percentLeft(StandInState s, JSONObject gift) {
        JSONArray codes = gift.getJSONArray("codes");
        int all = codes == null ? 0 : codes.size();
        return all == 0 ? 0 : codesLeft(s, gift) * 100 / all;
    }

    private static int codesLeft(StandInState s, JSONObject gift) {
        JSONArray codes = gift.getJSONArray("codes");
        int given = 0;
        for (String k : s.giftCodes.keySet()) {
            if (k.contains(":" + gift.getString("id") + ":")) {
                given++;
            }
        }
        return (codes == null ? 0 : codes.size()) - given;
    }

    private static JSONArray hotGifts(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject g : c.state.games) {
            for (Object gift : gifts(g)) {
                list.add(gift(c, g, (JSONObject) gift));
            }
        }
        return list;
    }

    private static JSONObject recommendedGame(Call c, JSONObject g) {
        JSONObject o = gameItem(c, g);
        o.put("classify", textOf(g, "category"));
        JSONArray items = new JSONArray();
        for (Object gift : gifts(g)) {
            items.add(gift(c, g, (JSONObject) gift));
        }
        o.put("gameGiftItems", items);
        return o;
    }

    private static JSONObject hotClub(Call c, StandInState.Club club) {
        JSONObject o = new JSONObject(true);
        o.put("id", club.id);
        o.put("name", club.name);
        o.put("icon", clubCover(c.state, club));
        o.put("intro", club.intro);
        o.put("messageNum", topLevel(c.state, club.id).size());
        return o;
    }

    /**
     * Theme types the game centre shows: 0 the recommended game, 1 hot gifts, 2 hot circles, 3 the
     * featured games (a type 3 theme titled as the app's "fine recommend" text opens the featured list).
     */
    private static Object gameCenter(Call c) {
        StandInState s = c.state;
        JSONArray themes = new JSONArray();
        JSONArray games = new JSONArray();
        for (JSONObject g : s.games) {
            games.add(gameItem(c, g));
        }
        themes.add(theme("Recommended", 0, "gameItems", games));
        themes.add(theme("Hot gifts", 1, "hotGiftItems", hotGifts(c)));
        JSONArray clubs = new JSONArray();
        for (StandInState.Club club : s.clubs.values()) {
            clubs.add(hotClub(c, club));
        }
        themes.add(theme("Hot circles", 2, "hotClubItems", clubs));
        themes.add(theme("Featured", 3, "gameItems", games));
        JSONObject o = new JSONObject(true);
        o.put("banners", ((JSONObject) bannersOf(c, 2)).getJSONArray("banners"));
        o.put("themes", themes);
        return o;
    }

    private static Object bannersOf(Call c, int type) {
        c.params.put("type", String.valueOf(type));
        return banners(c);
    }

    private static JSONObject theme(String title, int type, String key, JSONArray items) {
        JSONObject o = new JSONObject(true);
        o.put("theme", title);
        o.put("type", type);
        o.put("isMore", 1);
        o.put(key, items);
        return o;
    }

    private static JSONObject game(StandInState s, String id) throws ApiError {
        for (JSONObject g : s.games) {
            if (g.getString("id").equals(id)) {
                return g;
            }
        }
        throw new ApiError(40013, "game.notFound", "This game is not available");
    }

    private static Object gameHome(Call c) throws ApiError {
        StandInState s = c.state;
        JSONObject g = game(s, c.str("gameId"));
        JSONObject o = gameItem(c, g);
        o.put("cover", s.url("img/banner/game-" + g.getString("id") + ".png"));
        o.put("category", textOf(g, "category"));
        o.put("customerServiceQQ", "");
        o.put("groupQQ", "");
        o.put("watchers", new JSONArray());
        JSONArray related = new JSONArray();
        for (Object gift : gifts(g)) {
            related.add(gift(c, g, (JSONObject) gift));
        }
        o.put("relatedGifts", related);
        JSONArray shots = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            JSONObject shot = new JSONObject(true);
            String url = s.url("img/page/game-" + g.getString("id") + "/" + i + ".png");
            shot.put("pic", url);
            shot.put("smallPic", url);
            shots.add(shot);
        }
        o.put("screenshots", shots);
        StandInState.Club club = s.clubs.get(g.getString("clubId") == null ? "" : g.getString("clubId"));
        JSONArray clubPosts = new JSONArray();
        if (club != null) {
            o.put("clubId", club.id);
            o.put("clubName", club.name);
            o.put("clubTotalMembers", club.members.size());
            for (StandInState.Post p : StandInState.page(topLevel(s, club.id), 0, 3)) {
                JSONObject post = new JSONObject(true);
                post.put("postId", p.id);
                post.put("postName", p.content);
                clubPosts.add(post);
            }
        }
        o.put("clubPosts", clubPosts);
        JSONArray others = new JSONArray();
        for (JSONObject other : s.games) {
            if (other != g) {
                others.add(recommendedGame(c, other));
            }
        }
        o.put("recommendedGame", others);
        return o;
    }

    private static JSONObject findGift(StandInState s, String giftId, JSONObject[] gameOut) throws ApiError {
        for (JSONObject g : s.games) {
            for (Object gift : gifts(g)) {
                if (giftId.equals(((JSONObject) gift).getString("id"))) {
                    gameOut[0] = g;
                    return (JSONObject) gift;
                }
            }
        }
        throw new ApiError(40013, "gift.notFound", "This gift is not available");
    }

    private static Object giftDetails(Call c) throws ApiError {
        JSONObject[] game = new JSONObject[1];
        JSONObject gift = findGift(c.state, c.str("giftId"), game);
        JSONObject o = gameItem(c, game[0]);
        o.putAll(gift(c, game[0], gift));
        o.put("giftInstructions", "Open the game and enter the code in the settings.");
        o.put("giftStartDate", "2024-01-01 00:00:00");
        o.put("hotGiftItems", hotGifts(c));
        return o;
    }

    /** Hands out one code of the gift to the caller (the same one again on later calls). */
    private static Object giftKey(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireAccount();
        JSONObject[] game = new JSONObject[1];
        JSONObject gift = findGift(s, c.str("giftId"), game);
        String key = gift.getString("id") + ":" + u.id;
        String full = game[0].getString("id") + ":" + key;
        String code = s.giftCodes.get(full);
        if (code == null) {
            JSONArray codes = gift.getJSONArray("codes");
            int left = codesLeft(s, gift);
            if (codes == null || left <= 0) {
                throw new ApiError(AccountRoutes.ERR_REFUSED, "gift.empty", "All codes of this gift are gone");
            }
            code = codes.getString(codes.size() - left);
            s.giftCodes.put(full, code);
            s.giftTimes.put(key, StandInState.now());
        }
        JSONObject o = new JSONObject(true);
        o.put("secretKey", code);
        o.put("giftExpiryDate", GIFT_EXPIRY);
        o.put("message", "Your code: " + code);
        return o;
    }

    private static Object giftRecord(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        JSONArray records = new JSONArray();
        for (JSONObject g : s.games) {
            for (Object gift : gifts(g)) {
                String full = g.getString("id") + ":" + ((JSONObject) gift).getString("id") + ":" + u.id;
                if (s.giftCodes.containsKey(full)) {
                    records.add(gift(c, g, (JSONObject) gift));
                }
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("giftRecord", StandInState.page(records, c.num("start", 0), c.num("limit", PAGE)));
        if (!s.games.isEmpty()) {
            o.put("recommendedGame", recommendedGame(c, s.games.get(0)));
        }
        return o;
    }
}
