// Stands in for the catalogue side of the app's manga API: home feeds, update / ranking /
// category / column / book lists, search with keyword match and hot keys, comic detail with its
// chapters, grading, reading (chapter pages) and download page lists. Answers are built from the
// comics in StandInState; lists page (start / limit) and sort as asked.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers the catalogue handlers in the route map. Most lists start from sorted(), which copies
 * the comics of StandInState and orders them by popularity (hot plus views), update time, creation
 * time or score. The list is then filtered and paged with start and limit through
 * StandInState.page, and item() shapes each comic. A few handlers change the shared state. Detail,
 * and a read that opens pages outside a download, add a view. Grading stores the user's grade and
 * recomputes the score. Reading may buy a locked chapter through WalletRoutes when auto-pay is set
 * for the comic.
 */
final class MangaRoutes {

    private MangaRoutes() {
    }

    static void register(Map<String, ApiStandIn.Route> r) {
        r.put("v1/adult/public/getHome", MangaRoutes::home);
        r.put("v1/public/getHome", MangaRoutes::themedHome);
        r.put("v1/manga/getUpdate", c -> mangaList(c, sorted(c.state, SORT_UPDATE)));
        r.put("v1/manga/getOriginal", c -> mangaList(c, sorted(c.state, SORT_HOT)));
        r.put("v1/manga/getRelease", c -> mangaList(c, sorted(c.state, SORT_NEW)));
        r.put("v1/manga/getOver", c -> {
            List<StandInState.Manga> all = new ArrayList<StandInState.Manga>();
            for (StandInState.Manga m : sorted(c.state, SORT_UPDATE)) {
                if (m.over == 1) {
                    all.add(m);
                }
            }
            return mangaList(c, all);
        });
        r.put("v1/manga/getPay", c -> {
            List<StandInState.Manga> all = new ArrayList<StandInState.Manga>();
            for (StandInState.Manga m : sorted(c.state, SORT_UPDATE)) {
                if (hasPaidChapters(m)) {
                    all.add(m);
                }
            }
            return mangaList(c, all);
        });
        r.put("v1/manga/search", MangaRoutes::searchByCategory);
        r.put("v1/manga/getCategory", MangaRoutes::categories);
        r.put("v1/manga/getSubcategory", MangaRoutes::subcategories);
        r.put("v1/adult/manga/getCategory", MangaRoutes::adultCategories);
        r.put("v1/adult/manga/getCategoryMangas", c -> {
            JSONObject o = new JSONObject(true);
            o.put("limit", limit(c));
            o.put("mangas", items(c, StandInState.page(byCategory(c.state, c.num("categoryId", 0), c.num("sort", 0)),
                    c.num("start", 0), limit(c))));
            return o;
        });
        r.put("v1/adult/manga/getRank", MangaRoutes::rank);
        r.put("v2/manga/getSectionMangaList", MangaRoutes::column);
        r.put("v1/manga/getVipManga", MangaRoutes::column);
        r.put("v1/manga/getTopVipManga", c -> {
            JSONObject o = new JSONObject();
            o.put("mangas", items(c, StandInState.page(sorted(c.state, SORT_HOT), 0, 6)));
            return o;
        });
        r.put("v2/manga/getBookList", MangaRoutes::bookLists);
        r.put("v2/manga/getBookListDetail", MangaRoutes::bookListDetail);
        r.put("v1/manga/getBatchDetail", MangaRoutes::batchDetail);

        r.put("v1/search/getSearchManga", MangaRoutes::search);
        r.put("v1/search/getKeywordMatch", MangaRoutes::keywordMatch);
        r.put("v1/search/getHotKey", c -> {
            JSONObject o = new JSONObject(true);
            o.put("version", String.valueOf(c.state.hotKeys.hashCode()));
            o.put("hotKeys", new JSONArray(new ArrayList<Object>(c.state.hotKeys)));
            return o;
        });

        r.put("v1/manga/getDetail", MangaRoutes::detail);
        r.put("v1/manga/getSections", MangaRoutes::sections);
        r.put("v1/manga/getMangaH5Config", c -> {
            c.state.manga(c.num("mangaId", 0));
            JSONObject o = new JSONObject(true);
            o.put("enable", 0);
            o.put("imageUrl", "");
            o.put("url", "");
            return o;
        });
        r.put("v1/manga/getMangaPromotion", c -> {
            c.state.manga(c.num("mangaId", 0));
            JSONObject o = new JSONObject(true);
            o.put("promotionDescription", "");
            o.put("promotionEndTime", "");
            o.put("showPromotionTimeType", 0);
            return o;
        });
        r.put("v1/manga/getMangaHideDetail", c -> {
            StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
            JSONObject o = new JSONObject(true);
            o.put("hideTitle", "");
            o.put("hideReason", "");
            o.put("mangas", items(c, related(c.state, m, 4)));
            return o;
        });
        r.put("v1/manga/recommend", MangaRoutes::recommend);
        r.put("v1/manga/readRecommend", MangaRoutes::recommend);
        r.put("v1/manga/getWatcher", MangaRoutes::watchers);
        r.put("v1/manga/mangaGrade", MangaRoutes::grade);
        r.put("v1/manga/evaluate", MangaRoutes::evaluate);
        r.put("v1/manga/getRead", c -> read(c, false));
        r.put("v1/manga/getSectionDownloadInfo", c -> {
            JSONObject o = new JSONObject();
            o.put("sectionItem", read(c, true));
            return o;
        });
    }

