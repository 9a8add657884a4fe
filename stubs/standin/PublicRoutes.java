// Stands in for the start-up, configuration, ads and log-centre paths of the app's servers:
// base addresses, anonymous users and tokens, start-page / in-app messages, global config,
// upgrade check, ad slots (answered as "no ad" where no ad is configured, promotion items for the
// home banners), uploads and log uploads.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class PublicRoutes {

    private PublicRoutes() {
    }

    /** Ad item ids of the home carousel: AD_BASE + manga id. */
    static final int AD_BASE = 500000;
    static final String DETAIL_ROUTE = "com.soltetia.cartoon.activities.DetailActivity";

    static void register(Map<String, ApiStandIn.Route> r) {
        r.put("v1/adult/public/getBaseurl", PublicRoutes::baseUrls);
        r.put("v1/user/createAnonyUser2", PublicRoutes::createAnonymous);
        r.put("v1/public/rgt", PublicRoutes::registerDevice);
        r.put("v1/public/getStartPageAds3", c -> {
            JSONObject o = new JSONObject(true);
            o.put("version", "1");
            o.put("refreshVersion", "1");
            o.put("isWithWeight", 0);
            o.put("ads", new JSONArray());
            return o;
        });
        r.put("v2/public/getStartUpMessage", c -> {
            JSONObject o = new JSONObject(true);
            o.put("version", "1");
            o.put("title", "");
            o.put("content", "");
            o.put("routeUrl", "");
            o.put("routeParams", "");
            return o;
        });
        r.put("v1/public/getGlobalConfig", PublicRoutes::globalConfig);
        r.put("v1/public/getUpgradeInfo", c -> {
            JSONObject o = new JSONObject(true);
            o.put("version", c.str("version"));
            o.put("isShow", 0);
            o.put("upgradeType", 0);
            // No newer build is published: the message says so (the settings screen shows it).
            o.put("messageTitle", "You have the latest version");
            o.put("messageContent", "");
            o.put("downloadUrl", "");
            return o;
        });
        // No registration gift runs (a gift would credit coins): no activity.
        r.put("v1/public/getGiftActivity", c -> new JSONObject());
        r.put("v1/user/getMessage", PublicRoutes::inAppMessages);
        r.put("v1/public/getActivityInfo", c -> {
            JSONObject o = new JSONObject(true);
            o.put("isShow", false);
            o.put("isShowPop", false);
            o.put("alreadyBooked", 0);
            o.put("issuedPrizes", 0);
            return o;
        });
        r.put("v1/public/getRecommendedGame", c -> {
            JSONObject o = new JSONObject();
            o.put("gameUrl", "");
            return o;
        });
        r.put("v1/user/getRegistrationRule", c -> {
            JSONObject o = new JSONObject();
            o.put("defaultmode", 1);
            o.put("phoneCodeVerify", 1);
            return o;
        });
        r.put("v1/user/getShareDetail", c -> {
            JSONObject o = new JSONObject();
            o.put("shareContent", "Come and read comics with me.");
            o.put("shareUrl", c.state.baseUrl + "share/" + c.userId());
            o.put("shareIcon", c.state.url("img/icon/share.png"));
            return o;
        });
        r.put("v1/public/getUploadUrl", c -> {
            JSONObject o = new JSONObject();
            o.put("uploadUrl", c.state.baseUrl + "upload/image?bizType=" + c.num("bizType", 0));
            return o;
        });
        r.put("upload/image", PublicRoutes::upload);

        // ---- ads: none configured; promotion items behind the home banners ----
        r.put("api/v12/ads/get", PublicRoutes::noFill);
        r.put("api/adsxf/get", PublicRoutes::noFill);
        r.put("v1/public/getMultiAdsStrategy", c -> new JSONObject());
        r.put("v1/public/getAds", c -> {
            JSONObject o = new JSONObject();
            o.put("version", "1");
            o.put("adsItems", new JSONArray());
            return o;
        });
        r.put("v1/public/getAditem", PublicRoutes::adItem);

        // ---- log centre ----
        r.put("batch", PublicRoutes::log);
        r.put("action_log/ads_error/android", PublicRoutes::log);
        r.put("action_log/ads_request/android", PublicRoutes::log);
    }

    private static Object baseUrls(Call c) {
        String root = c.state.baseUrl;
        JSONObject o = new JSONObject(true);
        o.put("baseurl", root);
        o.put("mangaBaseurl", root);
        o.put("clubBaseurl", root);
        o.put("adsBaseurl", root);
        o.put("logBaseurl", root);
        o.put("subAccountBaseurl", root);
        o.put("payBaseurl", root);
        return o;
    }

    /**
     * Finds the anonymous user of the device keys sent (or makes one) and hands out a new token.
     */
    private static Object createAnonymous(Call c) {
        StandInState s = c.state;
        StandInState.User user = null;
        JSONArray keys = c.array("keys");
        for (Object k : keys) {
            if (k instanceof JSONObject) {
                Integer id = s.deviceUsers.get(((JSONObject) k).getString("key"));
                if (id != null && s.users.containsKey(id)) {
                    user = s.users.get(id);
                    break;
                }
            }
        }
        if (user == null) {
            user = s.newUser(true);
        }
        for (Object k : keys) {
            if (k instanceof JSONObject && ((JSONObject) k).getString("key") != null) {
                s.deviceUsers.put(((JSONObject) k).getString("key"), user.id);
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("userId", user.id);
        o.put("userName", user.userName);
        o.put("nickname", user.nickname);
        o.put("tokenResult", token(s, user));
        o.put("isInvolvedInVip", 0);
        o.put("myVipDescription", "");
        o.put("vip", AccountRoutes.vip(user));
        return o;
    }

    static JSONObject token(StandInState s, StandInState.User u) {
        JSONObject t = new JSONObject(true);
        t.put("scheme", "Bearer");
        t.put("parameter", s.issueToken(u));
        return t;
    }

    /** r = DES(JSON {userId, userType, deviceId}): a new token for a known user, else code 1. */
    private static Object registerDevice(Call c) {
        JSONObject o = new JSONObject(true);
        Object parsed = Call.parseJson(c.secret("r"));
        StandInState.User u = null;
        if (parsed instanceof JSONObject) {
            u = c.state.users.get(((JSONObject) parsed).getIntValue("userId"));
        }
        if (u == null) {
            o.put("code", 1);
            return o;
        }
        o.put("code", 0);
        o.put("tokenResult", token(c.state, u));
        return o;
    }

    private static Object globalConfig(Call c) {
        JSONObject o = new JSONObject(true);
        JSONObject ad = new JSONObject();
        ad.put("isTimelyLoadStartAd", 0);
        o.put("adConfig", ad);
        o.put("barrageConfig", new JSONObject());
        JSONObject game = new JSONObject(true);
        game.put("enableMyGameCenter", 1);
        game.put("enableMyGrowthRecord", 0);
        game.put("gameCenterUrl", "");
        o.put("gameConfig", game);
        JSONObject log = new JSONObject();
        log.put("enableLog", 1);
        o.put("logConfig", log);
        JSONObject pay = new JSONObject(true);
        pay.put("isUseGooglePlugin", 0);
        pay.put("googlePluginIcon", "");
        pay.put("googlePluginPackageName", "");
        pay.put("googlePluginAction", "");
        pay.put("googlePluginFromStore", 0);
        pay.put("enableAutoPayPrompt", 1);
        o.put("mangaPayConfig", pay);
        JSONObject opinion = new JSONObject();
        opinion.put("h5PageUrl", "");
        opinion.put("isH5PageReady", 0);
        o.put("opinionConfig", opinion);
        return o;
    }

    /**
     * In-app messages: the system messages newer than the version the app holds (the version is
     * the number of system messages it has seen).
     */
    private static Object inAppMessages(Call c) {
        int seen = c.num("version", 0);
        JSONArray list = new JSONArray();
        for (int i = Math.max(0, seen); i < c.state.systemMessages.size(); i++) {
            JSONObject m = c.state.systemMessages.get(i);
            JSONObject o = new JSONObject(true);
            o.put("action", 0);
            o.put("mid", i + 1);
            o.put("description", m.getString("title") + ": " + m.getString("content"));
            o.put("url", "");
            o.put("routeUrl", "");
            o.put("routeParams", "");
            o.put("activity", "");
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("version", String.valueOf(c.state.systemMessages.size()));
        o.put("messages", list);
        return o;
    }

    /** Stores the uploaded images and answers their addresses. */
    private static Object upload(Call c) throws ApiError {
        JSONArray urls = new JSONArray();
        for (Map.Entry<String, byte[]> f : c.requireFiles().entrySet()) {
            String path = "img/upload/" + (c.state.uploads.size() + 1) + ".png";
            c.state.uploads.put(path, f.getValue());
            urls.add(c.state.url(path));
        }
        JSONObject o = new JSONObject();
        o.put("relativeUrl", urls);
        return o;
    }

    private static Object noFill(Call c) {
        JSONObject o = new JSONObject(true);
        o.put("rc", "1001");
        o.put("adplace_id", "");
        o.put("batch_ma", new JSONArray());
        return o;
    }

    /** The home carousel's promotion items: AD_BASE + manga id opens that comic. */
    private static Object adItem(Call c) throws ApiError {
        int id = c.num("adId", 0);
        StandInState.Manga m = c.state.mangas.get(id - AD_BASE);
        if (m == null) {
            throw new ApiError(40013, "ad.notFound", "This item is no longer available");
        }
        JSONObject o = new JSONObject(true);
        o.put("adId", id);
        o.put("adType", 0);
        o.put("adTitle", m.name);
        o.put("adContent", m.intro);
        o.put("adImage", c.state.url("img/banner/" + m.id + ".png"));
        o.put("adRouteUrl", DETAIL_ROUTE);
        o.put("adRouteParams", "INT_MANGA_ID=" + m.id);
        return o;
    }

    private static Object log(Call c) {
        Object parsed = Call.parseJson(new String(c.body, java.nio.charset.StandardCharsets.UTF_8));
        JSONObject entry = new JSONObject(true);
        entry.put("path", c.path);
        entry.put("time", StandInState.now());
        entry.put("records", parsed instanceof JSONArray ? ((JSONArray) parsed).size() : 0);
        c.state.logs.add(entry);
        return "";
    }
}
