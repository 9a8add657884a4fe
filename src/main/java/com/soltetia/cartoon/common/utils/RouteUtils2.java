/*
 * Turns a home page item into an Intent and starts it. openRoute dispatches textual routes to
 * AppUtils or RouteUtils, and openBySkipType separates address types (web, browser) from id types.
 * openModule, routeHomeItem and openManga then map a numeric type to a screen and its extras.
 * Every path ends in start, which adds the new-task flag for non-Activity contexts and logs a
 * failed start instead of throwing. The many short public methods only forward unchanged, so the
 * behaviour lives in the few methods they call, and no state is kept.
 */
package com.soltetia.cartoon.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soltetia.cartoon.activities.BookChannelActivity;
import com.soltetia.cartoon.activities.BookSetActivity;
import com.soltetia.cartoon.activities.ColumnActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.GameCenterActivity;
import com.soltetia.cartoon.activities.HomeMangaMoreActivity;
import com.soltetia.cartoon.activities.LimitedTimeFreeActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.MangaListActivity;
import com.soltetia.cartoon.activities.RankingActivity;
import com.soltetia.cartoon.activities.ReadActivity;

/**
 * 首页模块跳转
 * <p>
 * Opens the screens behind the home page items: by route (routeUrl and routeParams, handled by
 * {@link RouteUtils} and {@link AppUtils#handleRoute}) or by skip type. Skip types follow the
 * codes of the start page ads and the classify page:
 * <ul>
 * <li>1 in-app web page, 2 browser</li>
 * <li>3, 6, 4, 8 the "more" list of home manga type 0, 1, 2, 3</li>
 * <li>5 a manga list (subcategory id and category type), 7 the ranking</li>
 * <li>9 a manga's detail, 10 a book list, 11 the game centre</li>
 * </ul>
 * Any other type opens the column given by its id. Failures to start a screen are logged and
 * swallowed, so a bad item opens nothing.
 */
public class RouteUtils2 {
    /**
     * These values are matched in openModule's switch; a value not listed here falls to its
     * default and opens a column.
     */
    public static final int SKIP_WEB = 1;
    public static final int SKIP_BROWSER = 2;
    public static final int SKIP_HOME_MANGA_0 = 3;
    public static final int SKIP_HOME_MANGA_2 = 4;
    public static final int SKIP_MANGA_LIST = 5;
    public static final int SKIP_HOME_MANGA_1 = 6;
    public static final int SKIP_RANKING = 7;
    public static final int SKIP_HOME_MANGA_3 = 8;
    public static final int SKIP_DETAIL = 9;
    public static final int SKIP_BOOK_LIST = 10;
    public static final int SKIP_GAME_CENTER = 11;

    /** Skip types of the modular home's section rows (HRecommendFrg): a manga section, a book list section. */
    public static final int SECTION_MANGA = 1;
    /**
     * SECTION_BOOK_LIST shares the value 4 with SKIP_HOME_MANGA_2, and SECTION_MANGA shares 1 with
     * SKIP_WEB. Which meaning applies depends on the method: routeHomeItem and openManga read 1
     * and 4 as section types, while openModule reads them as skip types.
     */
    public static final int SECTION_BOOK_LIST = 4;

    /**
     * Private constructor: the class has only static members.
     */
    private RouteUtils2() {
    }

    // ------------------------------------------------------------------ by route

    /**
     * "class/..." and "method/..." rules go to AppUtils.handleRoute (the params, if any, are
     * added as the rule's last part); anything else to RouteUtils.routeSimple, which knows the
     * mangax:// and download:// schemes and plain class names.
     */
    public static void openRoute(Context context, String routeUrl, String routeParams) {
        // A null context, or a route that is null, empty or only whitespace, does nothing.
        if (context == null || StringUtils.isEmpty(routeUrl)) {
            return;
        }
        if (routeUrl.startsWith(AppUtils.CLASS_PREFIX) || routeUrl.startsWith(AppUtils.METHOD_PREFIX)) {
            // Example: rule "x" with params "p" becomes "x/p"; a rule already ending in "/" gets
            // "p" appended directly, so it also becomes "x/p", never "x//p". Empty params leave
            // the rule as it is.
            String rule = routeUrl;
            if (!StringUtils.isEmpty(routeParams)) {
                rule = rule.endsWith("/") ? rule + routeParams : rule + "/" + routeParams;
            }
            AppUtils.handleRoute(context, rule);
            return;
        }
        // Everything that is not a class or method rule is passed on untouched, together with its
        // params, even when they are empty.
        RouteUtils.routeSimple(context, "", routeUrl, routeParams);
    }