    // ---- sorting and filtering ----

    static final int SORT_HOT = 0;
    static final int SORT_UPDATE = 1;
    static final int SORT_NEW = 2;
    static final int SORT_SCORE = 3;

    static List<StandInState.Manga> sorted(StandInState s, final int sort) {
        List<StandInState.Manga> all = new ArrayList<StandInState.Manga>(s.mangas.values());
        Collections.sort(all, new Comparator<StandInState.Manga>() {
            @Override
            public int compare(StandInState.Manga a, StandInState.Manga b) {
                switch (sort) {
                    case SORT_UPDATE:
                        return b.updated().compareTo(a.updated());
                    case SORT_NEW:
                        return b.created.compareTo(a.created);
                    case SORT_SCORE:
                        return Float.compare(b.score, a.score);
                    default:
                        return Integer.compare(hot(b), hot(a));
                }
            }
        });
        return all;
    }

    static int hot(StandInState.Manga m) {
        return m.hot + m.views;
    }

    static boolean hasPaidChapters(StandInState.Manga m) {
        for (StandInState.Chapter ch : m.chapters) {
            if (ch.cost > 0) {
                return true;
            }
        }
        return false;
    }

    /** Comics of a category (0 = all), in the asked order (0 hot, 1 update, 2 new, 3 score). */
    static List<StandInState.Manga> byCategory(StandInState s, int categoryId, int sort) {
        List<StandInState.Manga> out = new ArrayList<StandInState.Manga>();
        for (StandInState.Manga m : sorted(s, sort)) {
            if (categoryId == 0 || m.categories.contains(categoryId)) {
                out.add(m);
            }
        }
        return out;
    }

    static List<StandInState.Manga> related(StandInState s, StandInState.Manga m, int max) {
        List<StandInState.Manga> out = new ArrayList<StandInState.Manga>();
        for (StandInState.Manga o : sorted(s, SORT_HOT)) {
            if (o.id == m.id) {
                continue;
            }
            for (int cat : o.categories) {
                if (m.categories.contains(cat)) {
                    out.add(o);
                    break;
                }
            }
        }
        for (StandInState.Manga o : sorted(s, SORT_HOT)) {
            if (o.id != m.id && !out.contains(o)) {
                out.add(o);
            }
        }
        return out.subList(0, Math.min(max, out.size()));
    }

    static int limit(Call c) {
        int l = c.num("limit", 20);
        return l <= 0 ? 20 : l;
    }

    // ---- shapes ----

    /** A comic as every list bean of the app reads it (the union of their keys). */
    static JSONObject item(Call c, StandInState.Manga m) {
        StandInState s = c.state;
        StandInState.Chapter newest = m.newest();
        StandInState.User u = c.user();
        JSONObject o = new JSONObject(true);
        o.put("mangaId", m.id);
        o.put("mangaName", m.name);
        o.put("mangaCoverimageUrl", s.cover(m));
        o.put("mangaCoverImageUrl", s.cover(m));
        o.put("mangaPicimageUrl", s.url("img/banner/" + m.id + ".png"));
        o.put("mangaAuthor", m.author);
        o.put("mangaIntro", m.intro);
        o.put("mangaContent", m.intro);
        o.put("mangaTheme", s.tags(m));
        o.put("mangaTags", s.tags(m));
        o.put("mangaIsOver", m.over);
        o.put("mangaIsSerialize", m.over == 1 ? 0 : 1);
        o.put("mangaHot", hot(m));
        o.put("mangaHots", hot(m));
        o.put("mangaReads", String.valueOf(hot(m)));
        o.put("mangaScore", m.score);
        o.put("mangaGrade", String.valueOf(m.score));
        o.put("mangaChange", 0);
        o.put("mangaLogoType", 0);
        o.put("mangaSectionType", 0);
        o.put("mangaHideReason", "");
        o.put("mangaIsHide", 0);
        o.put("mangaCreateTime", m.created);
        o.put("mangaNewestTime", m.updated());
        o.put("mangaLastUpdatetime", m.updated());
        o.put("mangaNewsectionId", newest == null ? 0 : newest.id);
        o.put("mangaNewestContent", newest == null ? "" : sectionName(newest));
        o.put("mangaNewsectionName", newest == null ? "" : sectionName(newest));
        o.put("mangaNewsectionTitle", newest == null ? "" : newest.title);
        boolean fresh = newest != null
                && System.currentTimeMillis() - StandInState.millis(newest.released) < 7L * 24 * 3600 * 1000;
        o.put("mangaIsNewest", fresh ? 1 : 0);
        o.put("sectionIsNewest", fresh ? 1 : 0);
        o.put("isRead", u != null && u.history.containsKey(m.id) ? 1 : 0);
        o.put("showType", 0);
        o.put("viewType", 0);
        return o;
    }

