/*
 * Holds the client's relative server paths and default server addresses, and works out the mutable
 * base url fields from stored configuration. The static block runs every load method once when the
 * class is initialized, and reloadBaseUrls runs them again later. Every loader except loadBaseUrl
 * checks three levels in order: a non-empty "set_*" key, then a non-blank stored config key, then
 * the default constant. setClubBaseUrl and setMangaBaseUrl change only the in-memory field, and
 * only while no override key is set. The next load replaces whatever they wrote.
 */
package app.api;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.ConfigStore;

/**
 * Reading one of the String constants here is a compile-time constant access that the Java
 * compiler inlines, so it does not initialize the class. Reading a non-final field such as
 * mangaBaseUrl, reading the secretChars array, or calling any method does initialize it, which
 * runs the static block and its ConfigStore reads.
 */
public class ApiEndpoints {
    /**
     * Entries with no leading slash are paths relative to one of the base urls below. Every
     * default base url ends in a slash, so appending a path to one gives a single separator, for
     * example mangaApiUrl followed by mangaGetDetail.
     */
    public static final String adultPublicGetBaseurl = "adult/public/getBaseurl";
    public static final String mangaGetCommentTotal = "manga/getCommentTotal";
    public static final String userClearNewFollowerFlags = "user/clearNewFollowerFlags";
    public static final String mangaGetSections = "manga/getSections";
    public static final String publicGetMultiAdsStrategy = "public/getMultiAdsStrategy";
    public static final String mangaGetMangaH5Config = "manga/getMangaH5Config";
    public static final String publicGetGlobalConfig = "public/getGlobalConfig";
    public static final String mangaRecommend = "manga/recommend";
    /**
     * The wallet and vip paths carry their own "v1" segment inside the string. Most other entries
     * here have no version segment.
     */
    public static final String walletGetRechargeInfo = "wallet/v1/wallet/getRechargeInfo";
    public static final String publicGetActivityInfo = "public/getActivityInfo";
    public static final String mangaGetCommentDialog = "manga/getCommentDialog";
    public static final String mangaReadRecommend = "manga/readRecommend";
    public static final String mangaGetMoreDownChapterNeedCost = "manga/getMoreDownChapterNeedCost";
    public static final String userGetPayedManga = "user/getPayedManga";
    public static final String mangaGetCommentDialogDetail = "manga/getCommentDialogDetail";
    public static final String userSaveImReadhistory = "user/saveImReadhistory";
    public static final String walletGetBalance = "wallet/v1/wallet/getBalance";
    public static final String userModifyMangaAutoPayed = "user/modifyMangaAutoPayed";
    public static final String postGetRepliesBySession = "post/getRepliesBySession";
    public static final String mangaGetWatcher = "manga/getWatcher";
    public static final String ownTrade = "owntrade";
    public static final String walletGetRechargeHistory = "wallet/v1/wallet/getRechargeHistory";
    /**
     * This is a complete absolute url rather than a path relative to one of the base urls.
     */
    public static final String ipLookupUrl = "http://ip-api.com/json/";
    public static final String mangaGetComment = "manga/getComment";
    public static final String publicGetAditem = "public/getAditem";
    public static final String vipGetVipOpenPayInfo = "vip/v1/vip/getVipOpenPayInfo";
    public static final String userCenterSendPhoneCode = "usercenter/sendPhoneCode";
    public static final String mangaGetCommentByChapter = "manga/getCommentByChapter";
    public static final String publicGetVendorAppId = "public/getVendorAppId";
    public static final String mangaGetTopVipManga = "manga/getTopVipManga";
    public static final String adultUserSendPhoneCode = "adult/user/sendPhoneCode";
    public static final String mangaGetSubcomment = "manga/getSubcomment";
    public static final String userCreateAnonyUser = "user/createAnonyUser";
    public static final String publicGetMyVipTopic = "public/getMyVipTopic";
    public static final String userVerifyPhoneRegister = "user/verifyPhoneRegister";
    public static final String mangaEvaluate = "manga/evaluate";
    public static final String userCreateAnonyUser2 = "user/createAnonyUser2";
    public static final String vipGetVipOpenHistory = "vip/v1/vip/getVipOpenHistory";
    public static final String userVerificationPhoneCode = "user/verificationPhoneCode";
    public static final String userOpinion = "user/opinion";
    public static final String mangaGetRead = "manga/getRead";
    public static final String walletGetPayHistory = "wallet/v1/wallet/getPayHistory";
    public static final String userGetRegistrationRule = "user/getRegistrationRule";
    public static final String userGetCollect2 = "user/getCollect2";
    public static final String mangaGetSectionDownloadInfo = "manga/getSectionDownloadInfo";
    public static final String walletGetGiftCoins = "wallet/v1/wallet/getGiftCoins";
    public static final String userGetVerificationCode = "user/getVerificationCode";
    public static final String userGetReadhistory = "user/getReadhistory";
    public static final String mangaGetCategory = "manga/getCategory";
    public static final String publicGetGiftActivity = "public/getGiftActivity";
    public static final String userForgotPassword = "user/forgotPassword";
    public static final String globalHotClubs = "global/hotClubs";
    public static final String mangaGetSubcategory = "manga/getSubcategory";
    public static final String mangaGetChapterStatus = "manga/getChapterStatus";
    public static final String userPhoneResetPwd = "user/phoneResetPwd";
    public static final String globalHotPosts = "global/hotPosts";
    public static final String adultMangaGetCategory = "adult/manga/getCategory";
    public static final String mangaPurchaseChapter = "manga/purchaseChapter";
    public static final String userRandModifyUserHead = "user/randModifyUserHead";
    public static final String myGetFavoriteClubs = "my/getfavoriteClubs";
    public static final String adultMangaGetCategoryMangas = "adult/manga/getCategoryMangas";
    public static final String mangaGetMoreChapterNeedCost = "manga/getMoreChapterNeedCost";
    public static final String userBindPhone = "user/bindPhone";
    public static final String userMyPosts = "user/myPosts";
    public static final String publicGetAds = "public/getAds";
    /**
     * Holds the same path string as userModifyMangaAutoPayed, so both names reach the same
     * endpoint when appended to the same base url.
     */
    public static final String userModifyMangaAutoPayedOnPurchase = "user/modifyMangaAutoPayed";
    public static final String userModifyBindPhone = "user/modifyBindPhone";
    public static final String myGetComments = "my/getComments";
    public static final String userGetPrivacyConfig = "user/getPrivacyConfig";
    public static final String mangaGetMangaPromotion = "manga/getMangaPromotion";
    public static final String userVerifyPassword = "user/verifyPassword";
    public static final String myGetLikes = "my/getLikes";
    public static final String userModifyPrivacyConfig = "user/modifyPrivacyConfig";
    public static final String mangaGetWholeChapterStatus = "manga/getWholeChapterStatus";
    public static final String userChangePwd = "user/changePwd";
    public static final String myGetFollowers = "my/getFollowers";
    public static final String userGetShareDetail = "user/getShareDetail";
    public static final String mangaPurchaseWholeChapter = "manga/purchaseWholeChapter";
    public static final String mangaGetMangaHideDetail = "manga/getMangaHideDetail";
    public static final String myGetFollowing = "my/getFollowing";
    public static final String mangaGetBatchDetail = "manga/getBatchDetail";
    public static final String adultMangaGetChapterStatus = "adult/manga/getChapterStatus";
    public static final String gameGetGameCenter = "game/getGameCenter";
    public static final String postGetPostsByClub = "post/getPostsByClub";
    public static final String postNewReply = "post/newReply";
    public static final String clubGetClub = "club/getClub";
    public static final String gameGetGiftCenter = "game/getGiftCenter";
    public static final String postLike = "post/like";
    public static final String postGetRepliesByPost = "post/getRepliesByPost";
    public static final String userNoticeRefreshUserVip = "user/noticeRefreshUserVip";
    public static final String gameGetGiftDetails = "game/getGiftDetails";
    public static final String postUnlike = "post/unlike";
    public static final String userGetBindingAccount = "user/getBindingAccount";
    public static final String clubGetUsersByClub = "club/getUsersByClub";
    public static final String gameGetGameHome = "game/getGameHome";
    public static final String clubJoinClub = "club/joinClub";
    public static final String userBindAccount = "user/bindAccount";
    public static final String userFollow = "user/follow";
    public static final String gameGetGiftsGame = "game/GetGiftsGame";
    public static final String clubExitClub = "club/exitClub";
    public static final String userSaveCollect = "user/saveCollect";
    public static final String userUnfollow = "user/Unfollow";
    public static final String gameGetClubInfo = "game/GetClubInfo";
    public static final String postGetPost = "post/getPost";
    /**
     * Several segments in this path are lower-case and differ from the camel-case style of most
     * entries. The string is kept exactly as written.
     */
    public static final String notifyGooglePayCoinAsyncClient = "notify/googlepay/coin/asyncclient";
    public static final String userSaveReadhistory = "user/saveReadhistory";
    public static final String postNewPost = "post/newPost";
    public static final String gameGetGiftRecord = "game/GetGiftRecord";
    public static final String postGetHotRepliesByPost = "post/getHotRepliesByPost";
    /**
     * Default for mangaBaseUrl when set_manga_baseurl_config is empty and manga_baseurl_config is
     * blank. It is also the default for baseUrl when base_url_config is blank.
     */
    public static final String mangaApiUrl = "https://api.example/";
    public static final String mangaGetUpdate = "manga/getUpdate";
    public static final String searchGetHotKey = "search/getHotKey";
    public static final String gameGetGiftKey = "game/GetGiftKey";
    public static final String adultUserRegister = "adult/user/register";
    /**
     * Written only by loadBaseUrl, which has no override level and no setter. It starts as null
     * until the static block has run.
     */
    public static String baseUrl;
    public static final String mangaGetRelease = "manga/getRelease";
    public static final String mangaGetHotComment = "manga/getHotComment";
    public static final String recommendMyGame = "recommend/myGame";
    public static final String adultUserLogin = "adult/user/login";
    /**
     * Holds the same value as mangaApiUrl. None of the load methods shown here reads it.
     */
    public static final String mangaApiFallbackUrl = "https://api.example/";
    public static final String mangaGetOriginal = "manga/getOriginal";
    public static final String mangaComment = "manga/comment";
    public static final String recommendMyGameInfos = "recommend/myGame/gameInfos";
    public static final String empty = "";
    /**
     * Default for clubBaseUrl, used by loadClubBaseUrl when neither club config key has a value.
     */
    public static final String clubApiUrl = "http://club.example/";
    public static final String mangaGetRank = "manga/getRank";
    public static final String mangaChapterComment = "manga/chapterComment";
    public static final String batch = "batch";
    public static final String log = "log";
    /**
     * Default for logBaseUrl, used by loadLogBaseUrl when neither log config key has a value.
     */
    public static final String logCenterUrl = "http://logcenter.example/";
    public static final String adultMangaGetRank = "adult/manga/getRank";
    public static final String mangaPraiseComment = "manga/praiseComment";
    public static final String actionLogAdsErrorAndroid = "action_log/ads_error/android";
    public static final String ads = "ads";
    /**
     * Default for adsBaseUrl, used by loadAdsBaseUrl when neither ads config key has a value.
     */
    public static final String adsApiUrl = "http://ads.example/";
    public static final String mangaGetOver = "manga/getOver";
    public static final String mangaCancelCommentPraise = "manga/cancelCommentPraise";
    public static final String actionLogAdsRequestAndroid = "action_log/ads_request/android";
    public static final String list = "list";
    /**
     * Default for subAccountBaseUrl, used by loadSubAccountBaseUrl when neither sub account config
     * key has a value.
     */
    public static final String subAccountApiUrl = "https://subaccount.example/";
    public static final String mangaGetPay = "manga/getPay";
    public static final String discoverGetPosts = "discover/getPosts";
    public static final String mangaGetBookList = "manga/getBookList";
    public static final String home = "home";
    /**
     * Default for payBaseUrl, used by loadPayBaseUrl when neither pay config key has a value.
     */
    public static final String coinPayApiUrl = "https://coinpay.example/";
    public static final String mangaSearch = "manga/search";
    public static final String searchGetSearchManga = "search/getSearchManga";
    public static final String mangaGetBookListDetail = "manga/getBookListDetail";
    public static final String label = "label";
    /**
     * Set by loadMangaBaseUrl. It can also be written through setMangaBaseUrl, but only while
     * set_manga_baseurl_config is empty.
     */
    public static String mangaBaseUrl;
    public static final String notificationClearSystemMessages = "notification/clearSystemMessages";
    public static final String searchGetKeywordMatch = "search/getKeywordMatch";
    public static final String mangaGetSectionMangaList = "manga/getSectionMangaList";
    public static final String labelDetails = "labelDetails";
    /**
     * Set by loadClubBaseUrl. It can also be written through setClubBaseUrl, but only while
     * set_club_baseurl_config is empty.
     */
    public static String clubBaseUrl;
    public static final String notificationDelSystemMessages = "notification/delSystemMessages";
    public static final String userThirdLogin = "user/thirdLogin";
    public static final String mangaGetVipManga = "manga/getVipManga";
    public static final String downUrl = "downUrl";
    /**
     * Set only by loadLogBaseUrl, from set_log_baseurl_config, then log_baseurl_config, then
     * logCenterUrl.
     */
    public static String logBaseUrl;
    public static final String notificationClearUserMessage = "notification/clearUserMessage";
    public static final String userGetUserInfo = "user/getUserInfo";
    public static final String notificationSystemMessages = "notification/systemMessages";
    public static final String read = "read";
    /**
     * Set only by loadAdsBaseUrl, from set_ads_baseurl_config, then ads_baseurl_config, then
     * adsApiUrl.
     */
    public static String adsBaseUrl;
    /**
     * Marked deprecated but kept as a constant, so existing references still compile and the
     * compiler warns at each use.
     */
    @Deprecated
    public static final String userNewActives = "user/newActives";
    public static final String userModifyUserInfo = "user/modifyUserInfo";
    public static final String notificationGetSystemMessages2 = "notification/getSystemMessages2";
    public static final String login = "login";
    /**
     * Set only by loadSubAccountBaseUrl, from set_sub_account_baseurl_config, then
     * sub_account_baseurl_config, then subAccountApiUrl.
     */
    public static String subAccountBaseUrl;
    public static final String myGetMomentsOfFollowing = "my/getMomentsOfFollowing";
    public static final String mangaReplyComment = "manga/replyComment";
    public static final String notificationMentions = "notification/mentions";
    public static final String register = "register";
    /**
     * Set only by loadPayBaseUrl, from set_pay_baseurl_config, then pay_baseurl_config, then
     * coinPayApiUrl.
     */
    public static String payBaseUrl;
    public static final String userGetMoments = "user/getMoments";
    public static final String clubSign = "club/sign";
    public static final String notificationLikes = "notification/likes";
    public static final String thirdLogin = "thirdLogin";
    /**
     * Both version prefixes end in a slash and the paths start without one, so a prefix followed
     * by a path gives a single separator between them.
     */
    public static final String apiVersion1Prefix = "v1/";
    @Deprecated
    public static final String userUserActives = "user/userActives";
    public static final String discoverGetFollowing = "discover/getFollowing";
    public static final String userNewPosts = "user/newPosts";
    public static final String assignUserId = "assignUserID";
    public static final String apiVersion2Prefix = "v2/";
    public static final String userUnMyPosts = "user/unMyPosts";
    public static final String discoverGetFollowers = "discover/getFollowers";
    public static final String userClubs = "user/clubs";
    public static final String baseurlPath = "baseurl";
    public static final String gaPath = "ga";
    public static final String notificationGetMessagesTotal = "notification/getMessagesTotal";
    public static final String discoverSearchClubUser = "discover/searchClubUser";
    public static final String userGetUser = "user/getUser";
    public static final String detail = "detail";
    public static final String signingSecret = "REPLACE_ME";
    public static final String notificationGetUserMessages = "notification/getUserMessages";
    public static final String userSaveHeadimage = "user/saveHeadimage";
    public static final String publicGetHome = "public/getHome";
    public static final String commentList = "commentList";
    public static final String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzQAvTOu/+74XbeqaPFfzdYhRGjgjW5Agvd5XdQ0OHPA75kNpgQbpvOrxq7rNNAz62SHo0TKu2W1puUR/iDcsxomJe5r6lFJm7N/tm/Q6ViK2PtRW8G4ZonjXjytwqx9H8zsQsRuU94MnndRtza6yGdhU3H7/86yH4An9Awh+hxQIDAQAB";
    public static final String userGetMessage = "user/getMessage";
    public static final String postDeletePost = "post/deletePost";
    public static final String adultPublicGetHome = "adult/public/getHome";
    public static final String section = "section";
    public static final String mangaGetBarrage = "manga/getBarrage";
    public static final String mangaDeleteComment = "manga/deleteComment";
    public static final String adultMangaGetUpdate = "adult/manga/getUpdate";
    public static final String watching = "watching";
    public static final String mangaSendBarrage = "manga/sendBarrage";
    public static final String publicGetBanner = "public/getBanner";
    public static final String publicGetHomeItem = "public/getHomeItem";
    public static final String recommend = "recommend";
    public static final String publicRgt = "public/rgt";
    public static final String adsApiV12AdsGet = "api/v12/ads/get";
    public static final String userResetPwd = "user/resetPwd";
    public static final String mangaGetLatestCollectionManga = "manga/getLatestCollectionManga";
    public static final String getCollectSyn = "getCollectSyn";
    public static final String publicGetStartPageAds3 = "public/getStartPageAds3";
    public static final String adsApiAdsxfGet = "api/adsxf/get";
    public static final String userMerge = "user/merge";
    public static final String publicGetPublishConfig = "public/getPublishConfig";
    public static final String getReadHistorySyn = "getReadHistorySyn";
    public static final String publicGetUpgradeInfo = "public/getUpgradeInfo";
    public static final String mangaMangaGrade = "manga/mangaGrade";
    public static final String userLogout = "user/logout";
    public static final String publicGetHomeTheme = "public/getHomeTheme";
    public static final String mangaDetails = "mangaDetails";
    public static final String publicGetStartUpMessage = "public/getStartUpMessage";
    public static final String publicGetRecommendedGame = "public/getRecommendedGame";
    public static final String publicGetUploadUrl = "public/getUploadUrl";
    public static final String mangaGetDetail = "manga/getDetail";
    public static final char[] secretChars = {'R', 'E', 'P', 'L', 'A', 'C', 'E', '_', 'M', 'E'};
    public static String cachedKey = "";
    // Upload servers; defaults are the fixed addresses, overridable like the base urls.
    public static final String fileServerApiUrl = "http://203.0.113.10/";
    public static final String postImageApiUrl = "http://203.0.113.20:8012/";
    /**
     * Set by loadFileServerBaseUrl, from set_file_server_baseurl_config, then
     * file_server_baseurl_config, then fileServerApiUrl.
     */
    public static String fileServerBaseUrl;
    /**
     * Set by loadPostImageBaseUrl, from set_post_image_baseurl_config, then
     * post_image_baseurl_config, then postImageApiUrl.
     */
    public static String postImageBaseUrl;

