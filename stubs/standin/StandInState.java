// Stands in for the data stores behind the app's API servers: users and tokens, comics with
// chapters and pages, categories, collections, read history, comments and likes, follows, circles
// and posts, messages and coin balances. Kept in memory; starts from stubs/standin/data.json.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

final class StandInState {

    static final class User {
        int id;
        boolean anonymous;
        String userName = "";
        String email = "";
        String phone = "";
        String areaCode = "";
        String password = "";
        String nickname = "";
        String head = "";
        String sex = "0";
        String job = "";
        String birthday = "";
        String personalStatus = "";
        String created = "";
        int coins;
        int giftCoins;
        int showReadMoments = 1;
        int showCollectMoments = 1;
        int newFollowers;
        String bindThirdName = "";
        final Set<Integer> autoPayMangas = new HashSet<Integer>();
        /** Comics whose auto-pay the user set (on or off). */
        final Set<Integer> autoPaySet = new HashSet<Integer>();
        final Set<Integer> purchased = new LinkedHashSet<Integer>();
        /** Manga id -> time collected, newest last. */
        final LinkedHashMap<Integer, String> collections = new LinkedHashMap<Integer, String>();
        /** Manga id -> last place read, newest last. */
        final LinkedHashMap<Integer, History> history = new LinkedHashMap<Integer, History>();
        /** Grades given, manga id -> 1..5 (or 1..10). */
        final Map<Integer, Integer> grades = new HashMap<Integer, Integer>();
        final Set<Integer> following = new LinkedHashSet<Integer>();
        /** Followed user id -> time followed. */
        final Map<Integer, String> followTimes = new HashMap<Integer, String>();
        final List<Integer> interests = new ArrayList<Integer>();
        /** Counts changes to collections and history (the bookshelf's version). */
        int shelfVersion;
        final Set<String> deletedSystemMessages = new HashSet<String>();
        String systemMessagesReadTime = "";
        String userMessagesReadTime = "";
    }

    static final class History {
        int mangaId;
        int sectionId;
        int page;
        int appPage;
        String time;
    }

    static final class Manga {
        int id;
        String name;
        String author;
        String intro;
        String created;
        int over;
        int hot;
        float score;
        final List<Integer> categories = new ArrayList<Integer>();
        final List<Chapter> chapters = new ArrayList<Chapter>();
        int views;

        Chapter newest() {
            return chapters.isEmpty() ? null : chapters.get(chapters.size() - 1);
        }

        String updated() {
            Chapter c = newest();
            return c == null ? created : c.released;
        }
    }

    static final class Chapter {
        int id;
        int mangaId;
        int number;
        String title;
        int pages;
        int cost;
        String released;
    }

    static final class Comment {
        int id;
        int mangaId;
        int chapterId;
        int userId;
        /** The root comment of a reply thread; 0 for a root comment. */
        int topicId;
        int toUserId;
        String content;
        String time;
        final Set<Integer> praise = new LinkedHashSet<Integer>();
        final Map<Integer, String> praiseTimes = new HashMap<Integer, String>();
        boolean deleted;
    }

    static final class Club {
        String id;
        String name;
        String intro;
        int mangaId;
        String created;
        final Set<Integer> members = new LinkedHashSet<Integer>();
        /** Member id -> time joined. */
        final Map<Integer, String> joinTimes = new HashMap<Integer, String>();
        final Map<Integer, String> signs = new HashMap<Integer, String>();
    }

    static final class Post {
        String id;
        String clubId;
        int userId;
        int mangaId;
        String content;
        String time;
        /** The post or reply a reply answers ("" for a post). */
        String parentId = "";
        /** The post a reply belongs to ("" for a post). */
        String rootId = "";
        /** The first-level reply a reply belongs to (its own id for a first-level reply). */
        String sessionId = "";
        /** Last activity (the post or its newest reply). */
        String activateTime = "";
        final List<String> pictures = new ArrayList<String>();
        final Set<Integer> likes = new LinkedHashSet<Integer>();
        /** User id -> time liked. */
        final Map<Integer, String> likeTimes = new HashMap<Integer, String>();
        boolean deleted;
    }