    static JSONArray items(Call c, List<StandInState.Manga> list) {
        JSONArray a = new JSONArray();
        for (StandInState.Manga m : list) {
            a.add(item(c, m));
        }
        return a;
    }

    static String sectionName(StandInState.Chapter ch) {
        return "Ch. " + ch.number;
    }

    /** A chapter as MangaSectionBean reads it. */
    static JSONObject section(Call c, StandInState.Chapter ch, StandInState.Manga m) {
        StandInState.User u = c.user();
        JSONObject o = new JSONObject(true);
        o.put("sectionId", ch.id);
        o.put("sectionName", sectionName(ch));
        o.put("sectionTitle", ch.title);
        o.put("sectionSubName", String.valueOf(ch.number));
        o.put("sectionIsNewest", ch == m.newest() ? 1 : 0);
        o.put("sectionOfflineUrl", "");
        o.put("sectionType", 0);
        o.put("sectionUrl", "");
        o.put("sectionSort", ch.number);
        o.put("isNoAllowDownload", 0);
        o.put("isMustPay", ch.cost > 0 ? 1 : 0);
        o.put("hasUnlockDate", 0);
        o.put("authority", ch.cost > 0 ? 1 : 0);
        o.put("imageUrl", c.state.pageUrl(ch, 1));
        o.put("releaseTime", ch.released);
        o.put("beFreeSince", "");
        o.put("mangaIsVip", 0);
        StandInState.History h = u == null ? null : u.history.get(m.id);
        o.put("isRead", h != null && h.sectionId == ch.id ? 1 : 0);
        return o;
    }

    private static Object mangaList(Call c, List<StandInState.Manga> all) {
        JSONObject o = new JSONObject(true);
        o.put("limit", limit(c));
        o.put("total", all.size());
        o.put("mangas", items(c, StandInState.page(all, c.num("start", 0), limit(c))));
        return o;
    }

    // ---- home ----

    /** The home page: carousel, menus, sections of comics, ranking, book lists and the shelf. */
    private static Object home(Call c) {
        StandInState s = c.state;
        JSONObject o = new JSONObject(true);
        JSONArray banners = new JSONArray();
        for (StandInState.Manga m : StandInState.page(sorted(s, SORT_UPDATE), 0, 3)) {
            JSONObject b = new JSONObject(true);
            b.put("id", PublicRoutes.AD_BASE + m.id);
            b.put("title", m.name);
            b.put("imgUrl", s.url("img/banner/" + m.id + ".png"));
            b.put("showDurationMillisecond", 3000);
            banners.add(b);
        }
        o.put("banners", banners);
        JSONArray menus = new JSONArray();
        menus.add(menu("Ranking", 7));
        menus.add(menu("Book lists", 10));
        menus.add(menu("Games", 11));
        menus.add(menu("Completed", 8));
        menus.add(menu("Categories", 5));
        o.put("menus", menus);
        JSONArray notices = new JSONArray();
        for (JSONObject m : s.systemMessages) {
            JSONObject n = new JSONObject();
            n.put("title", m.getString("title"));
            n.put("url", "");
            notices.add(n);
        }
        o.put("notices", notices);
        o.put("layoutType", 0);
        o.put("vipMenus", new JSONArray());

        JSONArray sections = new JSONArray();
        StandInState.User u = c.user();
        if (u != null && !u.collections.isEmpty()) {
            List<StandInState.Manga> shelf = new ArrayList<StandInState.Manga>();
            for (Integer id : u.collections.keySet()) {
                if (s.mangas.containsKey(id)) {
                    shelf.add(0, s.mangas.get(id));
                }
            }
            sections.add(mangaSection(c, 6, 6, "My shelf", shelf, 3));
        }
        sections.add(mangaSection(c, 1, 1, "Popular", StandInState.page(sorted(s, SORT_HOT), 0, 6), 0));
        sections.add(mangaSection(c, 2, 1, "Just updated", StandInState.page(sorted(s, SORT_UPDATE), 0, 4), 1));
        sections.add(mangaSection(c, 3, 1, "New arrivals", StandInState.page(sorted(s, SORT_NEW), 0, 4), 2));
        JSONObject free = mangaSection(c, 7, 1, "Free to read", StandInState.page(freeComics(s), 0, 2), 3);
        free.getJSONObject("mangaSection").put("mangaType", 1);
        sections.add(free);

        JSONObject rank = new JSONObject(true);
        rank.put("id", 4);
        rank.put("type", 5);
        JSONArray rankSections = new JSONArray();
        rankSections.add(rankSection(c, 1, "Popular", sorted(s, SORT_HOT)));
        rankSections.add(rankSection(c, 3, "Top rated", sorted(s, SORT_SCORE)));
        rank.put("rankSections", rankSections);
        sections.add(rank);

        JSONObject books = new JSONObject(true);
        books.put("id", 5);
        books.put("type", 4);
        JSONObject bookSection = new JSONObject(true);
        bookSection.put("title", "Book lists");
        bookSection.put("icon", "");
        bookSection.put("moreTitle", "More");
        bookSection.put("showMore", 1);
        JSONArray bookItems = new JSONArray();
        for (JSONObject b : s.bookLists) {
            bookItems.add(bookListItem(s, b));
        }
        bookSection.put("items", bookItems);
        books.put("booklistSection", bookSection);
        sections.add(books);
        o.put("sections", sections);
        return o;
    }