    /**
     * openByRoute, route, navigate and open take the same arguments as openRoute and only forward
     * to it, so a change to openRoute changes them all.
     */
    public static void openByRoute(Context context, String routeUrl, String routeParams) {
        openRoute(context, routeUrl, routeParams);
    }

    public static void route(Context context, String routeUrl, String routeParams) {
        openRoute(context, routeUrl, routeParams);
    }

    public static void navigate(Context context, String routeUrl, String routeParams) {
        openRoute(context, routeUrl, routeParams);
    }

    public static void open(Context context, String routeUrl, String routeParams) {
        openRoute(context, routeUrl, routeParams);
    }

    // ------------------------------------------------------------------ by skip type

    /**
     * Types 1 and 2 open skipUrl (in the app, titled title, or in the browser); the others open
     * the screen of the type for the id in skipId.
     */
    public static void openBySkipType(Context context, int skipType, String title, String skipId,
            String skipUrl) {
        if (context == null) {
            return;
        }
        // Only types 1 and 2 use the address; skipId is ignored for them.
        if (skipType == SKIP_WEB || skipType == SKIP_BROWSER) {
            openUrl(context, skipType, skipUrl, title);
        } else {
            // A missing or non-numeric skipId becomes id 0, and the category type is always 0
            // here. For example, type 9 with "abc" opens the detail of manga 0.
            openModule(context, skipType, StringUtils.toInt(skipId, 0), title, 0);
        }
    }

    /**
     * openSkipRoute and the five-argument openSkip only forward to openBySkipType.
     */
    public static void openSkipRoute(Context context, int skipType, String title, String skipId,
            String skipUrl) {
        openBySkipType(context, skipType, title, skipId, skipUrl);
    }

    public static void openSkip(Context context, int skipType, String title, String skipId,
            String skipUrl) {
        openBySkipType(context, skipType, title, skipId, skipUrl);
    }

    /**
     * For items that carry a browser address and a title but no id.
     */
    public static void openSkip(Context context, int skipType, String browserUrl, String title) {
        // The address goes in the skipUrl position and skipId is empty, so an id-based type opens
        // its screen for id 0.
        openBySkipType(context, skipType, title, "", browserUrl);
    }

    /**
     * Same as the four-argument openSkip.
     */
    public static void openSkipUrl(Context context, int skipType, String browserUrl, String title) {
        openBySkipType(context, skipType, title, "", browserUrl);
    }