    static final class CoinRecord {
        String id;
        int userId;
        int mangaId;
        int chapterId;
        int coins;
        String title;
        String time;
    }

    String baseUrl = "http://127.0.0.1/";
    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Integer> tokens = new HashMap<String, Integer>();
    final Map<Integer, Manga> mangas = new LinkedHashMap<Integer, Manga>();
    final Map<Integer, Chapter> chapters = new HashMap<Integer, Chapter>();
    final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
    final List<Comment> comments = new ArrayList<Comment>();
    final Map<String, Club> clubs = new LinkedHashMap<String, Club>();
    final List<Post> posts = new ArrayList<Post>();
    final List<JSONObject> systemMessages = new ArrayList<JSONObject>();
    final List<String> hotKeys = new ArrayList<String>();
    final List<JSONObject> bookLists = new ArrayList<JSONObject>();
    final List<JSONObject> games = new ArrayList<JSONObject>();
    final List<JSONObject> vipOffers = new ArrayList<JSONObject>();
    /** Coin packs the recharge screen offers (they can be shown but not paid for here). */
    final List<JSONObject> coinOffers = new ArrayList<JSONObject>();
    final List<CoinRecord> costs = new ArrayList<CoinRecord>();
    final List<JSONObject> opinions = new ArrayList<JSONObject>();
    final List<JSONObject> logs = new ArrayList<JSONObject>();
    /** Style / drama / ... evaluations, "userId:mangaId" -> evaluation. */
    final Map<String, JSONObject> evaluations = new HashMap<String, JSONObject>();
    /** Codes sent (phone or e-mail -> code). */
    final Map<String, String> sentCodes = new HashMap<String, String>();
    /** One-time keys handed out after a code or password check, key -> account. */
    final Map<String, String> keys = new HashMap<String, String>();
    /** Game gift codes handed out, "gameId:giftId:userId" -> code. */
    final Map<String, String> giftCodes = new HashMap<String, String>();
    /** When a gift code was handed out, "giftId:userId" -> time. */
    final Map<String, String> giftTimes = new HashMap<String, String>();
    /** Device key (as the app sends it) -> anonymous user id. */
    final Map<String, Integer> deviceUsers = new HashMap<String, Integer>();
    /** Uploaded images by path ("img/upload/N.png", "img/head/ID-N.png"): the bytes of the file parts. */
    final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    int nextUserId = 1001;
    int nextCommentId = 1;
    int nextPostId = 1;
    int nextRecordId = 1;

    // ---- loading ----

    static StandInState load(File dataFile) throws IOException {
        String text = readData(dataFile);
        StandInState s = new StandInState();
        s.fill(JSON.parseObject(text));
        return s;
    }

    private static String readData(File dataFile) throws IOException {
        if (dataFile != null) {
            return read(new FileInputStream(dataFile));
        }
        String prop = System.getProperty("standin.data");
        if (prop != null && new File(prop).isFile()) {
            return read(new FileInputStream(prop));
        }
        InputStream res = StandInState.class.getResourceAsStream("/standin/data.json");
        if (res != null) {
            return read(res);
        }
        File[] candidates = {new File("stubs/standin/data.json"), new File("../stubs/standin/data.json")};
        for (File f : candidates) {
            if (f.isFile()) {
                return read(new FileInputStream(f));
            }
        }
        throw new IOException("data set not found: stubs/standin/data.json (or -Dstandin.data=FILE)");
    }