    /** The older themed home: banners that open a comic and themes of comics (type 1). */
    private static Object themedHome(Call c) {
        StandInState s = c.state;
        JSONArray banners = new JSONArray();
        for (StandInState.Manga m : StandInState.page(sorted(s, SORT_UPDATE), 0, 3)) {
            JSONObject b = new JSONObject(true);
            b.put("type", 1);
            b.put("id", String.valueOf(m.id));
            b.put("title", m.name);
            b.put("imgUrl", s.url("img/banner/" + m.id + ".png"));
            b.put("url", "");
            b.put("showDurationMillisecond", 3000);
            b.put("isIntergrated", 0);
            banners.add(b);
        }
        JSONArray themes = new JSONArray();
        String[] titles = {"Popular", "Just updated", "New arrivals"};
        int[] sorts = {SORT_HOT, SORT_UPDATE, SORT_NEW};
        for (int i = 0; i < titles.length; i++) {
            JSONObject mt = new JSONObject(true);
            mt.put("title", titles[i]);
            mt.put("subtitle", "");
            mt.put("icon", "");
            mt.put("moreTitle", "More");
            mt.put("moreSkipType", 6);
            mt.put("items", items(c, StandInState.page(sorted(s, sorts[i]), 0, 4)));
            JSONObject t = new JSONObject(true);
            t.put("type", 1);
            t.put("id", i + 1);
            t.put("allowRefresh", 0);
            t.put("mangaTheme", mt);
            themes.add(t);
        }
        JSONObject o = new JSONObject(true);
        o.put("banners", banners);
        o.put("themes", themes);
        return o;
    }

    private static JSONObject menu(String title, int skipType) {
        JSONObject m = new JSONObject(true);
        m.put("title", title);
        m.put("icon", "");
        m.put("skipType", skipType);
        m.put("routeUrl", "");
        m.put("routeParams", "");
        m.put("browserUrl", "");
        return m;
    }

    private static JSONObject mangaSection(Call c, int id, int type, String title, List<StandInState.Manga> list,
                                           int showType) {
        JSONObject sec = new JSONObject(true);
        sec.put("id", id);
        sec.put("type", type);
        JSONObject ms = new JSONObject(true);
        ms.put("title", title);
        ms.put("icon", "");
        ms.put("moreTitle", "More");
        ms.put("showMore", type == 6 ? 0 : 1);
        ms.put("mangaType", 0);
        ms.put("showType", showType);
        ms.put("items", items(c, list));
        sec.put("mangaSection", ms);
        return sec;
    }

    private static JSONObject rankSection(Call c, int rankType, String title, List<StandInState.Manga> list) {
        JSONObject r = new JSONObject(true);
        r.put("id", rankType);
        r.put("title", title);
        r.put("icon", "");
        r.put("moreTitle", "More");
        r.put("showMore", 1);
        r.put("rankType", rankType);
        r.put("rankCategoryId", 0);
        r.put("items", items(c, StandInState.page(list, 0, 3)));
        return r;
    }

    static JSONObject bookListItem(StandInState s, JSONObject b) {
        JSONObject o = new JSONObject(true);
        o.put("id", b.getIntValue("id"));
        o.put("title", b.getString("title"));
        o.put("content", b.getString("content"));
        o.put("imageUrl", s.url("img/banner/booklist-" + b.getIntValue("id") + ".png"));
        return o;
    }

    // ---- categories, ranking, columns, book lists ----

    /** Category groups: 1 = genre (subcategory = category id), 2 = status (1 ongoing, 2 finished). */
    private static Object categories(Call c) {
        StandInState s = c.state;
        JSONArray groups = new JSONArray();
        JSONObject genre = new JSONObject(true);
        genre.put("categoryType", 1);
        genre.put("categoryName", "Genre");
        genre.put("categoryIsMultiple", 0);
        genre.put("mangaSubcategory", subcategoryList(c, 1));
        groups.add(genre);
        JSONObject status = new JSONObject(true);
        status.put("categoryType", 2);
        status.put("categoryName", "Status");
        status.put("categoryIsMultiple", 0);
        status.put("mangaSubcategory", subcategoryList(c, 2));
        groups.add(status);
        JSONObject o = new JSONObject(true);
        o.put("version", String.valueOf(s.categories.hashCode()));
        o.put("mangaCategory", groups);
        return o;
    }