    static {
        // Runs once, when the class is initialized. Each loader writes a different field and reads
        // only ConfigStore, so the order of calls here does not change the result. If a
        // ConfigStore call throws here, the JVM reports an ExceptionInInitializerError, and later
        // uses of the class fail with NoClassDefFoundError.
        loadMangaBaseUrl();
        loadClubBaseUrl();
        loadBaseUrl();
        loadLogBaseUrl();
        loadAdsBaseUrl();
        loadSubAccountBaseUrl();
        loadPayBaseUrl();
        loadFileServerBaseUrl();
        loadPostImageBaseUrl();
    }

    // An explicit "set_*" override wins; otherwise the stored config value, falling back to the default url.
    public static void loadAdsBaseUrl(){
        // Worked example: if set_ads_baseurl_config holds X, adsBaseUrl becomes X whatever
        // ads_baseurl_config holds. If that key is empty and ads_baseurl_config holds Y, the
        // result is Y. If both are empty, the result is adsApiUrl.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_ads_baseurl_config"))){
            adsBaseUrl = StringUtils.isBlank(ConfigStore.getStringPref("ads_baseurl_config"))?adsApiUrl: ConfigStore.getStringPref("ads_baseurl_config");
        }else{
            // The override branch only tests for emptiness, so the stored override string is
            // assigned as read, with no blank test applied to it.
            adsBaseUrl = ConfigStore.getStringPref("set_ads_baseurl_config");
        }
    }

    /**
     * Works out every base url again from the current ConfigStore values. It uses a different
     * order from the static block, which gives the same result because no loader reads another
     * loader's field. Any value written earlier by setClubBaseUrl or setMangaBaseUrl is replaced
     * here by the stored or default url.
     */
    public static void reloadBaseUrls(){
        loadBaseUrl();
        loadMangaBaseUrl();
        loadClubBaseUrl();
        loadLogBaseUrl();
        loadAdsBaseUrl();
        loadSubAccountBaseUrl();
        loadPayBaseUrl();
        loadFileServerBaseUrl();
        loadPostImageBaseUrl();
    }

    public static void loadClubBaseUrl(){
        // Same three-level resolution as loadAdsBaseUrl, using the club keys and clubApiUrl as the
        // default.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_club_baseurl_config"))){
            clubBaseUrl = StringUtils.isBlank(ConfigStore.getStringPref("club_baseurl_config"))?clubApiUrl: ConfigStore.getStringPref("club_baseurl_config");
        }else{
            clubBaseUrl = ConfigStore.getStringPref("set_club_baseurl_config");
        }
    }

    public static void loadLogBaseUrl(){
        // Same three-level resolution as loadAdsBaseUrl, using the log keys and logCenterUrl as
        // the default.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_log_baseurl_config"))){
            logBaseUrl = StringUtils.isBlank(ConfigStore.getStringPref("log_baseurl_config"))?logCenterUrl: ConfigStore.getStringPref("log_baseurl_config");
        }else{
            logBaseUrl = ConfigStore.getStringPref("set_log_baseurl_config");
        }
    }

    public static void loadMangaBaseUrl(){
        // Same three-level resolution as loadAdsBaseUrl, using the manga keys and mangaApiUrl as
        // the default. A non-empty set_manga_baseurl_config also blocks setMangaBaseUrl.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_manga_baseurl_config"))){
            mangaBaseUrl = StringUtils.isBlank(ConfigStore.getStringPref("manga_baseurl_config"))?mangaApiUrl: ConfigStore.getStringPref("manga_baseurl_config");
        }else{
            mangaBaseUrl = ConfigStore.getStringPref("set_manga_baseurl_config");
        }
    }

    public static void loadPayBaseUrl(){
        // Same three-level resolution as loadAdsBaseUrl, using the pay keys and coinPayApiUrl as
        // the default.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_pay_baseurl_config"))){
            payBaseUrl = StringUtils.isBlank(ConfigStore.getStringPref("pay_baseurl_config"))?coinPayApiUrl: ConfigStore.getStringPref("pay_baseurl_config");
        }else{
            payBaseUrl = ConfigStore.getStringPref("set_pay_baseurl_config");
        }
    }

    public static void loadSubAccountBaseUrl(){
        // Same three-level resolution as loadAdsBaseUrl, using the sub account keys and
        // subAccountApiUrl as the default.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_sub_account_baseurl_config"))){
            subAccountBaseUrl = StringUtils.isBlank(ConfigStore.getStringPref("sub_account_baseurl_config"))?subAccountApiUrl: ConfigStore.getStringPref("sub_account_baseurl_config");
        }else{
            subAccountBaseUrl = ConfigStore.getStringPref("set_sub_account_baseurl_config");
        }
    }

    public static void loadFileServerBaseUrl(){
        // Same three-level resolution as loadAdsBaseUrl, using the file server keys and
        // fileServerApiUrl as the default.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_file_server_baseurl_config"))){
            fileServerBaseUrl = StringUtils.isBlank(ConfigStore.getStringPref("file_server_baseurl_config"))?fileServerApiUrl: ConfigStore.getStringPref("file_server_baseurl_config");
        }else{
            fileServerBaseUrl = ConfigStore.getStringPref("set_file_server_baseurl_config");
        }
    }

    public static void loadPostImageBaseUrl(){
        // Same three-level resolution as loadAdsBaseUrl, using the post image keys and
        // postImageApiUrl as the default.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_post_image_baseurl_config"))){
            postImageBaseUrl = StringUtils.isBlank(ConfigStore.getStringPref("post_image_baseurl_config"))?postImageApiUrl: ConfigStore.getStringPref("post_image_baseurl_config");
        }else{
            postImageBaseUrl = ConfigStore.getStringPref("set_post_image_baseurl_config");
        }
    }

    // Only applied when no explicit override is configured.
    public static void setClubBaseUrl(String clubBaseUrl) {
        // The value is kept only in memory and nothing is written to ConfigStore. For example,
        // with no override and club_baseurl_config empty, setClubBaseUrl(X) makes clubBaseUrl X
        // until the next loadClubBaseUrl or reloadBaseUrls call resets it to clubApiUrl.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_club_baseurl_config"))){
            ApiEndpoints.clubBaseUrl = clubBaseUrl;
        }
    }

    public static void setMangaBaseUrl(String mangaBaseUrl) {
        // Follows the same rule as setClubBaseUrl: it does nothing while set_manga_baseurl_config
        // is non-empty, and its value is not stored. baseUrl is left unchanged, even though it
        // shares mangaApiUrl as its default.
        if(StringUtils.isEmpty(ConfigStore.getStringPref("set_manga_baseurl_config"))){
            ApiEndpoints.mangaBaseUrl = mangaBaseUrl;
        }
    }

    public static void loadBaseUrl(){
        // Uses only two levels: a non-blank base_url_config, otherwise mangaApiUrl. No set_* key
        // is checked, so changing base_url_config and reloading always changes baseUrl.
        baseUrl = StringUtils.isBlank(ConfigStore.getStringPref("base_url_config"))?mangaApiUrl: ConfigStore.getStringPref("base_url_config");
    }
}
