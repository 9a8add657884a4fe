/*
 * Builds and sends the app's HTTP calls through one static facade. Each public method fills a
 * RequestParams and hands a path to a small private helper. The helper's ApiScope decides the base
 * URL and version prefix in buildUrl, and its ExecuteMode decides whether the HttpRequest starts
 * with execute, executeNew or executeXfConsume. GET routes end in dispatchRequest and POST routes
 * in buildVersionedRequest or enqueueRequest, and every route except fetchWithReferer calls
 * addCommonHeaders just before the request starts. ApiEndpoints base URLs, UserSession identity
 * and AppConfig network type are only read, each at call time, so a change affects only later
 * calls.
 */
package com.soltetia.cartoon.module.http;

import app.api.ApiEndpoints;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.bean.RegisterUserBean;
import com.soltetia.cartoon.common.utils.AdParamsBuilder;
import com.soltetia.cartoon.common.utils.DesCipherUtils;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.xfad.XFDeviceInfoUtil;
import com.brinotor.http.HttpRequest;
import com.brinotor.http.core.RequestParams;
import com.brinotor.http.util.FastJsonTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 接口管理类
 */
public class ComicApi {

    /**
     * Every member is static, and the private constructor keeps callers from creating instances.
     */
    private ComicApi() {
    }

    /**
     * 接口类型
     * <p>
     * DEFAULT 为默认类型，baseUrl + v1/method
     */
    private enum ApiScope {
        /**
         * Reaches the last branch of buildUrl and gives baseUrl + "v1/" + path, the same URL a
         * null scope produces.
         */
        DEFAULT,
        /**
         * Gives mangaBaseUrl + "v1/" + path. requestManga, postMangaV1 and most manga, user and
         * public calls use this scope.
         */
        MANGA,
        /**
         * Gives mangaBaseUrl + "v2/" + path. requestMangaV2 and getStartUpMessage use it.
         */
        MANGA_V2,
        /**
         * Gives mangaBaseUrl + path with no version segment, so the path must carry any prefix it
         * needs.
         */
        NO_V1,
        /**
         * Gives clubBaseUrl + path with no version segment. Every requestClub and postClub call
         * resolves through it.
         */
        CLUB,
        /**
         * Gives subAccountBaseUrl + path. The wallet and vip paths that use it already begin with
         * their own "wallet/v1/" or "vip/v1/" segment.
         */
        SUB_ACCOUNT,
        /**
         * Gives payBaseUrl + path. In the shown code it is reached only through postMangaV1Base,
         * so pay calls are always POSTs with version 2.
         */
        PAY,
        /**
         * The path is returned unchanged as the full URL. This is how ad, address-lookup and
         * postToUrl calls reach hosts outside the fixed ApiEndpoints bases.
         */
        NONE
    }

    /**
     * 请求的执行方式
     */
    private enum ExecuteMode {
        /**
         * Starts the request with HttpRequest.execute through finishRequest.
         */
        DEFAULT,
        /**
         * Starts the request with executeNew. Reading, ads strategy, start-up message and the save
         * calls sent through sendNewExecute use it.
         */
        NEW_EXECUTE,
        /**
         * Starts the request with executeXfConsume. getXfRequest reaches it for GET and
         * sendXfConsume for POST.
         */
        XF_CONSUME
    }

    /**
     * Calls login with mode 0 and drops the returned HttpRequest, so the caller gets no handle to
     * the request, unlike with login itself.
     */
    public static void loginWithDefaults(final String userName, final String userPassword,
                                         final ApiListeners.ApiCallback callback) {
        ComicApi.login(userName, userPassword, 0, callback);
    }

    /**
     * 获取广告信息
     */
    public static HttpRequest requestAds(final ArrayList<HashMap<String, Object>> adPlaces,
                                         final String deviceJson, final String latitude,
                                         final String longitude, final String timestamp,
                                         final ApiListeners.ApiCallback callback) {
        // With no ads host configured the method returns null and never touches the callback. A
        // caller must treat null as "no request made" rather than wait for a response.
        if (StringUtils.isEmpty(ApiEndpoints.adsBaseUrl)) {
            return null;
        }
        // Every field goes into the body because postNone sends a POST. The nested values come
        // from AdParamsBuilder; only device and geo depend on the caller's arguments.
        RequestParams params = new RequestParams();
        params.putBody("appKey", "");
        params.putBody("timestamp", timestamp);
        params.putBody("adplace", AdParamsBuilder.adPlacesParams(adPlaces));
        params.putBody("media", AdParamsBuilder.userAgentParams());
        params.putBody("device", AdParamsBuilder.deviceParams(deviceJson));
        params.putBody("network", AdParamsBuilder.networkParams());
        params.putBody("geo", AdParamsBuilder.locationParams(latitude, longitude));

        // NONE scope makes buildUrl use this concatenation as is, so adsBaseUrl must end with a
        // slash for "api/v12/ads/get" to join as a separate path segment.
        return postNone(new StringBuilder().append(ApiEndpoints.adsBaseUrl).append("api/v12/ads/get")
                .toString(), params, callback);
    }