    private static Object subcategories(Call c) {
        int type = c.num("mangaCategoryType", 1);
        JSONObject o = new JSONObject(true);
        o.put("version", String.valueOf(c.state.categories.hashCode() + type));
        o.put("mangaSubcategory", subcategoryList(c, type));
        return o;
    }

    private static JSONArray subcategoryList(Call c, int type) {
        JSONArray list = new JSONArray();
        if (type == 2) {
            list.add(subcategory(c, type, 1, "Ongoing"));
            list.add(subcategory(c, type, 2, "Finished"));
        } else {
            for (Map.Entry<Integer, String> e : c.state.categories.entrySet()) {
                list.add(subcategory(c, type, e.getKey(), e.getValue()));
            }
        }
        return list;
    }

    private static JSONObject subcategory(Call c, int type, int id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("subcategoryId", id);
        o.put("subcategoryName", name);
        o.put("subcategoryImgUrl", c.state.url("img/icon/category-" + type + "-" + id + ".png"));
        o.put("skipType", 5);
        JSONObject p = new JSONObject(true);
        p.put("category", type);
        p.put("subcategory", id);
        o.put("skipParam", p);
        o.put("isHideInSearch", 0);
        o.put("isShow", true);
        return o;
    }

    /**
     * The comic list of a category query: a JSON list of {type, subcategory: [ids]} (genre ids for
     * type 1, 1 ongoing / 2 finished for type 2), or a screen name (all comics).
     */
    private static Object searchByCategory(Call c) {
        StandInState s = c.state;
        // The list's tabs: 0 ongoing, 1 finished (both newest update first), 2 most popular, 3 newest update.
        int sort = c.num("sort", 0);
        List<StandInState.Manga> out = new ArrayList<StandInState.Manga>();
        Object q = Call.parseJson(c.str("category"));
        for (StandInState.Manga m : sorted(s, sort == 2 ? SORT_HOT : SORT_UPDATE)) {
            boolean match = sort == 0 ? m.over == 0 : sort != 1 || m.over == 1;
            if (q instanceof JSONArray) {
                for (Object g : (JSONArray) q) {
                    if (!(g instanceof JSONObject)) {
                        continue;
                    }
                    JSONObject group = (JSONObject) g;
                    JSONArray ids = group.getJSONArray("subcategory");
                    if (ids == null || ids.isEmpty() || ids.getIntValue(0) == 0) {
                        continue;
                    }
                    boolean any = false;
                    for (Object id : ids) {
                        int sub = ((Number) id).intValue();
                        if (group.getIntValue("type") == 2) {
                            any |= (sub == 2) == (m.over == 1);
                        } else {
                            any |= m.categories.contains(sub);
                        }
                    }
                    match &= any;
                }
            }
            if (match) {
                out.add(m);
            }
        }
        return mangaList(c, out);
    }

    private static Object adultCategories(Call c) {
        StandInState s = c.state;
        JSONArray cats = new JSONArray();
        JSONObject all = new JSONObject(true);
        all.put("categoryId", 0);
        all.put("categoryName", "All");
        cats.add(all);
        for (Map.Entry<Integer, String> e : s.categories.entrySet()) {
            JSONObject cat = new JSONObject(true);
            cat.put("categoryId", e.getKey());
            cat.put("categoryName", e.getValue());
            cats.add(cat);
        }
        JSONObject o = new JSONObject(true);
        o.put("categorys", cats);
        o.put("limit", limit(c));
        o.put("mangas", items(c, StandInState.page(byCategory(s, 0, c.num("sort", 0)), c.num("start", 0), limit(c))));
        return o;
    }

    /** Rank tabs: 1 popular, 2 rising (recently updated), 3 top rated, 4 new; 5 = popular in a category. */
    private static Object rank(Call c) {
        StandInState s = c.state;
        int type = c.num("rankType", 0);
        int category = c.num("rankCategoryId", 0);
        JSONArray tabs = new JSONArray();
        tabs.add(rankItem(1, 0, "Popular"));
        tabs.add(rankItem(2, 0, "Rising"));
        tabs.add(rankItem(3, 0, "Top rated"));
        tabs.add(rankItem(4, 0, "New"));
        for (Map.Entry<Integer, String> e : s.categories.entrySet()) {
            tabs.add(rankItem(5, e.getKey(), e.getValue()));
        }
        List<StandInState.Manga> list;
        switch (type) {
            case 2:
                list = sorted(s, SORT_UPDATE);
                break;
            case 3:
                list = sorted(s, SORT_SCORE);
                break;
            case 4:
                list = sorted(s, SORT_NEW);
                break;
            case 5:
                list = byCategory(s, category, SORT_HOT);
                break;
            default:
                list = sorted(s, SORT_HOT);
        }
        JSONObject o = new JSONObject(true);
        o.put("limit", limit(c));
        o.put("rankItems", tabs);
        o.put("mangas", items(c, StandInState.page(list, c.num("start", 0), limit(c))));
        return o;
    }

    private static JSONObject rankItem(int type, int category, String name) {
        JSONObject o = new JSONObject(true);
        o.put("rankType", type);
        o.put("rankCategoryId", category);
        o.put("rankName", name);
        return o;
    }