    private static String read(InputStream in) throws IOException {
        try {
            return new String(Call.readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private void fill(JSONObject d) {
        for (Object o : arr(d, "categories")) {
            JSONObject c = (JSONObject) o;
            categories.put(c.getIntValue("id"), c.getString("name"));
        }
        for (Object o : arr(d, "comics")) {
            JSONObject j = (JSONObject) o;
            Manga m = new Manga();
            m.id = j.getIntValue("id");
            m.name = j.getString("name");
            m.author = j.getString("author");
            m.intro = j.getString("intro");
            m.created = j.getString("created");
            m.over = j.getIntValue("over");
            m.hot = j.getIntValue("hot");
            m.score = j.getFloatValue("score");
            for (Object c : arr(j, "categories")) {
                m.categories.add(((Number) c).intValue());
            }
            int n = 1;
            for (Object co : arr(j, "chapters")) {
                JSONObject cj = (JSONObject) co;
                Chapter c = new Chapter();
                c.id = cj.getIntValue("id");
                c.mangaId = m.id;
                c.number = n++;
                c.title = cj.getString("title");
                c.pages = cj.getIntValue("pages");
                c.cost = cj.getIntValue("cost");
                c.released = cj.getString("released");
                m.chapters.add(c);
                chapters.put(c.id, c);
            }
            mangas.put(m.id, m);
        }
        for (Object o : arr(d, "users")) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.id = j.getIntValue("id");
            u.userName = j.getString("userName");
            u.email = str(j, "email");
            u.phone = str(j, "phone");
            u.areaCode = str(j, "areaCode");
            u.password = str(j, "password");
            u.nickname = str(j, "nickname");
            u.sex = str(j, "sex");
            u.coins = j.getIntValue("coins");
            u.giftCoins = j.getIntValue("giftCoins");
            u.created = str(j, "created");
            u.personalStatus = str(j, "personalStatus");
            u.head = "img/head/" + u.id + ".png";
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (Object o : arr(d, "follows")) {
            JSONArray pair = (JSONArray) o;
            User a = users.get(pair.getIntValue(0));
            if (a != null) {
                a.following.add(pair.getIntValue(1));
                a.followTimes.put(pair.getIntValue(1), "2024-01-01 00:00:00");
            }
        }
        for (Object o : arr(d, "collections")) {
            JSONObject j = (JSONObject) o;
            User u = users.get(j.getIntValue("userId"));
            if (u != null) {
                u.collections.put(j.getIntValue("mangaId"), j.getString("time"));
            }
        }
        for (Object o : arr(d, "comments")) {
            JSONObject j = (JSONObject) o;
            Comment c = new Comment();
            c.id = j.getIntValue("id");
            c.mangaId = j.getIntValue("mangaId");
            c.chapterId = j.getIntValue("chapterId");
            c.userId = j.getIntValue("userId");
            c.topicId = j.getIntValue("topicId");
            c.toUserId = j.getIntValue("toUserId");
            c.content = j.getString("content");
            c.time = j.getString("time");
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, c.id + 1);
        }
        for (Object o : arr(d, "clubs")) {
            JSONObject j = (JSONObject) o;
            Club c = new Club();
            c.id = j.getString("id");
            c.name = j.getString("name");
            c.intro = j.getString("intro");
            c.mangaId = j.getIntValue("mangaId");
            c.created = "2023-01-01 00:00:00";
            for (Object m : arr(j, "members")) {
                c.members.add(((Number) m).intValue());
                c.joinTimes.put(((Number) m).intValue(), c.created);
            }
            clubs.put(c.id, c);
        }
        for (Object o : arr(d, "posts")) {
            JSONObject j = (JSONObject) o;
            Post p = new Post();
            p.id = j.getString("id");
            p.clubId = j.getString("clubId");
            p.userId = j.getIntValue("userId");
            p.content = j.getString("content");
            p.time = j.getString("time");
            p.parentId = str(j, "parentId");
            for (int i = 1; i <= j.getIntValue("pictures"); i++) {
                p.pictures.add("img/post/" + p.id + "-" + i + ".png");
            }
            posts.add(p);
        }
        for (Post p : posts) {
            p.activateTime = p.time;
            if (!p.parentId.isEmpty()) {
                Post parent = post(p.parentId);
                p.rootId = parent == null || parent.rootId.isEmpty() ? p.parentId : parent.rootId;
                p.sessionId = parent == null || parent.parentId.isEmpty() ? p.id : parent.sessionId;
            }
        }
        for (Post p : posts) {
            Post root = p.rootId.isEmpty() ? null : post(p.rootId);
            if (root != null && root.activateTime.compareTo(p.time) < 0) {
                root.activateTime = p.time;
            }
        }
        for (Object o : arr(d, "systemMessages")) {
            systemMessages.add((JSONObject) o);
        }
        for (Object o : arr(d, "hotKeys")) {
            hotKeys.add(String.valueOf(o));
        }
        for (Object o : arr(d, "bookLists")) {
            bookLists.add((JSONObject) o);
        }
        for (Object o : arr(d, "games")) {
            games.add((JSONObject) o);
        }
        for (Object o : arr(d, "vipOffers")) {
            vipOffers.add((JSONObject) o);
        }
        for (Object o : arr(d, "coinOffers")) {
            coinOffers.add((JSONObject) o);
        }
    }

    private static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    Post post(String id) {
        for (Post p : posts) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    // ---- users and tokens ----

    User userByToken(String authorization) {
        if (authorization == null) {
            return null;
        }
        String t = authorization.trim();
        int sp = t.lastIndexOf(' ');
        if (sp >= 0) {
            t = t.substring(sp + 1);
        }
        Integer id = tokens.get(t);
        return id == null ? null : users.get(id);
    }

    /** A new token for the user; the app sends it back as "Bearer TOKEN". */
    String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    void revokeToken(String authorization) {
        String t = authorization == null ? "" : authorization.trim();
        int sp = t.lastIndexOf(' ');
        tokens.remove(sp >= 0 ? t.substring(sp + 1) : t);
    }

    User newUser(boolean anonymous) {
        User u = new User();
        u.id = nextUserId++;
        u.anonymous = anonymous;
        u.created = now();
        u.userName = anonymous ? "guest" + u.id : "";
        u.nickname = anonymous ? "Guest " + u.id : "Reader " + u.id;
        u.head = "img/head/" + u.id + ".png";
        users.put(u.id, u);
        return u;
    }

    /** Puts coins on a registered user's balance; only ApiStandIn.credit (a test's own call) reaches it. */
    void credit(String name, int coins) {
        account(name).coins += coins;
    }

    /** A registered user by login name, e-mail or phone number. */
    User account(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u.anonymous) {
                continue;
            }
            if (name.equalsIgnoreCase(u.userName) || name.equalsIgnoreCase(u.email) || name.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    String nick(int userId) {
        User u = users.get(userId);
        return u == null ? "" : u.nickname;
    }

    String head(int userId) {
        User u = users.get(userId);
        return u == null ? "" : url(u.head);
    }

    /** An address as the app gets it: stand-in paths ("img/...") become absolute. */
    String url(String pathOrUrl) {
        if (pathOrUrl == null || pathOrUrl.isEmpty() || pathOrUrl.contains("://")) {
            return pathOrUrl == null ? "" : pathOrUrl;
        }
        return baseUrl + pathOrUrl;
    }

    // ---- helpers ----

    String imageUrl(String path) {
        return baseUrl + path;
    }

    String cover(Manga m) {
        return imageUrl("img/cover/" + m.id + ".png");
    }

    String pageUrl(Chapter c, int page) {
        return imageUrl("img/page/" + c.mangaId + "/" + c.id + "/" + page + ".png");
    }

    String tags(Manga m) {
        StringBuilder sb = new StringBuilder();
        for (int c : m.categories) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(categories.get(c));
        }
        return sb.toString();
    }

    Manga manga(int id) throws ApiError {
        Manga m = mangas.get(id);
        if (m == null) {
            throw new ApiError(40013, "manga.notFound", "This comic is not available");
        }
        return m;
    }

    Chapter chapter(int id) throws ApiError {
        Chapter c = chapters.get(id);
        if (c == null) {
            throw new ApiError(40013, "chapter.notFound", "This chapter is not available");
        }
        return c;
    }

    boolean hasCosts(int userId) {
        for (CoinRecord r : costs) {
            if (r.userId == userId) {
                return true;
            }
        }
        return false;
    }

    boolean canRead(User u, Chapter c) {
        return c.cost == 0 || (u != null && u.purchased.contains(c.id));
    }

    /** Times are kept and sent as "yyyy-MM-dd HH:mm:ss" in UTC (the app reads them as GMT). */
    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String format(long millis) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String today() {
        return format("yyyy-MM-dd").format(new Date());
    }

    static long millis(String time) {
        try {
            return format("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** One page of a list: items [start, start + limit). */
    static <T> List<T> page(List<T> all, int start, int limit) {
        if (limit <= 0) {
            limit = 20;
        }
        if (start < 0) {
            start = 0;
        }
        if (start >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(start, Math.min(all.size(), start + limit)));
    }
}