    public static void sendPhoneCode(final String areaCode, final String telephone, final
    ApiListeners.ApiCallback callback) {
        // Fields are added with put here, matching the GET that requestManga sends.
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        try {
            // The phone number is DES-encrypted before sending. If encryption throws, the stack
            // trace is printed and the request still goes out carrying only areaCode.
            params.put("telephone", DesCipherUtils.encryptDes(telephone, "<DES_KEY>"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resolves under MANGA scope to mangaBaseUrl + "v1/usercenter/sendPhoneCode" as a GET.
        requestManga("usercenter/sendPhoneCode", params, callback);
    }

    public static void sendAdultPhoneCode(String areaCode, String telephone, ApiListeners
            .ApiCallback callback) {
        // Unlike sendPhoneCode, this variant puts its fields in the body, adds an encrypted
        // appKey, and posts with version 2 under the "adult/user" path.
        RequestParams params = new RequestParams();
        params.putBody("areaCode", areaCode);
        try {
            // Both encryptions share one try. If the telephone encryption throws, neither
            // encrypted field is added and the post still proceeds with areaCode alone.
            params.putBody("telephone", DesCipherUtils.encryptDes(telephone, "<DES_KEY>"));
            params.putBody("appKey", DesCipherUtils.encryptDes("<APP_KEY>", "<DES_KEY>"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        postMangaV1("adult/user/sendPhoneCode", params, callback);
    }

    public static void verifyPhoneCode(final String areaCode, final String telephone,
                                       final int smsProvider, final String verificationCode,
                                       final String appKey, final ApiListeners.ApiCallback
                                               callback) {
        // Only the telephone is encrypted. areaCode, verificationCode and appKey travel as plain
        // query values.
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        try {
            params.put("telephone", DesCipherUtils.encryptDes(telephone, "<DES_KEY>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // smsProvider is sent as its decimal text; for example 2 becomes "2". No range is checked
        // here.
        params.put("smsProvider", String.valueOf(smsProvider));
        params.put("verificationCode", verificationCode);
        params.put("appKey", appKey);

        requestManga("user/verificationPhoneCode", params, callback);
    }

    public static void verifyPhoneRegister(String areaCode, String telephone, ApiListeners
            .ApiCallback callback) {
        // Sends only areaCode and the encrypted telephone as a GET. A failed encryption leaves the
        // telephone out entirely, and the call is still made.
        RequestParams params = new RequestParams();
        params.put("areaCode", areaCode);
        try {
            params.put("telephone", DesCipherUtils.encryptDes(telephone, "<DES_KEY>"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestManga("user/verifyPhoneRegister", params, callback);
    }

    /**
     * Returns the started HttpRequest so the caller keeps a handle to it. vendor is sent as its
     * decimal text.
     */
    public static HttpRequest getVendorAppId(int vendor, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("vendor", String.valueOf(vendor));
        return requestManga("public/getVendorAppId", params, callback);
    }

    public static void joinClub(String clubId, ApiListeners.ApiCallback callback) {
        // joinClub, exitClub and signClub share one shape: a single clubId body field posted to
        // clubBaseUrl with version 2.
        RequestParams params = new RequestParams();
        params.putBody("clubId", clubId);
        postClub("club/joinClub", params, callback);
    }

    public static void exitClub(String clubId, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.putBody("clubId", clubId);
        postClub("club/exitClub", params, callback);
    }

    public static void signClub(String clubId, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.putBody("clubId", clubId);
        postClub("club/sign", params, callback);
    }

    @Deprecated
    public static void getUserActives(int userId, String lastTime, boolean aleardyAttention,
                                      String lastIds, ApiListeners.ApiCallback callback) {
        // Older cursor-style query. userId becomes decimal text, while lastTime and lastIds pass
        // through as given.
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));
        params.put("lastTime", lastTime);
        params.put("lastIds", lastIds);
        // StringUtils.valueOf turns the boolean flag into text for the query.
        params.put("aleardyAttention", StringUtils.valueOf(aleardyAttention));

        requestClub("user/userActives", params, callback);
    }

    public static void getBatchDetail(ApiListeners.ApiCallback callback) {
        // An empty RequestParams is still built because every helper takes one. The request
        // carries nothing beyond the common headers.
        RequestParams params = new RequestParams();
        requestManga("manga/getBatchDetail", params, callback);
    }

    public static void clearSystemMessages(ApiListeners.ApiCallback callback) {
        // Posted to the club host with an empty body.
        RequestParams params = new RequestParams();
        postClub("notification/clearSystemMessages", params, callback);
    }

    private static HttpRequest getXfRequest(String url, RequestParams params, ApiListeners
            .ApiCallback callback) {
        return getXfConsume(ApiScope.NONE, url, params, callback);
    }

    public static HttpRequest uploadPostImage(File file, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        try {
            // If the file cannot be opened, the callback receives onCustomException with a "file
            // not found" message and then has its cancel method called.
            params.putFile("fileName", file);
        } catch (FileNotFoundException e) {
            callback.onCustomException("AppCodeException", "找不到文件");
            callback.cancel();
        }

        // sendPostImage targets postImageBaseUrl with one retry and a zero timeout, then adds the
        // common headers.
        return sendPostImage(params, callback);
    }

    public static void clearUserMessage(ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        postClub("notification/clearUserMessage", params, callback);
    }

    public static HttpRequest getBaseUrl(ApiListeners.ApiCallback callback) {
        // DEFAULT scope resolves to baseUrl + "v1/adult/public/getBaseurl". It is sent as a GET
        // and started with executeNew.
        RequestParams params = new RequestParams();
        return getNewExecute(ApiScope.DEFAULT, "adult/public/getBaseurl", params, callback);
    }

    public static HttpRequest getXfAds(String adUnitId, int width, int height, int mangaId,
                                       String timestamp, ApiListeners.ApiCallback callback) {
        // Fixes placeId at 1 and delegates to the full overload. For example, getXfAds("u", 720,
        // 1280, 15, "123", cb) sends placeId 1.
        return getXfAds(adUnitId, width, height, mangaId, 1, timestamp, callback);
    }

    public static void deleteSystemMessages(ArrayList<String> msgIdList, ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // The whole list goes into the body as one value under msgIdList, not as separate fields.
        params.putBody("msgIdList", msgIdList);
        postClub("notification/delSystemMessages", params, callback);
    }

    public static void getPublicAds(int adsPlace, int mangaId, String devInfo, ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // adsPlace is sent under the name type, and mangaId as decimal text.
        params.put("type", String.valueOf(adsPlace));
        params.put("mangaId", String.valueOf(mangaId));

        requestManga("public/getAds", params, callback);
    }

    public static HttpRequest getXfAds(String adUnitId, int width, int height, int mangaId,
                                       int placeId, String timestamp, ApiListeners.ApiCallback
                                               callback) {
        // Same rule as requestAds: with no ads host configured it returns null and never calls the
        // callback.
        if (StringUtils.isEmpty(ApiEndpoints.adsBaseUrl)) {
            return null;
        }
        RequestParams params = new RequestParams();
        params.putBody("adunitid", adUnitId);
        params.putBody("ts", timestamp);
        // XFDeviceInfoUtil.buildAdParams receives the size, manga and place values and produces
        // the single devInfo body value.
        params.putBody("devInfo", XFDeviceInfoUtil.buildAdParams(width, height, mangaId, placeId));

        // Posted through NONE scope to adsBaseUrl + "api/adsxf/get", the same address
        // getXfAdsWithTimestamp uses.
        return postNone(new StringBuilder().append(ApiEndpoints.adsBaseUrl).append("api/adsxf/get")
                .toString(), params,
                callback);
    }

    /**
     * Differs from getXfAds in field names and order. Time goes under timestamp instead of ts,
     * appKey is added, and the argument list puts timestamp before mangaId.
     */
    public static HttpRequest getXfAdsWithTimestamp(String adUnitId, int width, int height,
                                                    String timestamp, int mangaId, int placeId,
                                                    ApiListeners.ApiCallback callback) {
        // Returns null without invoking the callback when no ads host is configured.
        if (StringUtils.isEmpty(ApiEndpoints.adsBaseUrl)) {
            return null;
        }
        RequestParams params = new RequestParams();
        params.putBody("adunitid", adUnitId);
        params.putBody("devInfo", XFDeviceInfoUtil.buildAdParams(width, height, mangaId, placeId));
        params.putBody("appKey", "");
        params.putBody("timestamp", timestamp);

        return postNone(new StringBuilder().append(ApiEndpoints.adsBaseUrl).append("api/adsxf/get")
                .toString(), params,
                callback);
    }

    public static HttpRequest getAdsForView(String viewName, ApiListeners.ApiCallback callback) {
        // Passes -1 so getMultiAdsByView leaves mangaId out of the query.
        return getMultiAdsByView(viewName, -1, callback);
    }

    public static HttpRequest getChapterMultiAds(int mangaId, ApiListeners.ApiCallback callback) {
        // The chapter and comic variants send a viewName plus mangaId to the same multi-ads
        // strategy endpoint.
        return getMultiAdsByView("chapter", mangaId, callback);
    }

    public static HttpRequest getComicAds(int mangaId, ApiListeners.ApiCallback callback) {
        return getMultiAdsByView("comic", mangaId, callback);
    }

    public static HttpRequest getClubPostCommentDetailAds(String clubId, ApiListeners.ApiCallback callback) {
        // The three club ad methods differ only in viewName, and each sends clubId alongside it.
        return getClubMultiAds("clubpostcommentdetail", clubId, callback);
    }

    public static HttpRequest getClubPostDetailAds(String clubId, ApiListeners.ApiCallback callback) {
        return getClubMultiAds("clubpostdetail", clubId, callback);
    }

    public static HttpRequest getClubPostListAds(String clubId, ApiListeners.ApiCallback callback) {
        return getClubMultiAds("clubpostlist", clubId, callback);
    }

    public static HttpRequest getHotPostAds(final ApiListeners.ApiCallback callback) {
        // The hotpost and search ad requests carry viewName only, with no manga or club id.
        return getMultiAds("hotpost", callback);
    }

    public static HttpRequest getSearchAds(final ApiListeners.ApiCallback callback) {
        return getMultiAds("search", callback);
    }

    @Deprecated
    public static void getCommentDialog(int start, int limit, String userId, int commentId, int
            topicId, int toUserId, ApiListeners.ApiCallback callback) {
        // userId is already a String and is added as given. The other numbers become decimal text.
        RequestParams params = new RequestParams();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("userId", userId);
        params.put("commentId", String.valueOf(commentId));
        params.put("topicId", String.valueOf(topicId));
        params.put("toUserId", String.valueOf(toUserId));

        requestManga("manga/getCommentDialog", params, callback);
    }

    public static void getWholeChapterStatus(int mangaId, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Posts mangaId only. getChapterStatus below adds chapterId and the auto-pay flag.
        params.putBody("mangaId", String.valueOf(mangaId));
        postMangaV1("manga/getWholeChapterStatus", params, callback);
    }

    public static void getChapterStatus(int mangaId, int chapterId, int isAutoPayed,
                                        ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.putBody("chapterId", String.valueOf(chapterId));
        params.putBody("mangaId", String.valueOf(mangaId));
        // isAutoPayed is sent under autoPayIfAllowed as its integer text; 1 becomes "1". The
        // method does not limit the value.
        params.putBody("autoPayIfAllowed", String.valueOf(isAutoPayed));

        postMangaV1("manga/getChapterStatus", params, callback);
    }

    public static void getMangaH5Config(final int mangaId, final ApiListeners.ApiCallback
            callback) {
        final RequestParams params = new RequestParams();
        // Sent as a GET under MANGA scope and started with plain execute.
        params.put("mangaId", String.valueOf(mangaId));

        requestManga("manga/getMangaH5Config", params, callback);
    }

    public static void getClub(String clubId, ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // Resolves to clubBaseUrl + "club/getClub".
        params.put("clubId", clubId);

        requestClub("club/getClub", params, callback);
    }

    public static void getMoreChapterCost(int mangaId, int chapterId, ApiListeners
            .ApiCallback callback) {
        // Sends both ids as a GET. The download variant below instead posts a caller-built
        // RequestParams.
        RequestParams params = new RequestParams();
        params.put("mangaId", String.valueOf(mangaId));
        params.put("chapterId", String.valueOf(chapterId));
        requestManga("manga/getMoreChapterNeedCost", params, callback);
    }

    public static HttpRequest getMoreDownChapterCost(RequestParams params, ApiListeners
            .ApiCallback callback) {
        // The caller's RequestParams is posted unchanged, so the caller decides which fields are
        // present.
        return postMangaV1("manga/getMoreDownChapterNeedCost", params, callback);
    }

    public static HttpRequest getAdItem(final int id, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // id is sent as adId. The GET is started with executeNew, as all ad-related lookups here
        // are.
        params.put("adId", String.valueOf(id));

        return getNewExecute(ApiScope.MANGA, "public/getAditem", params, callback);
    }

    public static void getTopVipManga(final ApiListeners.ApiCallback callback) {
        // The empty params still go through requestManga to get the common headers.
        RequestParams params = new RequestParams();

        requestManga("manga/getTopVipManga", params, callback);
    }

    public static HttpRequest getVipManga(final int start, final int limit, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // start and limit are offset-style paging values sent as text; nothing checks that they
        // are non-negative.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        return requestManga("manga/getVipManga", params, callback);
    }

    public static void getMangaPromotion(int mangaId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Plain GET by mangaId under MANGA scope.
        params.put("mangaId", String.valueOf(mangaId));

        requestManga("manga/getMangaPromotion", params, callback);
    }

    public static void getAdultChapterStatus(int mangaId, int chapterId, int isAutoPayed,
                                             ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Same body as getChapterStatus; only the path differs, by its "adult/" prefix.
        params.putBody("chapterId", String.valueOf(chapterId));
        params.putBody("mangaId", String.valueOf(mangaId));
        params.putBody("autoPayIfAllowed", String.valueOf(isAutoPayed));

        postMangaV1("adult/manga/getChapterStatus", params, callback);
    }

    public static HttpRequest getCategory(String version, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // version is passed through as given.
        params.put("version", version);

        return requestManga("manga/getCategory", params, callback);
    }

    public static HttpRequest getSubcategory(int mangaCategoryType, String version, ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // mangaCategoryType becomes decimal text next to version.
        params.put("mangaCategoryType", String.valueOf(mangaCategoryType));
        params.put("version", version);

        return requestManga("manga/getSubcategory", params, callback);
    }

    public static HttpRequest getOwnTrade(RequestParams params, final ApiListeners.ApiCallback
            callback) {
        // Caller-built params are posted to payBaseUrl + "v2/owntrade" with version 2.
        return postMangaV1Base(ApiScope.PAY, "v2/owntrade", params, callback);
    }

    public static HttpRequest getBalance(ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();

        // The path carries its own "wallet/v1/" segment because SUB_ACCOUNT adds none. It is sent
        // as a GET with an empty query.
        return dispatchDefault(ApiScope.SUB_ACCOUNT, "wallet/v1/wallet/getBalance", params, callback);
    }

    public static HttpRequest getRechargeInfo(final ApiListeners.ApiCallback callback) {
        // Same shape as getBalance, building the empty RequestParams inline.
        return dispatchDefault(ApiScope.SUB_ACCOUNT, "wallet/v1/wallet/getRechargeInfo", new RequestParams(), callback);
    }

    /**
     * 通过关键字搜索漫画
     *
     * @param keyword
     * @param start
     * @param limit
     * @param callback
     */
    public static void searchManga(String keyword, int start, int limit, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();

        params.put("keywords", keyword);
        params.put("start", String.valueOf(start));
        // A limit of 0 leaves the field out, so 0 never reaches the server. Any other value,
        // negatives included, is sent.
        if (limit != 0) {
            params.put("limit", String.valueOf(limit));
        }

        requestManga("search/getSearchManga", params, callback);
    }

    /**
     * 首页搜索接口
     *
     * @param callback
     */
    public static void getKeywordMatch(String newKeyword, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // The entered text goes under keywords, the same name searchManga uses.
        params.put("keywords", newKeyword);

        requestManga("search/getKeywordMatch", params, callback);
    }

    /**
     * 获取搜索词汇
     *
     * @param callback
     */
    public static void getHotKey(String version, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // A GET with the caller's version as its only field.
        params.put("version", version);

        requestManga("search/getHotKey", params, callback);
    }

    public static HttpRequest getStartUpMessage(String version, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        params.put("version", version);

        // MANGA_V2 with executeNew gives mangaBaseUrl + "v2/public/getStartUpMessage".
        return getNewExecute(ApiScope.MANGA_V2, "public/getStartUpMessage", params, callback);
    }

    public static HttpRequest getLatestCollectionManga(String version, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The returned request lets the caller hold the in-flight call.
        params.put("version", version);

        return requestManga("manga/getLatestCollectionManga", params, callback);
    }

    public static HttpRequest getHome(String version, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // isPromote is always "1" here and in getHomeTheme.
        params.put("isPromote", "1");
        params.put("version", version);

        return requestManga("public/getHome", params, callback);
    }

    public static HttpRequest getHomeItem(final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // An empty GET to mangaBaseUrl + "v2/public/getHomeItem".
        return requestMangaV2("public/getHomeItem", params, callback);
    }

    public static HttpRequest getBookList(int sectionId, int start, int limit, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // A sectionId of -1 drops the field so no section filter is sent. Every other value, 0
        // included, is sent.
        if (sectionId != -1) {
            params.put("sectionId", String.valueOf(sectionId));
        }
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        return requestMangaV2("manga/getBookList", params, callback);
    }

    public static HttpRequest getBookListDetail(int boolId, int start, int limit, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The boolId argument is sent under the name booklistId.
        params.put("booklistId", String.valueOf(boolId));
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        return requestMangaV2("manga/getBookListDetail", params, callback);
    }

    public static HttpRequest getChapterAds(int adsPlace, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The ad place goes under type, and the request targets the v2 home path rather than a
        // separate ads path.
        params.put("type", String.valueOf(adsPlace));

        return requestMangaV2("public/getHome", params, callback);
    }

    public static void getHomeTheme(int chanelId, String version, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // chanelId is sent under themeId.
        params.put("themeId", String.valueOf(chanelId));
        params.put("isPromote", "1");
        params.put("version", version);

        requestManga("public/getHomeTheme", params, callback);
    }

    public static HttpRequest getPublishConfig(final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // An empty GET that returns the request handle.
        return requestManga("public/getPublishConfig", params, callback);
    }

    public static void getGlobalConfig(final ApiListeners.ApiCallback callback) {
        // An empty GET under MANGA scope.
        RequestParams params = new RequestParams();

        requestManga("public/getGlobalConfig", params, callback);
    }

    public static void getUploadUrl(int type, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // type is sent as bizType in decimal text.
        params.put("bizType", String.valueOf(type));

        requestManga("public/getUploadUrl", params, callback).addHeader("Referer", ApiEndpoints.mangaBaseUrl);
    }

    public static HttpRequest getStartPageAds(int width, int height, int densityDpi, int placeId,
                                              final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();

        // The ad fields are nested in one map, which becomes the single body value adPara instead
        // of top-level fields.
        HashMap<String, Object> adPara = new HashMap<>();
        adPara.put("appKey", "");
        // The timestamp is the current epoch milliseconds as decimal text, taken when the method
        // runs; for example 1234 becomes "1234".
        adPara.put("timestamp", System.currentTimeMillis() + "");
        adPara.put("devInfo", XFDeviceInfoUtil.buildAdParams(width, height, densityDpi, placeId));

        params.putBody("adPara", adPara);

        // Posted with version 2 to the "public/getStartPageAds3" path under MANGA scope.
        return postMangaV1("public/getStartPageAds3", params, callback);
    }

    /**
     * 发帖
     *
     * @param mangaId  漫画ID
     * @param clubId   俱乐部Id
     * @param content  帖子内容
     * @param callback 执行回调
     */
    public static HttpRequest newPost(int mangaId, String clubId, String content, List<
            PictureInfoBean> pictures, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // mangaId is always sent as text, 0 included. The pictures list goes in as one body value.
        params.putBody("mangaId", String.valueOf(mangaId));
        params.putBody("clubId", clubId);
        params.putBody("content", content);
        params.putBody("pictures", pictures);

        return postClub("post/newPost", params, callback);
    }

    public static void getMessage(String version, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("version", version);

        // MANGA scope with executeNew; applyNewExecute adds the common headers before starting.
        getNewExecute(ApiScope.MANGA, "user/getMessage", params, callback);
    }

    /**
     * 获取系统消息
     *
     * @param lastTime
     * @param lastIds
     * @param callback
     */
    public static void getSystemMessagesV2(String lastTime, String lastIds, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Cursor paging: the caller passes the last seen time and ids back in, and this class
        // keeps no cursor of its own.
        params.put("lastTime", lastTime);
        params.put("lastIds", lastIds);

        requestClub("notification/getSystemMessages2", params, callback);
    }

    public static void getUserClubs(final int userId, final String lastTime, final String
            lastIds, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // userId becomes decimal text, and the cursor values pass through unchanged.
        params.put("userId", String.valueOf(userId));
        params.put("lastTime", lastTime);
        params.put("lastIds", lastIds);

        requestClub("user/clubs", params, callback);
    }

    public static void getMyIp(String myIpUrl, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The query carries ip=myip. The call uses getPublicUrl, so NONE scope keeps the literal
        // address while the common headers are still added.
        params.put("ip", "myip");
        getPublicUrl("http://ip-api.com/json/", params, callback);
    }

    /**
     * 获取评论
     *
     * @param mangaId
     * @param start
     * @param limit
     * @param sort
     * @param callback
     */
    public static void getComments(int mangaId, int start, int limit, int sort, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // All four values are sent as decimal text; sort is not validated here.
        params.put("mangaId", String.valueOf(mangaId));
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("sort", String.valueOf(sort));

        requestManga("manga/getComment", params, callback);
    }

    /**
     * 获取漫画排行
     *
     * @param sortType
     * @param callback
     */
    public static void getRank(int start, int limit, int sortType, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Offset paging plus sortType, all as text.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("sortType", String.valueOf(sortType));

        requestManga("manga/getRank", params, callback);
    }

    public static void getAdultRank(int start, int limit, int rankType, int rankCategoryId,
                                    final ApiListeners.ApiCallback callback) {
        // The adult ranking adds rankType and rankCategoryId to the same offset paging.
        RequestParams params = new RequestParams();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("rankType", String.valueOf(rankType));
        params.put("rankCategoryId", String.valueOf(rankCategoryId));

        requestManga("adult/manga/getRank", params, callback);
    }

    public static void getWatchers(int mangaId, final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // A single-id GET under MANGA scope.
        params.put("mangaId", String.valueOf(mangaId));
        requestManga("manga/getWatcher", params, callback);
    }

    /**
     * @param inputStream 图片输入流
     * @param callback    请求反馈接口
     * @return {@link com.brinotor.http.HttpRequest}
     */
    public static HttpRequest uploadImage(InputStream inputStream, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // The stream goes in as img next to the fixed form values t, aid and action. The stream is
        // passed along and never closed in this method.
        params.putStream("img", inputStream);
        params.put("t", "6");
        params.put("aid", "<FILE_SERVER_APP_ID>");
        params.put("action", "upload");
        return uploadToFileServer(params, callback);
    }

    /**
     * 向文件服务器发出上传请求
     *
     * @param params   基于{@link com.brinotor.http.core.RequestParams}
     * @param callback 回调
     * @return {@link com.brinotor.http.HttpRequest}
     */
    public static HttpRequest uploadToFileServer(RequestParams params, final ApiListeners.ApiCallback callback) {
        // Posts straight to fileServerBaseUrl + "apifileserver.ashx". Retry count and timeout are
        // set before finishRequest adds headers and executes, so both are in place when the
        // request starts.
        final HttpRequest request = new HttpRequest(ApiEndpoints.fileServerBaseUrl + "apifileserver.ashx", 1, params, callback);
        request.setRetryCount(1);
        request.setTimeout(0);
        return finishRequest(request);
    }

    private static HttpRequest sendPostImage(RequestParams params, final ApiListeners.ApiCallback callback) {
        // Same pattern as uploadToFileServer, pointed at postImageBaseUrl +
        // "v1/user/savePostImage".
        final HttpRequest request = new HttpRequest(ApiEndpoints.postImageBaseUrl + "v1/user/savePostImage", 1, params, callback);
        request.setRetryCount(1);
        request.setTimeout(0);
        return finishRequest(request);
    }

    public static HttpRequest submitOpinion(final List<String> images, final String content, final String contact,
                                            final int feedbackType, final String device, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The image list is one body value. feedbackType becomes text under type, and device goes
        // under deviceModel.
        params.putBody("imageList", images);
        params.putBody("content", content);
        params.putBody("contact", contact);
        params.putBody("type", String.valueOf(feedbackType));
        params.putBody("deviceModel", device);

        return postMangaV1("user/opinion", params, callback);
    }

    public static void verifyPassword(String oldPassword, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        try {
            // If encryption throws, the error is only logged and the post still goes out without
            // userPassword.
            params.putBody("userPassword", DesCipherUtils.encryptDes(oldPassword, "<DES_KEY>"));
        } catch (Exception e) {
            LogUtils.e(e);
        }

        postMangaV1("user/verifyPassword", params, callback);
    }

    public static void changePassword(String key, final String modifiedPassword,
                                      final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        try {
            // key is added before the encryption, so a failed encryption still posts key but no
            // newPassword.
            params.putBody("key", key);
            params.putBody("newPassword", DesCipherUtils.encryptDes(modifiedPassword, "<DES_KEY>"));
        } catch (Exception e) {
            LogUtils.e(e);
        }

        postMangaV1("user/changePwd", params, callback);
    }

    public static void forgotPassword(String phoneOrEmail, String verificationCode, String key,
                                      int verificationMode, final ApiListeners.ApiCallback
                                              callback) {
        RequestParams params = new RequestParams();
        try {
            // phoneOrEmail is encrypted first. If that throws, none of the later fields are added
            // and an empty body is posted.
            params.putBody("phoneOrEmail", DesCipherUtils.encryptDes(phoneOrEmail, "<DES_KEY>"));
            params.putBody("verificationCode", verificationCode);
            params.putBody("key", key);
            params.putBody("verificationMode", String.valueOf(verificationMode));
        } catch (Exception e) {
            LogUtils.e(e);
        }

        postMangaV1("user/forgotPassword", params, callback);
    }

    public static void purchaseChapter(int mangaId, Integer[] chapterIds, ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The chapterIds array is one body value. purchaseWholeChapter below sends the same shape
        // to a different path.
        params.putBody("chapterIds", chapterIds);
        params.putBody("mangaId", String.valueOf(mangaId));
        postMangaV1("manga/purchaseChapter", params, callback);
    }

    public static void purchaseWholeChapter(int mangaId, Integer[] chapterIds, ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Same body as purchaseChapter; only the path differs.
        params.putBody("chapterIds", chapterIds);
        params.putBody("mangaId", String.valueOf(mangaId));
        postMangaV1("manga/purchaseWholeChapter", params, callback);
    }

    public static void getOriginal(int start, int limit, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // getOriginal, getOver and getRelease share offset paging and differ only in path.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestManga("manga/getOriginal", params, callback);
    }

    public static void getOver(int start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestManga("manga/getOver", params, callback);
    }

    public static void getRelease(int start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestManga("manga/getRelease", params, callback);
    }

    public static void getPayedManga(int type, int start, int limit, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // type becomes decimal text next to the paging values.
        params.put("type", String.valueOf(type));
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestManga("user/getPayedManga", params, callback);
    }

    public static void getPay(int start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("start", String.valueOf(start));
        // Offset paging under MANGA scope.
        params.put("limit", String.valueOf(limit));

        requestManga("manga/getPay", params, callback);
    }

    public static void getHotComment(int mangaId, int userId, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // Both ids are sent as text even when 0.
        params.put("mangaId", String.valueOf(mangaId));
        params.put("userId", String.valueOf(userId));

        requestManga("manga/getHotComment", params, callback);
    }

    public static void getCollect(String version, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Requests the "user/getCollect2" path with the caller's version.
        params.put("version", version);

        requestManga("user/getCollect2", params, callback);
    }

    public static void getGiftRecord(final int start, final int limit, final int userId,
                                     final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // Gift records are fetched from the club host, though the path begins with "game/".
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("userId", String.valueOf(userId));

        requestClub("game/GetGiftRecord", params, callback);
    }

    public static void getGiftCenter(final int start, final int limit, final ApiListeners
            .ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // Offset paging on the club host.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestClub("game/getGiftCenter", params, callback);
    }

    public static void getGiftCoins(final String start, final int limit, final int inType,
                                    final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // start is a String cursor here, while limit and inType are ints; inType is sent as
        // dataType.
        params.put("start", start);
        params.put("limit", String.valueOf(limit));
        params.put("dataType", String.valueOf(inType));

        dispatchDefault(ApiScope.SUB_ACCOUNT, "wallet/v1/wallet/getGiftCoins", params, callback);
    }

    public static void getGiftActivity(final int activityId, final ApiListeners.ApiCallback
            callback) {
        final RequestParams params = new RequestParams();
        // activityId is sent under activityType.
        params.put("activityType", String.valueOf(activityId));

        requestManga("public/getGiftActivity", params, callback);
    }

    public static void getRecommendedGame(int mid, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // getRecommendedGame and getActivityInfo both send a single mid under MANGA scope.
        params.put("mid", String.valueOf(mid));

        requestManga("public/getRecommendedGame", params, callback);
    }

    public static void getActivityInfo(int mid, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Same shape as getRecommendedGame.
        params.put("mid", String.valueOf(mid));

        requestManga("public/getActivityInfo", params, callback);
    }

    public static HttpRequest getMangaRead(int mangaId, int sectionNumber, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mangaId", String.valueOf(mangaId));
        params.put("mangaSectionId", String.valueOf(sectionNumber));
        // netType is read from AppConfig.currentNetworkType when the call is made. imageQuality
        // and loadreal are fixed values.
        params.put("netType", AppConfig.currentNetworkType + "");
        params.put("imageQuality", "2");
        params.put("loadreal", "1");

        // Unlike getSectionDownloadInfo, reading starts with executeNew.
        return getNewExecute(ApiScope.MANGA, "manga/getRead", params, callback);
    }

    public static HttpRequest getSectionDownloadInfo(int mangaId, int sectionNumberOfMangaSection, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mangaId", String.valueOf(mangaId));
        params.put("mangaSectionId", String.valueOf(sectionNumberOfMangaSection));
        // The query matches getMangaRead, but it goes through requestManga and so starts with
        // plain execute.
        params.put("netType", AppConfig.currentNetworkType + "");
        params.put("imageQuality", "2");
        params.put("loadreal", "1");

        return requestManga("manga/getSectionDownloadInfo", params, callback);
    }

    public static HttpRequest getBarrage(int mangaId, int sectionId, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mangaId", String.valueOf(mangaId));
        // Both ids are sent as text in a GET.
        params.put("sectionId", String.valueOf(sectionId));

        return requestManga("manga/getBarrage", params, callback);
    }

    public static void getDiscoverFollowing(String prefix, int start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // prefix filters by name start, combined with offset paging.
        params.put("prefix", prefix);
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        requestClub("discover/getFollowing", params, callback);
    }

    public static void getDiscoverFollowers(String prefix, int start, int limit, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Same query as getDiscoverFollowing on the followers path.
        params.put("prefix", prefix);
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        requestClub("discover/getFollowers", params, callback);
    }

    /**
     * 根据用户id获取用户
     *
     * @param userId
     * @param callback
     */
    public static void getUser(int userId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Read from the club host.
        params.put("userId", String.valueOf(userId));
        requestClub("user/getUser", params, callback);
    }

    /**
     * 搜索用户
     *
     * @param prefix   搜索的内容
     * @param start    开始刷新位置
     * @param limit    每页刷新数量
     * @param callback 回调接口
     */
    public static void searchClubUsers(String clubId, String prefix, int start, int limit, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // clubId scopes the prefix search.
        params.put("clubId", clubId);
        params.put("prefix", prefix);
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        requestClub("discover/searchClubUser", params, callback);
    }

    public static void getClubUsers(String clubId, String lastTime, String lastIds, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Cursor paging by lastTime and lastIds within a club.
        params.put("clubId", clubId);
        params.put("lastTime", lastTime);
        params.put("lastIds", lastIds);
        requestClub("club/getUsersByClub", params, callback);
    }

    /**
     * 获取更新
     *
     * @param start
     * @param limit
     * @param callback
     */
    public static void getUpdate(int start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Offset paging under MANGA scope.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestManga("manga/getUpdate", params, callback);
    }

    public static void getAdultUpdate(int start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The adult update list uses the same paging with an "adult/" path.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestManga("adult/manga/getUpdate", params, callback);
    }

    public static void getSections(int mangaId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // A single mangaId GET.
        params.put("mangaId", String.valueOf(mangaId));

        requestManga("manga/getSections", params, callback);
    }

    public static HttpRequest getSectionMangaList(int sectionId, int start, int limit,
                                                  ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // MANGA_V2 scope, so the URL has "v2/" after mangaBaseUrl.
        params.put("sectionId", String.valueOf(sectionId));
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        return requestMangaV2("manga/getSectionMangaList", params, callback);
    }

    public static void commentManga(int mangaId, String userName, String content, ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Comment fields go in the body and are posted with version 2.
        params.putBody("mangaId", String.valueOf(mangaId));
        params.putBody("userName", userName);
        params.putBody("commentContent", content);
        postMangaV1("manga/comment", params, callback);
    }

    public static HttpRequest rateManga(int rating, int mangaId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // rating is sent as mangaGrade text, and the request handle is returned.
        params.putBody("mangaGrade", String.valueOf(rating));
        params.putBody("mangaId", String.valueOf(mangaId));
        return postMangaV1("manga/mangaGrade", params, callback);
    }

    public static void evaluateManga(int mangaId, int mangaStyle, int mangaDrama, int mangaWhoset,
                                     int mangaConnotation, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Sent with postDefaultType, a POST to baseUrl + "v1/manga/evaluate" with version 2 — the
        // only POST in this class under DEFAULT scope.
        params.put("mangaId", String.valueOf(mangaId));
        params.put("mangaStyle", String.valueOf(mangaStyle));
        params.put("mangaDrama", String.valueOf(mangaDrama));
        params.put("mangaWhoset", String.valueOf(mangaWhoset));
        params.put("mangaConnotation", String.valueOf(mangaConnotation));
        postDefaultType("manga/evaluate", params, callback);
    }

    public static void getSubcomments(int commentId, int sort, int page, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("commentId", String.valueOf(commentId));
        params.put("sort", String.valueOf(sort));
        params.put("page", String.valueOf(page));

        // requestDefault sends a GET to baseUrl + "v1/manga/getSubcomment", using baseUrl rather
        // than mangaBaseUrl.
        requestDefault("manga/getSubcomment", params, callback);
    }

    public static void getChapterComments(int chapterId, int start, int limit, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Comments are listed per chapter with offset paging.
        params.put("chapterId", String.valueOf(chapterId));
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestManga("manga/getCommentByChapter", params, callback);
    }

    public static void getCommentDialogDetail(int start, int limit, int commentId, int topicId, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The four values identify the dialog and page it.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("commentId", String.valueOf(commentId));
        params.put("topicId", String.valueOf(topicId));

        requestManga("manga/getCommentDialogDetail", params, callback);
    }

    public static void chapterComment(int chapterId, String userName, String content, ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Same body as commentManga, keyed by chapterId.
        params.putBody("chapterId", String.valueOf(chapterId));
        params.putBody("userName", userName);
        params.putBody("commentContent", content);
        postMangaV1("manga/chapterComment", params, callback);
    }

    public static void replyComment(int mangaId, int topicId, int commentId, String userName, String
            toUserId, String toUserName, String content, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.putBody("mangaId", String.valueOf(mangaId));
        params.putBody("topicId", String.valueOf(topicId));
        params.putBody("commentId", String.valueOf(commentId));
        params.putBody("userName", userName);
        // toUserId is already a String. String.valueOf leaves it as is, except that null becomes
        // the text "null".
        params.putBody("toUserId", String.valueOf(toUserId));
        params.putBody("toUserName", toUserName);
        params.putBody("commentContent", content);
        postMangaV1("manga/replyComment", params, callback);
    }

    public static void praiseComment(int commentNumber, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // praiseComment and cancelCommentPraise send the same single commentId body.
        params.putBody("commentId", String.valueOf(commentNumber));
        postMangaV1("manga/praiseComment", params, callback);
    }

    public static void deleteComment(int commentId, int topicId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Both ids are posted as text.
        params.putBody("commentId", String.valueOf(commentId));
        params.putBody("topicId", String.valueOf(topicId));
        postMangaV1("manga/deleteComment", params, callback);
    }

    public static void getCommentTotal(final int mangaId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // A single mangaId GET.
        params.put("mangaId", String.valueOf(mangaId));
        requestManga("manga/getCommentTotal", params, callback);
    }

    public static void cancelCommentPraise(int commentNumber, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // The mirror of praiseComment, on the cancel path.
        params.putBody("commentId", String.valueOf(commentNumber));
        postMangaV1("manga/cancelCommentPraise", params, callback);
    }

    /**
     * 创建匿名用户
     *
     * @param callback 请求反馈接口
     */
    public static HttpRequest createAnonyUser(final ApiListeners.ApiCallback callback) {
        // Posted with an empty body. createAnonyUserV2 differs only in its path.
        return postMangaV1("user/createAnonyUser", new RequestParams(), callback);
    }

    public static HttpRequest createAnonyUserV2(final ApiListeners.ApiCallback callback) {
        // Same empty-body post as createAnonyUser.
        return postMangaV1("user/createAnonyUser2", new RequestParams(), callback);
    }

    public static void noticeRefreshVip(final ApiListeners.ApiCallback callback) {
        // An empty-body post whose result comes only through the callback.
        postMangaV1("user/noticeRefreshUserVip", new RequestParams(), callback);
    }

    public static void registerDevice(final String userId, final String userType, final
    String deviceId, final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // The three values are gathered in a map, turned into JSON with FastJsonTools,
        // DES-encrypted, and sent as the single body field r.
        final HashMap<String, String> deviceInfo = new HashMap<>();
        deviceInfo.put("userId", userId);
        deviceInfo.put("userType", userType);
        deviceInfo.put("deviceId", deviceId);
        try {
            // Any exception from serializing or encrypting is swallowed, and the post goes out
            // without r.
            params.putBody("r", (DesCipherUtils.encryptDes(FastJsonTools.toJson(deviceInfo), "<DES_KEY>")));
        } catch (Exception e) {
        }
        postMangaV1("public/rgt", params, callback);
    }

    public static HttpRequest getAdultCategory(final int start, final int limit, final int sort,
                                               final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // Offset paging plus sort for the adult category list.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("sort", String.valueOf(sort));

        return requestManga("adult/manga/getCategory", params, callback);
    }

    public static HttpRequest getAdultCategoryMangas(int start, int limit, int categoryId, int
            sort, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // categoryId narrows the same paging.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("categoryId", String.valueOf(categoryId));
        params.put("sort", String.valueOf(sort));

        return requestManga("adult/manga/getCategoryMangas", params, callback);
    }

    public static void getPrivacyConfig(final ApiListeners.ApiCallback callback) {
        // An empty GET under MANGA scope.
        final RequestParams params = new RequestParams();

        requestManga("user/getPrivacyConfig", params, callback);
    }

    public static void modifyPrivacyConfig(final int isShowReadhistoryMoment, final int
            isShowCollectionMoment, final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // The ints are put into the body as ints, not text. isShowCollectionMoment is sent under
        // isShowCollectMoment.
        params.putBody("isShowReadhistoryMoment", isShowReadhistoryMoment);
        params.putBody("isShowCollectMoment", isShowCollectionMoment);

        postMangaV1("user/modifyPrivacyConfig", params, callback);
    }

    public static void modifyMangaAutoPayed(int mangaId, int status, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // status becomes text next to mangaId.
        params.putBody("mangaId", String.valueOf(mangaId));
        params.putBody("status", String.valueOf(status));

        postMangaV1("user/modifyMangaAutoPayed", params, callback);
    }

    public static void mergeUser(int fromUserId, int toUserId, int importType, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // All three ids are posted as text.
        params.putBody("fromUserId", String.valueOf(fromUserId));
        params.putBody("toUserId", String.valueOf(toUserId));
        params.putBody("importType", String.valueOf(importType));

        postMangaV1("user/merge", params, callback);
    }

    public static void randModifyUserHead(String headImageUrl, final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // The URL is sent under headimageUrl, lower-case i.
        params.putBody("headimageUrl", headImageUrl);
        postMangaV1("user/randModifyUserHead", params, callback);
    }

    public static void saveHeadImage(final ApiListeners.ApiCallback callback) {
        // postManga goes through enqueueRequest: a POST with one retry, zero timeout, and no
        // setVersion call, unlike postMangaV1.
        postManga("user/saveHeadimage", new RequestParams(), callback);
    }

    @Deprecated
    public static void getMentions(int start, int limit, final ApiListeners.ApiCallback callback) {
        // Offset paging on the club host.
        RequestParams params = new RequestParams();
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestClub("notification/mentions", params, callback);
    }

    public static void getFollowers(String strTime, String idsString, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Each cursor method passes lastTime and lastIds straight through; the class tracks no
        // cursor.
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("my/getFollowers", params, callback);
    }

    public static void getFollowing(String strTime, String idsString, final ApiListeners
            .ApiCallback callback) {
        // Same cursor shape as getFollowers.
        RequestParams params = new RequestParams();
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("my/getFollowing", params, callback);
    }

    public static void getFollowingMoments(String strTime, String idsString, final
    ApiListeners.ApiCallback callback) {
        // Same cursor shape on the moments path.
        RequestParams params = new RequestParams();
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("my/getMomentsOfFollowing", params, callback);
    }

    public static void getPersonalMoments(int userId, String lastTime, String lastIds, final
    ApiListeners.ApiCallback callback) {
        // Adds userId to the cursor query.
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));
        params.put("lastTime", lastTime);
        params.put("lastIds", lastIds);

        requestClub("user/getMoments", params, callback);
    }

    public static void getMyComments(String strTime, String idsString, final ApiListeners
            .ApiCallback callback) {
        // Cursor paging over the current user's comments.
        RequestParams params = new RequestParams();
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("my/getComments", params, callback);
    }

    public static HttpRequest getFollowingUserClubs(String strTime, String idsString, final
    ApiListeners.ApiCallback callback) {
        // Returns the request handle, unlike the neighbouring cursor methods.
        RequestParams params = new RequestParams();
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        return requestClub("my/getfavoriteClubs", params, callback);
    }

    public static void getMyPosts(String strTime, String idsString, final ApiListeners
            .ApiCallback callback) {
        // Cursor paging on the "user/myPosts" path.
        RequestParams params = new RequestParams();
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("user/myPosts", params, callback);
    }

    @Deprecated
    public static void getNewActives(String strTime, String idsString, final ApiListeners
            .ApiCallback callback) {
        // The older cursor list kept under @Deprecated.
        RequestParams params = new RequestParams();
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("user/newActives", params, callback);
    }

    @Deprecated
    public static void getNewPosts(int userId, int start, int limit, final ApiListeners
            .ApiCallback callback) {
        // Mixes userId with offset paging.
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestClub("user/newPosts", params, callback);
    }

    @Deprecated
    public static void getUserPosts(int userId, final ApiListeners.ApiCallback callback) {
        // Sends only userId.
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));

        requestClub("user/unMyPosts", params, callback);
    }

    public static HttpRequest getPost(String postId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // postId is passed as given, since ids on the club host are strings.
        params.put("postId", postId);

        return requestClub("post/getPost", params, callback);
    }

    public static void getClubPosts(String clubId, String lastIds, String lastTime, final
    ApiListeners.ApiCallback callback) {
        // The argument order is lastIds before lastTime, the reverse of getReplies.
        RequestParams params = new RequestParams();
        params.put("clubId", clubId);
        params.put("lastIds", lastIds);
        params.put("lastTime", lastTime);

        requestClub("post/getPostsByClub", params, callback);
    }

    public static HttpRequest getHotReplies(String postId, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // limit caps how many hot replies are returned.
        params.put("postId", postId);
        params.put("limit", String.valueOf(limit));

        return requestClub("post/getHotRepliesByPost", params, callback);
    }

    public static void getReplies(String postId, String lastTime, String lastIds, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Cursor paging over a post's replies.
        params.put("postId", postId);
        params.put("lastTime", lastTime);
        params.put("lastIds", lastIds);

        requestClub("post/getRepliesByPost", params, callback);
    }

    public static void getRepliesBySession(String sessionId, int start, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Paging is by session with an offset start.
        params.put("sessionId", sessionId);
        params.put("start", String.valueOf(start));

        requestClub("post/getRepliesBySession", params, callback);
    }

    public static void newReply(String parentPostId, String content, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The body key is ParentPostId with a capital P.
        params.putBody("ParentPostId", parentPostId);
        params.putBody("content", content);
        postClub("post/newReply", params, callback);
    }

    public static void likePost(String postId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // likePost and unlikePost post the same single postId body.
        params.putBody("postId", postId);
        postClub("post/like", params, callback);
    }

    public static void unlikePost(String postId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The mirror of likePost.
        params.putBody("postId", postId);
        postClub("post/unlike", params, callback);
    }

    public static void deletePost(String postId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // A single postId posted to the club host.
        params.putBody("postId", postId);
        postClub("post/deletePost", params, callback);
    }

    public static void recommendManga(int mangaId, int type, ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // A GET with mangaId and type as text.
        params.put("mangaId", String.valueOf(mangaId));
        params.put("type", String.valueOf(type));

        requestManga("manga/recommend", params, callback);
    }

    public static void getReadRecommend(int mangaId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // A POST with mangaId in the body, while recommendManga uses a GET query.
        params.putBody("mangaId", String.valueOf(mangaId));
        postMangaV1("manga/readRecommend", params, callback);
    }

    public static void getReadHistory(String version, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // version is passed through as given.
        params.put("version", version);

        requestManga("user/getReadhistory", params, callback);
    }

    public static void saveCollect(final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Empty params posted with version 2 and started by executeNew through sendNewExecute.
        sendNewExecute(ApiScope.MANGA, "user/saveCollect", params, callback);
    }

    public static void saveReadHistory(final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Same route as saveCollect on the read-history path.
        sendNewExecute(ApiScope.MANGA, "user/saveReadhistory", params, callback);
    }

    public static void saveImReadHistory(ArrayList<HashMap<String, Object>> readHistoryInfo,
                                         final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The list of maps is one body value under readhistoryInfo.
        params.putBody("readhistoryInfo", readHistoryInfo);
        postMangaV1("user/saveImReadhistory", params, callback);
    }

    public static void getBanner(int type, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // type becomes decimal text.
        params.put("type", String.valueOf(type));

        requestManga("public/getBanner", params, callback);
    }

    public static HttpRequest getHotPosts(int start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Offset paging for hot posts on the club host.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        return requestClub("global/hotPosts", params, callback);
    }

    public static void searchPosts(String keyword, int start, int limit, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("start", String.valueOf(start));
        // As in searchManga, a limit of 0 is left out. The search text goes under keyword,
        // singular.
        if (limit != 0) {
            params.put("limit", String.valueOf(limit));
        }

        requestClub("discover/getPosts", params, callback);
    }

    public static void searchMangaByCategory(String category, int sort, int start, int limit, ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // category is a String and the other three are ints sent as text.
        params.put("category", category);
        params.put("sort", String.valueOf(sort));
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestManga("manga/search", params, callback);
    }

    public static void getUserMessages(String strTime, String idsString, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Cursor paging over user messages.
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("notification/getUserMessages", params, callback);
    }

    public static void getMessagesTotal(final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // An empty GET on the club host.
        requestClub("notification/getMessagesTotal", params, callback);
    }

    public static void clearNewFollowerFlags(final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // An empty POST on the club host.
        postClub("user/clearNewFollowerFlags", params, callback);
    }

    public static void getSystemMessages(String strTime, String idsString, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Uses the "notification/systemMessages" path; getSystemMessagesV2 uses
        // "getSystemMessages2".
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("notification/systemMessages", params, callback);
    }

    public static void getLikeNotifications(int start, int limit, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // Offset paging over like notifications.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));

        requestClub("notification/likes", params, callback);
    }

    /**
     * 获取用户信息.
     *
     * @param callback
     */
    public static void getUserInfo(final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // An empty GET under MANGA scope.
        requestManga("user/getUserInfo", params, callback);
    }

    public static void getVerificationCode(final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // An empty GET; no phone or mail is attached here.
        requestManga("user/getVerificationCode", params, callback);
    }

    /**
     * 登录.
     *
     * @param userName
     * @param userPassword
     * @param mode
     * @param callback
     */
    public static HttpRequest login(String userName, String userPassword, int mode, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Unlike verifyPassword, a failed encryption is passed to the callback as an
        // AppCodeException with the exception message, and no request is sent, hence the null
        // return.
        try {
            params.putBody("userName", DesCipherUtils.encryptDes(userName, "<DES_KEY>"));
            params.putBody("userPassword", DesCipherUtils.encryptDes(userPassword, "<DES_KEY>"));
            // mode is appended as text; 0 becomes "0".
            params.putBody("mode", mode + "");
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onCustomException("AppCodeException", e.getMessage());
            return null;
        }
        // Posted with version 2 to mangaBaseUrl + "v1/adult/user/login".
        return postMangaV1("adult/user/login", params, callback);
    }

    public static HttpRequest thirdLogin(final int bindType, final String bindId, final String
            bindName, final String bindHeadimageUrl, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        try {
            // All four binding fields are encrypted, with bindType turned into text first. Failure
            // follows the same callback-and-null path as login.
            params.putBody("bindType", DesCipherUtils.encryptDes(bindType + "", "<DES_KEY>"));
            params.putBody("bindId", DesCipherUtils.encryptDes(bindId, "<DES_KEY>"));
            params.putBody("bindName", DesCipherUtils.encryptDes(bindName, "<DES_KEY>"));
            params.putBody("bindHeadimageUrl", DesCipherUtils.encryptDes(bindHeadimageUrl, "<DES_KEY>"));
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onCustomException("AppCodeException", e.getMessage());
            return null;
        }
        // The request handle is returned so the caller can follow the login.
        return postMangaV1("user/thirdLogin", params, callback);
    }

    public static void bindAccount(final int bindType, final String bindId, final String
            bindName, final String bindHeadimageUrl, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        try {
            // Same encryption and failure handling as thirdLogin, but the method returns nothing.
            params.putBody("bindType", DesCipherUtils.encryptDes(bindType + "", "<DES_KEY>"));
            params.putBody("bindId", DesCipherUtils.encryptDes(bindId, "<DES_KEY>"));
            params.putBody("bindName", DesCipherUtils.encryptDes(bindName, "<DES_KEY>"));
            params.putBody("bindHeadimageUrl", DesCipherUtils.encryptDes(bindHeadimageUrl, "<DES_KEY>"));
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onCustomException("AppCodeException", e.getMessage());
            return;
        }
        postMangaV1("user/bindAccount", params, callback);
    }

    /**
     * 注册用户
     *
     * @param user
     * @see RegisterUserBean
     */
    public static HttpRequest register(RegisterUserBean user, final ApiListeners.ApiCallback
            callback) {
        // A null user returns null without calling the callback or sending anything.
        if (user == null) {
            return null;
        }
        RequestParams params = new RequestParams();
        try {
            // Each optional field is added only when StringUtils.isEmpty reports it non-empty, so
            // blank values are left out, not sent empty.
            if (!StringUtils.isEmpty(user.getUserMailbox())) {
                params.putBody("userMailbox", DesCipherUtils.encryptDes(user.getUserMailbox(), "<DES_KEY>"));
            }
            if (!StringUtils.isEmpty(user.getNickName())) {
                params.putBody("nickName", DesCipherUtils.encryptDes(user.getNickName(), "<DES_KEY>"));
            }
            if (!StringUtils.isEmpty(user.getUserName())) {
                params.putBody("userName", DesCipherUtils.encryptDes(user.getUserName(), "<DES_KEY>"));
            }
            if (!StringUtils.isEmpty(user.getUserPassword())) {
                params.putBody("userPassword", DesCipherUtils.encryptDes(user.getUserPassword(), "<DES_KEY>"));
            }
            if (!StringUtils.isEmpty(user.getTelephone())) {
                // phoneCodeVerify is sent only with a telephone; without a phone it is omitted.
                params.putBody("telephone", DesCipherUtils.encryptDes(user.getTelephone(), "<DES_KEY>"));
                params.putBody("phoneCodeVerify", String.valueOf(user.getPhoneCodeVerify()));
            }
            if (!StringUtils.isEmpty(user.getAreaCode())) {
                params.putBody("areaCode", user.getAreaCode());
            }
            if (!StringUtils.isEmpty(user.getVerificationCode())) {
                params.putBody("verificationCode", user.getVerificationCode());
            }
            // mode and key are always added, whatever the other fields hold.
            params.putBody("mode", String.valueOf(user.getMode()));
            params.putBody("key", user.getKey());
        } catch (Exception e) {
            LogUtils.e(e);
            callback.onCustomException("AppCodeException", e.getMessage());
            return null;
        }

        // Posted with version 2 to the "adult/user/register" path.
        return postMangaV1("adult/user/register", params, callback);
    }

    public static void getShareDetail(final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // An empty GET under MANGA scope.
        requestManga("user/getShareDetail", params, callback);
    }

    public static void getRegistrationRule(final ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // An empty GET for the registration rule.
        requestManga("user/getRegistrationRule", params, callback);
    }

    /**
     * 获取漫画详情
     *
     * @param mangaId  漫画ID
     * @param callback 执行回调
     */
    public static void getMangaDetail(final int mangaId, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // mangaId becomes decimal text in the query.
        params.put("mangaId", String.valueOf(mangaId));
        requestManga("manga/getDetail", params, callback);
    }

    public static void getMangaHideDetail(String mangaId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Here mangaId is already a String and is passed as is.
        params.put("mangaId", mangaId);

        requestManga("manga/getMangaHideDetail", params, callback);
    }

    public static HttpRequest getMultiAdsByView(String viewName, int mangaId, final ApiListeners
            .ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.put("viewName", viewName);
        //部分广告无需传入mangaId
        if (mangaId != -1) {
            params.put("mangaId", String.valueOf(mangaId));
        }
        // All ad strategy lookups go to "public/getMultiAdsStrategy" under MANGA scope with
        // executeNew, and differ only in their query.
        return getNewExecute(ApiScope.MANGA, "public/getMultiAdsStrategy", params, callback);
    }

    public static HttpRequest getMultiAds(String viewName, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Carries viewName alone.
        params.put("viewName", viewName);
        return getNewExecute(ApiScope.MANGA, "public/getMultiAdsStrategy", params, callback);
    }

    public static void getGameHome(String gameId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // gameId is a String passed as given.
        params.put("gameId", gameId);
        requestClub("game/getGameHome", params, callback);
    }

    public static void getMyGame(final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // An empty GET on the club host.
        requestClub("recommend/myGame", params, callback);
    }

    public static void getMyGameInfos(List<String> gameIds, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The id list is one body value.
        params.putBody("gameIds", gameIds);
        postClub("recommend/myGame/gameInfos", params, callback);
    }

    public static void getGameCenter(final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // An empty GET on the club host.
        requestClub("game/getGameCenter", params, callback);
    }

    public static void getGameClubInfo(int start, int limit, int userId, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // Offset paging plus userId.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        params.put("userId", String.valueOf(userId));
        requestClub("game/GetClubInfo", params, callback);
    }

    public static void getGiftsGame(int start, int limit, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // Offset paging for gift games.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        requestClub("game/GetGiftsGame", params, callback);
    }

    public static void getGiftKey(String giftId, int userId, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // giftId as given, userId as text.
        params.put("giftId", giftId);
        params.put("userId", String.valueOf(userId));
        requestClub("game/GetGiftKey", params, callback);
    }

    public static void getGiftDetails(String giftId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // A single giftId GET.
        params.put("giftId", giftId);
        requestClub("game/getGiftDetails", params, callback);
    }

    public static HttpRequest getPublicXfConfig(String url, final ApiListeners.ApiCallback
            callback) {
        // url must be absolute, because getXfRequest uses NONE scope.
        return getXfRequest(url, new RequestParams(), callback);
    }

    public static HttpRequest getClubMultiAds(String viewName, String clubId, final
    ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // Sent to the same strategy endpoint as the other ad lookups, with clubId in place of
        // mangaId.
        params.put("viewName", viewName);
        params.put("clubId", clubId);

        return getNewExecute(ApiScope.MANGA, "public/getMultiAdsStrategy", params, callback);
    }

    public static HttpRequest getAdultHome(int type, final ApiListeners.ApiCallback
            callback) {
        final RequestParams params = new RequestParams();
        // type becomes text on the "adult/public/getHome" path.
        params.put("type", String.valueOf(type));
        return requestManga("adult/public/getHome", params, callback);
    }

    /**
     * 登出
     *
     * @param anonyUserId
     * @param callback
     */
    public static void logout(int anonyUserId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // anonyUserId is posted as text.
        params.putBody("anonyUserId", String.valueOf(anonyUserId));
        postMangaV1("user/logout", params, callback);
    }

    public static void getMyVipTopic(ApiListeners.ApiCallback callback) {
        final RequestParams params = new RequestParams();
        // An empty GET under MANGA_V2 scope.
        requestMangaV2("public/getMyVipTopic", params, callback);
    }

    public static void getVipOpenPayInfo(final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // An empty GET to subAccountBaseUrl + "vip/v1/vip/getVipOpenPayInfo".
        dispatchDefault(ApiScope.SUB_ACCOUNT, "vip/v1/vip/getVipOpenPayInfo", params, callback);
    }

    /**
     * 修改用户信息，为null的字段不提交
     */
    public static void modifyUserInfo(String head,
                                      String nick,
                                      String sex,
                                      String job,
                                      String brithday,
                                      String personalStatus,
                                      int[] interestedType, final ApiListeners
                                              .ApiCallback callback) {
        RequestParams params = new RequestParams();

        // Only null is checked, so an empty string is still sent. The int array goes in as one
        // value under interestserId.
        if (head != null)
            params.putBody("headimageUrl", head);
        if (nick != null)
            params.putBody("nickname", nick);
        if (sex != null)
            params.putBody("sex", sex);
        if (job != null)
            params.putBody("job", job);
        if (brithday != null)
            params.putBody("birthday", brithday);
        if (personalStatus != null)
            params.putBody("personalStatus", personalStatus);
        if (interestedType != null)
            params.putBody("interestserId", interestedType);

        // Posted with version 2 under MANGA scope.
        postMangaV1("user/modifyUserInfo", params, callback);
    }

    /**
     * 添加关注.
     *
     * @param userId
     * @param callback
     */
    public static void followUser(int userId, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // userId is turned into text by concatenation, giving the same result as String.valueOf.
        params.putBody("userId", "" + userId);
        postClub("user/follow", params, callback);
    }

    public static void unfollow(int userId, ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.putBody("userId", String.valueOf(userId));
        // The path uses a capital U in "Unfollow".
        postClub("user/Unfollow", params, callback);
    }

    public static void getLikes(String strTime, String idsString, final ApiListeners.ApiCallback
            callback) {
        RequestParams params = new RequestParams();
        // Cursor paging over likes.
        params.put("lastTime", strTime);
        params.put("lastIds", idsString);

        requestClub("my/getLikes", params, callback);
    }

    public static void bindPhone(String appKey, String areaCode, String telephone, int smsProvider, String verificationCode, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // appKey, areaCode and smsProvider are added before the telephone encryption. If it
        // throws, they are posted without telephone or verificationCode.
        try {
            params.putBody("appKey", appKey);
            params.putBody("areaCode", areaCode);
            params.putBody("smsProvider", String.valueOf(smsProvider));
            params.putBody("telephone", (DesCipherUtils.encryptDes(telephone, "<DES_KEY>")));
            params.putBody("verificationCode", verificationCode);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        postMangaV1("user/bindPhone", params, callback);
    }

    /**
     * 修改绑定的手机
     *
     * @param areaCode
     * @param telephone
     * @param smsProvider
     * @param verificationCode
     * @param appKey
     * @param oldareaCode
     * @param oldtelephone
     * @param key
     * @param callback
     */
    public static void modifyBindPhone(String areaCode,
                                       String telephone,
                                       int smsProvider,
                                       String verificationCode,
                                       String appKey,
                                       String oldareaCode,
                                       String oldtelephone,
                                       String key,
                                       final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Two numbers are encrypted in turn. If the old one fails, oldTelephone and key are
        // missing and the post still goes.
        try {
            params.putBody("appKey", appKey);
            params.putBody("areaCode", areaCode);
            params.putBody("smsProvider", String.valueOf(smsProvider));
            params.putBody("telephone", (DesCipherUtils.encryptDes(telephone, "<DES_KEY>")));
            params.putBody("verificationCode", verificationCode);
            params.putBody("oldAreaCode", oldareaCode);
            params.putBody("oldTelephone", (DesCipherUtils.encryptDes(oldtelephone, "<DES_KEY>")));
            params.putBody("key", key);
        } catch (Exception e) {
            LogUtils.e(e);
        }

        postMangaV1("user/modifyBindPhone", params, callback);
    }

    /**
     * 通过手机重置密码
     *
     * @param key
     * @param areaCode
     * @param telephone
     * @param newPassword 新密码
     * @param callback
     */
    public static void resetPhonePwd(String key, String areaCode, String telephone, String newPassword, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The new password goes under newPassWord with a capital W and is encrypted like
        // telephone.
        try {
            params.putBody("key", key);
            params.putBody("areaCode", (areaCode));
            params.putBody("telephone", (DesCipherUtils.encryptDes(telephone, "<DES_KEY>")));
            params.putBody("newPassWord", (DesCipherUtils.encryptDes(newPassword, "<DES_KEY>")));
        } catch (Exception e) {
            LogUtils.e(e);
        }

        postMangaV1("user/phoneResetPwd", params, callback);
    }

    /**
     * 通过邮箱找回密码
     *
     * @param userMailbox 邮箱
     * @param callback
     */
    public static void resetPwd(String userMailbox, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // The mailbox is sent unencrypted, unlike the userMailbox field in register.
        params.putBody("userMailbox", userMailbox);

        postMangaV1("user/resetPwd", params, callback);
    }

    public static HttpRequest getHotClubs(int start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Offset paging for hot clubs.
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        return requestClub("global/hotClubs", params, callback);
    }

    /**
     * 版本升级
     *
     * @param callback
     */
    public static HttpRequest getUpgradeInfo(int type, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // type is turned into text by concatenation; showNum is always "0".
        params.put("type", "" + type);
        params.put("showNum", "0");
        params.put("version", "");
        // netType comes from AppConfig.currentNetworkType when the call is made.
        params.put("netType", AppConfig.currentNetworkType + "");
        return requestManga("public/getUpgradeInfo", params, callback);
    }

    public static void getBindingAccount(final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // An empty GET under MANGA scope.
        requestManga("user/getBindingAccount", params, callback);
    }

    public static void getRechargeHistory(String start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // start is a String cursor, and limit is sent as decimal text.
        params.put("start", start);
        params.put("limit", String.valueOf(limit));

        dispatchDefault(ApiScope.SUB_ACCOUNT, "wallet/v1/wallet/getRechargeHistory", params, callback);
    }

    public static HttpRequest notifyGooglePay(RequestParams params, final ApiListeners
            .ApiCallback callback) {
        // Caller-built params are posted to payBaseUrl + "notify/googlepay/coin/asyncclient" with
        // version 2.
        return postMangaV1Base(ApiScope.PAY, "notify/googlepay/coin/asyncclient", params, callback);
    }

    public static void getPayHistory(String start, int limit, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Same cursor shape as getRechargeHistory on the pay-history path.
        params.put("start", start);
        params.put("limit", String.valueOf(limit));

        dispatchDefault(ApiScope.SUB_ACCOUNT, "wallet/v1/wallet/getPayHistory", params, callback);
    }

    public static void getOpenVipHistory(String start, int limit, final
    ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Same cursor shape, under the vip path prefix.
        params.put("start", start);
        params.put("limit", String.valueOf(limit));

        dispatchDefault(ApiScope.SUB_ACCOUNT, "vip/v1/vip/getVipOpenHistory", params, callback);
    }

    /**
     * 阅读页发表弹幕
     */
    public static HttpRequest sendBarrage(int mangaId, int sectionId, int fontSize, int color, int location,
                                          float maxSort, int page, int appPage, int showTimes, String content,
                                          final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        params.putBody("mangaId", String.valueOf(mangaId));
        params.putBody("sectionId", String.valueOf(sectionId));
        params.putBody("fontSize", String.valueOf(fontSize));
        params.putBody("color", String.valueOf(color));
        params.putBody("location", String.valueOf(location));
        // The float becomes Java's float text; 2.5f gives "2.5" and 3f gives "3.0".
        params.putBody("maxSort", String.valueOf(maxSort));
        params.putBody("page", String.valueOf(page));
        params.putBody("appPage", String.valueOf(appPage));
        params.putBody("showTimes", String.valueOf(showTimes));
        // String.valueOf turns a null content into the text "null" rather than leaving the field
        // out.
        params.putBody("content", String.valueOf(content));

        return postMangaV1("manga/sendBarrage", params, callback);
    }

    /**
     * 带 Referer 头直接发出请求，不附加公共请求头
     */
    public static HttpRequest fetchWithReferer(String url, final ApiListeners.ApiCallback callback) {
        RequestParams params = new RequestParams();
        // Built directly as method 1 with no setVersion and no addCommonHeaders, so only the
        // Referer header is set.
        final HttpRequest request =
                new HttpRequest(url, 1, params, callback);
        request.setRetryCount(1);
        request.setTimeout(0);
        request.addHeader("Referer", ApiEndpoints.mangaBaseUrl);
        // The header is set before execute so it goes out with the request.
        request.execute();
        return request;
    }

    public static HttpRequest getPayRequest(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Any path under payBaseUrl is posted with version 2.
        return postMangaV1Base(ApiScope.PAY, pathUrl, params, callback);
    }

    public static HttpRequest postToUrl(String url, RequestParams params, ApiListeners.ApiCallback callback) {
        // url must be absolute; it is posted with version 2 and the common headers.
        return postNone(url, params, callback);
    }

    public static HttpRequest getPublicUrl(String url, RequestParams params, ApiListeners.ApiCallback callback) {
        // A GET to an absolute url with the common headers, started by plain execute.
        return dispatchDefault(ApiScope.NONE, url, params, callback);
    }

    /**
     * 根据接口类型拼接完整的请求地址
     */
    private static String buildUrl(ApiScope scope, String pathUrl, RequestParams params) {
        // A null scope yields the same baseUrl + "v1/" form as DEFAULT. For example MANGA with
        // "manga/getDetail" gives mangaBaseUrl + "v1/manga/getDetail".
        if (scope == null) {
            return new StringBuilder()
                    .append(ApiEndpoints.baseUrl)
                    .append("v1/")
                    .append(pathUrl)
                    .toString();
        }
        if (ApiScope.NO_V1 == scope) {
            return new StringBuilder()
                    .append(ApiEndpoints.mangaBaseUrl)
                    .append(pathUrl)
                    .toString();
        } else if (ApiScope.MANGA == scope) {
            return new StringBuilder()
                    .append(ApiEndpoints.mangaBaseUrl)
                    .append("v1/")
                    .append(pathUrl)
                    .toString();
        } else if (ApiScope.MANGA_V2 == scope) {
            return new StringBuilder()
                    .append(ApiEndpoints.mangaBaseUrl)
                    .append("v2/")
                    .append(pathUrl)
                    .toString();
        } else if (ApiScope.CLUB == scope) {
            return new StringBuilder()
                    .append(ApiEndpoints.clubBaseUrl)
                    .append(pathUrl)
                    .toString();
        } else if (ApiScope.SUB_ACCOUNT == scope) {
            return new StringBuilder()
                    .append(ApiEndpoints.subAccountBaseUrl)
                    .append(pathUrl)
                    .toString();
        } else if (ApiScope.PAY == scope) {
            return new StringBuilder()
                    .append(ApiEndpoints.payBaseUrl)
                    .append(pathUrl)
                    .toString();
        } else if (ApiScope.NONE == scope) {
            // NONE returns the path untouched, so callers using it must pass a complete URL.
            return pathUrl;
        }
        // DEFAULT and any scope not matched above end here.
        return new StringBuilder()
                .append(ApiEndpoints.baseUrl)
                .append("v1/")
                .append(pathUrl)
                .toString();
    }

    // POST 请求
    private static HttpRequest createRequest(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // The same params object goes to HttpRequest, which carries it into the request.
        return new HttpRequest(buildUrl(scope, pathUrl, params), 1, params, callback);
    }

    // GET 请求
    private static HttpRequest buildPlainRequest(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Same as createRequest except for method code 0.
        return new HttpRequest(buildUrl(scope, pathUrl, params), 0, params, callback);
    }

    private static HttpRequest postMangaV1Base(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Used for every scope, not only MANGA. Sets version 2 and starts with plain execute.
        return postVersioned(ExecuteMode.DEFAULT, scope, pathUrl, params, callback);
    }

    private static HttpRequest postDefault(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Goes through enqueueRequest, so there is no setVersion call, plus one retry and a zero
        // timeout.
        return enqueueRequest(ApiScope.DEFAULT, pathUrl, params, callback);
    }

    private static HttpRequest postDefaultType(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // The POST counterpart of requestDefault under DEFAULT scope, with version 2.
        return postMangaV1Base(ApiScope.DEFAULT, pathUrl, params, callback);
    }

    private static HttpRequest postNone(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // NONE scope, so pathUrl is a full address.
        return postMangaV1Base(ApiScope.NONE, pathUrl, params, callback);
    }

    private static HttpRequest postManga(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // MANGA scope through enqueueRequest rather than the versioned path.
        return enqueueRequest(ApiScope.MANGA, pathUrl, params, callback);
    }

    private static HttpRequest enqueueClub(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // CLUB scope through enqueueRequest.
        return enqueueRequest(ApiScope.CLUB, pathUrl, params, callback);
    }

    private static HttpRequest postMangaV1(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Most user and manga writes pass through here: MANGA scope, version 2, plain execute.
        return postMangaV1Base(ApiScope.MANGA, pathUrl, params, callback);
    }

    private static HttpRequest postNoV1(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // NO_V1 scope, so the path gets no version segment.
        return postMangaV1Base(ApiScope.NO_V1, pathUrl, params, callback);
    }

    private static HttpRequest postMangaV2(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // MANGA_V2 scope with version 2.
        return postMangaV1Base(ApiScope.MANGA_V2, pathUrl, params, callback);
    }

    private static HttpRequest postClub(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Every club write resolves here: CLUB scope, version 2.
        return postMangaV1Base(ApiScope.CLUB, pathUrl, params, callback);
    }

    private static HttpRequest requestDefault(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Builds the same request as requestDefaultScope.
        return dispatchDefault(ApiScope.DEFAULT, pathUrl, params, callback);
    }

    private static HttpRequest requestDefaultScope(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Identical to requestDefault.
        return dispatchDefault(ApiScope.DEFAULT, pathUrl, params, callback);
    }

    private static HttpRequest requestManga(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // The GET route for most reads, under MANGA scope.
        return dispatchDefault(ApiScope.MANGA, pathUrl, params, callback);
    }

    private static HttpRequest requestMangaV2(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // The GET route with the "v2/" segment.
        return dispatchDefault(ApiScope.MANGA_V2, pathUrl, params, callback);
    }

    private static HttpRequest requestNoV1(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // The GET route with no version segment.
        return dispatchDefault(ApiScope.NO_V1, pathUrl, params, callback);
    }

    private static HttpRequest requestClub(String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // The GET route for club reads.
        return dispatchDefault(ApiScope.CLUB, pathUrl, params, callback);
    }

    private static HttpRequest dispatchDefault(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Plain execute for any scope.
        return dispatchRequest(ExecuteMode.DEFAULT, scope, pathUrl, params, callback);
    }

    private static HttpRequest getNewExecute(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // executeNew for any scope.
        return dispatchRequest(ExecuteMode.NEW_EXECUTE, scope, pathUrl, params, callback);
    }

    private static HttpRequest getXfConsume(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // executeXfConsume for any scope.
        return dispatchRequest(ExecuteMode.XF_CONSUME, scope, pathUrl, params, callback);
    }

    private static HttpRequest postVersioned(ExecuteMode mode, ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Fixes the version at 2 for every POST built through this route.
        return buildVersionedRequest(2, mode, scope, pathUrl, params, callback);
    }

    private static HttpRequest requestVersionOne(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // The only place version 1 is set; always with plain execute.
        return buildVersionedRequest(1, ExecuteMode.DEFAULT, scope, pathUrl, params, callback);
    }

    private static HttpRequest sendNewExecute(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Version 2 POST started with executeNew.
        return postVersioned(ExecuteMode.NEW_EXECUTE, scope, pathUrl, params, callback);
    }

    private static HttpRequest sendXfConsume(ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // Version 2 POST started with executeXfConsume.
        return postVersioned(ExecuteMode.XF_CONSUME, scope, pathUrl, params, callback);
    }

    /**
     * 以 GET 方式按执行方式发出请求
     */
    private static HttpRequest dispatchRequest(ExecuteMode executeMode, ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        // The request is built first and the mode only chooses how it starts; DEFAULT and any
        // other mode fall to finishRequest.
        HttpRequest request = buildPlainRequest(scope, pathUrl, params, callback);
        if (executeMode == ExecuteMode.NEW_EXECUTE) {
            return applyNewExecute(request);
        } else if (executeMode == ExecuteMode.XF_CONSUME) {
            return applyXfConsume(request);
        }
        return finishRequest(request);
    }

    /**
     * 以 POST 方式按执行方式发出请求
     */
    private static HttpRequest buildVersionedRequest(int version, ExecuteMode mode, ApiScope scope, String pathUrl, RequestParams params, ApiListeners.ApiCallback callback) {
        HttpRequest request = createRequest(scope, pathUrl, params, callback);
        // setVersion is called before any execute variant, so the value is in place when the
        // request starts.
        request.setVersion(version);
        if (mode == ExecuteMode.NEW_EXECUTE) {
            return applyNewExecute(request);
        } else if (mode == ExecuteMode.XF_CONSUME) {
            return applyXfConsume(request);
        }
        return finishRequest(request);
    }

    private static HttpRequest enqueueRequest(ApiScope scope, String pathUrl, RequestParams postParams, ApiListeners.ApiCallback callback) {
        // No setVersion call is made. Retry count and timeout are set before finishRequest runs.
        HttpRequest request = createRequest(scope, pathUrl, postParams, callback);
        request.setRetryCount(1);
        request.setTimeout(0);
        return finishRequest(request);
    }

    /**
     * 添加公共请求头
     */
    private static void addCommonHeaders(HttpRequest request) {
        // All values are read on every call, so a login between two requests changes the second
        // one's headers.
        request.addHeader("X-Yq-Yqci", ManhuarenApplication.getInstance().getUserAgentJson());
        // getUserId is concatenated to text; the token is added as returned.
        request.addHeader("X-Yq-Key", "" + UserSession.getUserId());
        request.addHeader("Authorization", UserSession.getToken());
        // A user type of 0 gives "1", and any other type gives "0".
        request.addHeader("yq_is_anonymous", UserSession.getUserType() == 0 ? "1" : "0");
        // A new random UUID is made for each request.
        request.addHeader("x-request-id", StringUtils.valueOf(UUID.randomUUID()));
    }

    private static HttpRequest applyNewExecute(HttpRequest request) {
        // Headers are added before executeNew so they go out with the request.
        addCommonHeaders(request);
        request.executeNew();
        return request;
    }

    private static HttpRequest applyXfConsume(HttpRequest request) {
        // Same ordering as applyNewExecute, ending in executeXfConsume.
        addCommonHeaders(request);
        request.executeXfConsume();
        return request;
    }

    private static HttpRequest finishRequest(HttpRequest request) {
        // Headers must be added before execute; every route except fetchWithReferer goes through
        // here or one of the two appliers above.
        addCommonHeaders(request);
        request.execute();
        return request;
    }
}