    /** Comics whose chapters are all free, most popular first (the home's "Free to read" section, id 7). */
    static List<StandInState.Manga> freeComics(StandInState s) {
        List<StandInState.Manga> list = new ArrayList<StandInState.Manga>();
        for (StandInState.Manga m : sorted(s, SORT_HOT)) {
            if (!hasPaidChapters(m)) {
                list.add(m);
            }
        }
        return list;
    }

    /** A home column ("more" of a section id 1..3, 7) or the VIP column: its comics, paged. */
    private static Object column(Call c) {
        StandInState s = c.state;
        int id = c.num("sectionId", 1);
        List<StandInState.Manga> list;
        if (c.path.endsWith("getVipManga")) {
            list = new ArrayList<StandInState.Manga>();
            for (StandInState.Manga m : sorted(s, SORT_HOT)) {
                if (hasPaidChapters(m)) {
                    list.add(m);
                }
            }
        } else {
            list = id == 7 ? freeComics(s) : sorted(s, id == 2 ? SORT_UPDATE : id == 3 ? SORT_NEW : SORT_HOT);
        }
        JSONObject o = new JSONObject(true);
        o.put("headImage", s.url("img/banner/column-" + id + ".png"));
        o.put("limit", limit(c));
        o.put("mangas", items(c, StandInState.page(list, c.num("start", 0), limit(c))));
        return o;
    }

    private static Object bookLists(Call c) {
        JSONArray books = new JSONArray();
        for (JSONObject b : StandInState.page(c.state.bookLists, c.num("start", 0), limit(c))) {
            books.add(bookListItem(c.state, b));
        }
        JSONObject o = new JSONObject();
        o.put("books", books);
        return o;
    }

    private static Object bookListDetail(Call c) throws ApiError {
        StandInState s = c.state;
        int id = c.num("booklistId", 0);
        for (JSONObject b : s.bookLists) {
            if (b.getIntValue("id") == id) {
                List<StandInState.Manga> list = new ArrayList<StandInState.Manga>();
                for (Object mid : b.getJSONArray("mangas")) {
                    StandInState.Manga m = s.mangas.get(((Number) mid).intValue());
                    if (m != null) {
                        list.add(m);
                    }
                }
                JSONArray mangas = items(c, StandInState.page(list, c.num("start", 0), limit(c)));
                StandInState.User u = c.user();
                for (Object o : mangas) {
                    JSONObject item = (JSONObject) o;
                    item.put("_isCollect", u != null && u.collections.containsKey(item.getIntValue("mangaId")));
                }
                JSONObject o = new JSONObject(true);
                o.put("imageUrl", s.url("img/banner/booklist-" + id + ".png"));
                o.put("content", b.getString("content"));
                o.put("mangas", mangas);
                return o;
            }
        }
        throw new ApiError(40013, "booklist.notFound", "This book list is not available");
    }

    /** The newest state of the caller's collected comics (the shelf's update marks). */
    private static Object batchDetail(Call c) {
        StandInState.User u = c.user();
        List<StandInState.Manga> list = new ArrayList<StandInState.Manga>();
        if (u != null) {
            for (Integer id : u.collections.keySet()) {
                if (c.state.mangas.containsKey(id)) {
                    list.add(c.state.mangas.get(id));
                }
            }
        }
        JSONObject o = new JSONObject();
        o.put("mangas", items(c, list));
        return o;
    }

    // ---- search ----