    /**
     * Opens the list or screen behind a home module: id is the module's (subcategory, book list,
     * column or manga) id, mangaType its category type (the VIP flag for a column).
     */
    public static void openModule(Context context, int skipType, int id, String title,
            int mangaType) {
        if (context == null) {
            return;
        }
        // Every case except 1 and 2 assigns intent, and those two return, so the start after the
        // switch always has an intent.
        Intent intent;
        switch (skipType) {
            case SKIP_WEB:
            case SKIP_BROWSER:
                // These need an address, which a module does not have.
                return;
            case SKIP_HOME_MANGA_0:
                intent = homeMangaMore(context, 0, title);
                break;
            case SKIP_HOME_MANGA_1:
                intent = homeMangaMore(context, 1, title);
                break;
            case SKIP_HOME_MANGA_2:
                intent = homeMangaMore(context, 2, title);
                break;
            case SKIP_HOME_MANGA_3:
                intent = homeMangaMore(context, 3, title);
                break;
            case SKIP_MANGA_LIST:
                // nullToEmpty keeps the title extra a non-null String.
                intent = new Intent(context, MangaListActivity.class);
                intent.putExtra("mangaListTitle", StringUtils.nullToEmpty(title));
                intent.putExtra("mangaListId", id);
                intent.putExtra("mangaListType", mangaType);
                break;
            case SKIP_RANKING:
                intent = new Intent(context, RankingActivity.class);
                break;
            // mangaType is read only by the manga list and column cases; detail, ranking and game
            // centre ignore it.
            case SKIP_DETAIL:
                intent = new Intent(context, DetailActivity.class);
                intent.putExtra("mangaId", id);
                break;
            case SKIP_BOOK_LIST:
                intent = new Intent(context, BookSetActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", StringUtils.nullToEmpty(title));
                break;
            case SKIP_GAME_CENTER:
                intent = new Intent(context, GameCenterActivity.class);
                break;
            // Any type not listed, including 0 and negative values, opens a column; mangaType
            // travels as the isVipManga extra.
            default:
                intent = new Intent(context, ColumnActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("title", StringUtils.nullToEmpty(title));
                intent.putExtra("isVipManga", mangaType);
                break;
        }
        start(context, intent);
    }

    /**
     * The "more" of a modular home section (id is the section's id): a manga section opens its
     * column, or, when the section has a manga type, that section's limited-time list; a book list
     * section opens the book lists.
     */
    public static void routeHomeItem(Context context, int skipType, int id, String title,
            int mangaType) {
        if (context == null) {
            return;
        }
        Intent intent;
        // The order matters: a manga section with type 0 is tested first, so any non-zero
        // mangaType (e.g. 2) reaches the limited-time list.
        if (skipType == SECTION_MANGA && mangaType == 0) {
            intent = new Intent(context, ColumnActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", StringUtils.nullToEmpty(title));
        } else if (skipType == SECTION_MANGA) {
            intent = new Intent(context, LimitedTimeFreeActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", StringUtils.nullToEmpty(title));
            intent.putExtra("mangaType", mangaType);
        } else if (skipType == SECTION_BOOK_LIST) {
            intent = new Intent(context, BookSetActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", StringUtils.nullToEmpty(title));
        } else {
            // Other section types fall back to openModule, which reads skipType with its skip
            // meanings, e.g. 9 opens the detail of id.
            openModule(context, skipType, id, title, mangaType);
            return;
        }
        start(context, intent);
    }

    /**
     * Opens one item of a home module: an item of a book list section (type 4) is a book list and
     * opens its comics, type 10 starts reading the manga, any other type shows its detail.
     */
    public static void openManga(Context context, int skipType, int mangaId, String mangaName) {
        if (context == null) {
            return;
        }
        Intent intent;
        // Here 4 is the book list section type, and 10 (the value of SKIP_BOOK_LIST) opens the
        // reader with the manga's id and name.
        if (skipType == SECTION_BOOK_LIST) {
            intent = new Intent(context, BookChannelActivity.class);
            intent.putExtra("id", mangaId);
            intent.putExtra("channelTitle", StringUtils.nullToEmpty(mangaName));
        } else if (skipType == SKIP_BOOK_LIST) {
            intent = new Intent(context, ReadActivity.class);
            intent.putExtra("mangaId", mangaId);
            intent.putExtra("mangaName", StringUtils.nullToEmpty(mangaName));
        } else {
            intent = new Intent(context, DetailActivity.class);
            intent.putExtra("mangaId", mangaId);
        }
        start(context, intent);
    }

    /**
     * routeMangaItem and skipTo only forward to openManga.
     */
    public static void routeMangaItem(Context context, int skipType, int mangaId,
            String mangaName) {
        openManga(context, skipType, mangaId, mangaName);
    }

    public static void skipTo(Context context, int skipType, int mangaId, String mangaName) {
        openManga(context, skipType, mangaId, mangaName);
    }

    // ------------------------------------------------------------------ helpers

    private static void openUrl(Context context, int skipType, String url, String title) {
        // An address that is empty or only whitespace opens nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent;
        if (skipType == SKIP_BROWSER) {
            // Only the browser path trims the address before parsing; the in-app page receives it
            // unchanged.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        } else {
            intent = new Intent(context, MHRWebActivity.class);
            intent.putExtra("webType", MHRWebActivity.WEB_TYPE_WEB_URL);
            intent.putExtra("webUrl", url);
            intent.putExtra("webTitle", StringUtils.nullToEmpty(title));
        }
        start(context, intent);
    }

    private static Intent homeMangaMore(Context context, int homeMangaType, String title) {
        Intent intent = new Intent(context, HomeMangaMoreActivity.class);
        intent.putExtra("homeMangaType", homeMangaType);
        // The title extra is left out when empty rather than sent as "".
        if (!StringUtils.isEmpty(title)) {
            intent.putExtra("mangaListTitle", title);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Failures, such as no app to handle a browser address, are logged and not rethrown, so
        // callers never see them.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