    static boolean matches(StandInState s, StandInState.Manga m, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return false;
        }
        return m.name.toLowerCase(Locale.ROOT).contains(k) || m.author.toLowerCase(Locale.ROOT).contains(k)
                || s.tags(m).toLowerCase(Locale.ROOT).contains(k);
    }

    private static Object search(Call c) {
        StandInState s = c.state;
        String keyword = c.str("keywords");
        List<StandInState.Manga> found = new ArrayList<StandInState.Manga>();
        for (StandInState.Manga m : sorted(s, SORT_HOT)) {
            if (matches(s, m, keyword)) {
                found.add(m);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("total", found.size());
        o.put("result", items(c, StandInState.page(found, c.num("start", 0), limit(c))));
        return o;
    }

    private static Object keywordMatch(Call c) {
        StandInState s = c.state;
        String keyword = c.str("keywords").trim();
        JSONArray list = new JSONArray();
        for (StandInState.Manga m : sorted(s, SORT_HOT)) {
            if (!matches(s, m, keyword)) {
                continue;
            }
            JSONObject o = item(c, m);
            int at = m.name.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
            o.put("mangaNameHtml", at < 0 ? m.name : m.name.substring(0, at) + "<font color=\"#ff6d00\">"
                    + m.name.substring(at, at + keyword.length()) + "</font>" + m.name.substring(at + keyword.length()));
            list.add(o);
        }
        JSONObject o = new JSONObject();
        o.put("mangas", list);
        return o;
    }

    // ---- detail ----

    private static Object detail(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.Manga m = s.manga(c.num("mangaId", 0));
        m.views++;
        JSONObject o = item(c, m);
        fillSections(c, m, o);
        o.put("mangaStyle", 0);
        o.put("mangaDrama", 0);
        o.put("mangaWhoset", 0);
        o.put("mangaConnotation", 0);
        o.put("shareUrl", s.baseUrl + "share/manga/" + m.id);
        o.put("shareContent", m.name + " - " + m.intro);
        o.put("isShowRelateClub", 0);
        o.put("relateClubId", "");
        for (StandInState.Club club : s.clubs.values()) {
            if (club.mangaId == m.id) {
                o.put("isShowRelateClub", 1);
                o.put("relateClubId", club.id);
            }
        }
        StandInState.User u = c.user();
        StandInState.History h = u == null ? null : u.history.get(m.id);
        o.put("readSectionId", h == null ? 0 : h.sectionId);
        o.put("readSectionPage", h == null ? 0 : h.page);
        o.put("readSectionApppage", h == null ? 0 : h.appPage);
        o.put("mangaFightingCapacity", "");
        o.put("IsShowFighting", 0);
        o.put("isShowFighting", 0);
        o.put("mangaRoles", new JSONArray());
        o.put("isCollect", u != null && u.collections.containsKey(m.id) ? 1 : 0);
        return o;
    }

    private static Object sections(Call c) throws ApiError {
        StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
        JSONObject o = new JSONObject(true);
        fillSections(c, m, o);
        StandInState.Chapter newest = m.newest();
        o.put("mangaNewestContent", newest == null ? "" : sectionName(newest));
        o.put("mangaNewestTime", m.updated());
        o.put("mangaIsOver", m.over);
        o.put("mangaGrade", String.valueOf(m.score));
        o.put("mangaReads", String.valueOf(hot(m)));
        o.put("mangaFightingCapacity", "");
        o.put("isShowFighting", 0);
        return o;
    }

    /**
     * Chapter lists, pay flags and what the caller has bought (payedList: chapter id -> 1). The
     * lists come newest chapter first: the detail screen reverses them once for its default
     * (oldest first) order and then starts reading at index 0, the first chapter.
     */
    private static void fillSections(Call c, StandInState.Manga m, JSONObject o) {
        StandInState.User u = c.user();
        JSONArray words = new JSONArray();
        JSONObject payed = new JSONObject(true);
        boolean mustPay = false;
        for (StandInState.Chapter ch : m.chapters) {
            words.add(0, section(c, ch, m));
            mustPay |= ch.cost > 0;
            if (u != null && u.purchased.contains(ch.id)) {
                payed.put(String.valueOf(ch.id), 1);
            }
        }
        o.put("mangaWords", words);
        o.put("mangaRolls", new JSONArray());
        o.put("mangaEpisode", new JSONArray());
        o.put("mangaDetailVersion", String.valueOf(m.chapters.size()) + "-" + m.updated());
        o.put("mangaSectionType", 0);
        o.put("mangaIsVip", 0);
        o.put("isMustPay", mustPay ? 1 : 0);
        o.put("hasPayed", payed.isEmpty() ? 0 : 1);
        o.put("hasUnlockDate", 0);
        o.put("authority", mustPay ? 1 : 0);
        o.put("payedList", payed);
        o.put("promotionList", new JSONObject());
        o.put("showListType", 0);
        o.put("isDownloadSelectAll", 1);
        o.put("isFrame", 0);
        o.put("isFrameApp", 0);
        o.put("frameAppUrl", "");
        o.put("frameSource", "");
        o.put("frameSourceLogo", "");
        o.put("mangaLabel", new JSONArray());
    }

    private static Object recommend(Call c) throws ApiError {
        StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
        JSONObject o = new JSONObject(true);
        o.put("version", "1");
        o.put("mangas", items(c, related(c.state, m, 6)));
        o.put("interstitialMangas", new JSONArray());
        return o;
    }

    /** Readers of the comic: the users whose read history holds it, newest first. */
    private static Object watchers(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.Manga m = s.manga(c.num("mangaId", 0));
        JSONArray list = new JSONArray();
        int count = 0;
        for (StandInState.User u : s.users.values()) {
            if (u.history.containsKey(m.id)) {
                count++;
                if (list.size() < 10) {
                    JSONObject w = new JSONObject(true);
                    w.put("watcherId", u.id);
                    w.put("watcherHeadimageUrl", s.url(u.head));
                    list.add(w);
                }
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("watchingCount", count);
        o.put("watchers", list);
        return o;
    }

    /** Grade 1..10 (stars x 2); the comic's score becomes the average with its base score. */
    private static Object grade(Call c) throws ApiError {
        StandInState s = c.state;
        StandInState.User u = c.requireUser();
        StandInState.Manga m = s.manga(c.num("mangaId", 0));
        int g = c.num("mangaGrade", 0);
        JSONObject o = new JSONObject(true);
        if (g < 1 || g > 10) {
            o.put("status", 0);
            o.put("msg", "Please choose a grade");
            o.put("mangaGrade", String.valueOf(m.score));
            return o;
        }
        if (u.grades.containsKey(m.id)) {
            o.put("status", 2);
            o.put("msg", "You have already graded this comic");
            o.put("mangaGrade", String.valueOf(m.score));
            return o;
        }
        u.grades.put(m.id, g);
        int n = 0;
        float sum = 0;
        for (StandInState.User other : s.users.values()) {
            Integer og = other.grades.get(m.id);
            if (og != null) {
                n++;
                sum += og;
            }
        }
        float base = m.score;
        m.score = Math.round((base * 10 + sum) / (10 + n) * 10) / 10f;
        o.put("status", 1);
        o.put("msg", "Thanks for grading");
        o.put("mangaGrade", String.valueOf(m.score));
        return o;
    }

    private static Object evaluate(Call c) throws ApiError {
        StandInState.User u = c.requireUser();
        StandInState.Manga m = c.state.manga(c.num("mangaId", 0));
        JSONObject e = new JSONObject(true);
        e.put("userId", u.id);
        e.put("mangaId", m.id);
        e.put("mangaStyle", c.num("mangaStyle", 0));
        e.put("mangaDrama", c.num("mangaDrama", 0));
        e.put("mangaWhoset", c.num("mangaWhoset", 0));
        e.put("mangaConnotation", c.num("mangaConnotation", 0));
        c.state.evaluations.put(u.id + ":" + m.id, e);
        JSONObject o = new JSONObject();
        o.put("status", 1);
        return o;
    }

    // ---- reading ----

    /**
     * A chapter's pages: the page list only when the chapter is free or bought (a bought chapter
     * is bought now when the caller set auto-pay for the comic and the balance covers it).
     */
    static JSONObject read(Call c, boolean download) throws ApiError {
        StandInState s = c.state;
        StandInState.Manga m = s.manga(c.num("mangaId", 0));
        int chapterId = c.num("mangaSectionId", 0);
        StandInState.Chapter ch = s.chapters.get(chapterId);
        if (ch == null || ch.mangaId != m.id) {
            throw new ApiError(40013, "chapter.notFound", "This chapter is not available");
        }
        StandInState.User u = c.user();
        int payStatus = 0;
        if (!s.canRead(u, ch) && u != null && u.autoPayMangas.contains(m.id) && WalletRoutes.balance(u) >= ch.cost) {
            WalletRoutes.buy(s, u, m, ch);
            payStatus = 4;
        }
        boolean open = s.canRead(u, ch);
        JSONObject o = new JSONObject(true);
        o.put("mangaId", m.id);
        o.put("mangaName", m.name);
        o.put("mangaSectionId", ch.id);
        o.put("mangaSectionName", sectionName(ch));
        o.put("mangaSectionTitle", ch.title);
        o.put("sectionType", 0);
        o.put("authority", ch.cost > 0 ? 1 : 0);
        o.put("isMustPay", ch.cost > 0 ? 1 : 0);
        o.put("hasPayed", ch.cost > 0 && open ? 1 : 0);
        o.put("payStatus", payStatus);
        o.put("hostKey", m.name);
        JSONArray hosts = new JSONArray();
        hosts.add(s.baseUrl);
        o.put("hostList", hosts);
        JSONArray images = new JSONArray();
        JSONArray incise = new JSONArray();
        if (open) {
            for (int p = 1; p <= ch.pages; p++) {
                images.add("img/page/" + m.id + "/" + ch.id + "/" + p + ".png");
                JSONObject size = new JSONObject(true);
                size.put("width", 720);
                size.put("height", 1024);
                size.put("pageType", 0);
                incise.add(size);
            }
        }
        o.put("mangaSectionImages", images);
        o.put("inciseInfo", incise);
        o.put("query", "");
        int index = m.chapters.indexOf(ch);
        // No previous chapter is -1 and no next one -2, as the reader reads them.
        int prev = index > 0 ? m.chapters.get(index - 1).id : -1;
        int next = index + 1 < m.chapters.size() ? m.chapters.get(index + 1).id : -2;
        o.put("previousId", prev);
        o.put("nextId", next);
        o.put("realPreChapter", prev);
        o.put("realNextChapter", next);
        o.put("readWay", 0);
        o.put("readPreIsWai", false);
        o.put("readNextIsWai", false);
        o.put("sectionUrl", "");
        o.put("mangaIsVulgar", 0);
        o.put("mangaHideReason", "");
        o.put("isFrameApp", 0);
        o.put("frameAppUrl", "");
        o.put("vip", AccountRoutes.vip(u));
        o.put("version", String.valueOf(ch.pages));
        o.put("shareUrl", s.baseUrl + "share/manga/" + m.id);
        o.put("shareContent", m.name + " " + sectionName(ch));
        o.put("shareIcon", s.cover(m));
        o.put("isVerticalManga", 0);
        o.put("isVerticalMangaSection", 0);
        o.put("verticalMangaCutType", 0);
        if (!download && open) {
            m.views++;
        }
        return o;
    }
}
