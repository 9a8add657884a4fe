/*
 * Holds the app's shared constants in one place: cache, preference and Intent extra key strings,
 * numeric code groups, file suffixes and URL schemes, plus a few static fields that are set when
 * the class loads or changed at runtime. Each group of keys lives in its own nested abstract class
 * or interface, so callers write qualified names such as AppConfig.IntentKey.INT_MANGA_ID. The
 * static storage paths and the download path are worked out once, the first time the class is
 * used, and later code reads them directly. The only instance state is a Context held by a lazily
 * created singleton, and getInstance is its sole entry point.
 */
package com.soltetia.cartoon.config;

import android.content.Context;
import android.os.Environment;

import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.ConfigStore;

import java.io.File;

/**
 * Mixes an instance singleton with static data. Most callers use only the static members and never
 * need getInstance.
 */
public class AppConfig {
    /**
     * Set once by the first getInstance call. It keeps whatever Context that first caller passed
     * in.
     */
    private Context context;
    /**
     * Stays null until the first getInstance call. After that it holds the same object for the
     * life of the process.
     */
    private static AppConfig instance;
    /**
     * Lazily creates the singleton on first use. The context argument matters only on that first
     * call: later calls return the existing instance and ignore the argument, even if it differs
     * or is null. The check and the assignment are not synchronized.
     */
    public static AppConfig getInstance(Context context){
        if(instance==null){
            instance=new AppConfig();
            instance.context=context;
        }
        return instance;
    }
    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private AppConfig(){
    }

    /**
     * Keys for cached page data. Names ending in _PREFIX have values ending in an underscore and
     * form a full key only once something is appended. For example, COMMENT_MANGA_PREFIX + 42
     * gives "commentMangaActivity_42", so each item gets its own cache entry.
     */
    public abstract static class PageCacheKeys{
        /**
         * These two keys start with "str_" instead of the page-name pattern used by the keys
         * below.
         */
        public static final String AREA_CONFIG_KEY="str_area_config";
        public static final String PHONE_CODE_VERIFY_KEY="str_phone_code_verify";
        /*缓存主键*/
        public static final String READ_RECOMMEND_KEY="readactivity_recommend";//阅读推荐
        public static final String HOME_UPDATE_MANGAS_KEY="home_update_mangas";//首页最近更新漫画
        public static final String INTERSTITIAL_RECOMMEND_KEY="interstitialManga_recommend";
        /**
         * A prefix, not a complete key: it is always followed by an appended suffix.
         */
        public static final String COMMENT_MANGA_PREFIX ="commentMangaActivity_";
        public static final String CIRCLE_CONTENTS_PREFIX="circleContentsActivity_";
        public static final String COMMENT_TOPIC_PREFIX="commentTopicActivity_";
        public static final String FRIEND_CIRCLE_KEY="friendCircleActivity";
        public static final String HOME_MANGA_MORE_PREFIX="homeMangaMoreActivity_";
        public static final String MANGA_COMMENT_DIALOG_PREFIX="mangaCommentDialogActivity_";
        public static final String MANGA_LIST_PREFIX="mangaListActivity_";
        /**
         * MEMBERS_BY_CLUB_PREFIX, MEMBERS_FOLLOWING_PREFIX and MEMBERS_FOLLOWERS_PREFIX share the
         * "membersActivity_" start, so they stay distinct only through the different method
         * segment after it.
         */
        public static final String MEMBERS_BY_CLUB_PREFIX="membersActivity_getUsersByClub_";
        public static final String MEMBERS_FOLLOWING_PREFIX="membersActivity_getMyFollowing_";//用户的关注列表
        public static final String MEMBERS_FOLLOWERS_PREFIX="membersActivity_getMyFollowers_";//用户的粉丝列表
        public static final String POST_COMMENT_DIALOG_PREFIX="postCommentDialogActivity_";
        public static final String PRIVATE_MESSAGE_PREFIX="privateMessageActivity_";
        public static final String RANKING_PREFIX="rankingActivity_";//排行榜页面
        public static final String SELF_DAILY_POSTS_PREFIX="selfDailyActivity_getMyPosts_";/*我的动态-我的帖子*/
        public static final String SELF_DAILY_LIKES_PREFIX="selfDailyActivity_getMyLikes_";/*我的动态-我赞过的*/
        public static final String SELF_DAILY_COMMENTS_PREFIX="selfDailyActivity_getMyComments_";/*我的动态-我回复的*/
        public static final String SYS_MESSAGE_PREFIX="sysMessageActivity_";/*系统消息*/
        public static final String TOPIC_DETAIL_POST_PREFIX="topicDetailActivity_getPost_";
        public static final String TOPIC_DETAIL_HOT_REPLIES_PREFIX="topicDetailActivity_getHotRepliesByPost_";
        public static final String CR_CLASSIFY_PREFIX="cr_classify_";
        /*end*/
        /*缓存主键*/
        public static final String HOME_FRAGMENT_HOME = "homefragment_getHome";/*首頁*/
        public static final String DETAIL_DETAIL = "detailactivity_detail";/*詳情*/
        public static final String DETAIL_RECOMMEND = "detailactivity_recommend";
        public static final String DETAIL_LOOKING = "detailactivity_looking";
        public static final String DETAIL_COMMENT = "detailactivity_comment";/*評論*/
        public static final String DETAIL_MANGA_DETAIL = "detailactivity_mangadetail";/*漫畫詳情*/

        public static final String CIRCLE_HOT_CIRCLES = "circlefragment_gethotcircles";//热门圈子
        public static final String CIRCLE_HOT_POSTS = "circlefragment_gethotposts";//热门帖子
        public static final String CIRCLE_ADDED_CIRCLE = "circlefragment_getaddedcircle";//已加入圈子

        public static final String SELF_DAILY_POST = "selfdailyactivity_post";
        public static final String SELF_DAILY_COMMENT = "selfdailyactivity_comment";
        public static final String SELF_DAILY_LIKE = "selfdailyactivity_like";

        public static final String CIRCLE_CONTENT_POSTS = "circlecontent_postsbyclub";//圈子内帖子
        public static final String CIRCLE_CONTENT_CLUB = "circlecontent_club";

        public static final String SELF_FRAG_GAME_INFO = "selffrag_game_info";
        public static final String MEMBERS_USER_BY_CLUB = "membersactivity_userbyclub";
        /**
         * MY_FANS_KEY is upper case while its neighbours are lower case. Key strings are compared
         * exactly, so case is part of the key.
         */
        public static final String MY_FANS_KEY="MY_FANS";
        public static final String MY_ATTENTION_KEY="my_attention";
        public static final String USER_DETAIL_MESSAGE_KEY="user_detailmessage";
        public static final String DETAIL_HOT_COMMENT = "detailactivity_hotcomment";
        public static final String DETAIL_DETAIL_COMMENT = "detailactivity_detailcomment";/*详细评论*/
        public static final String SEARCH_RESULT = "searchactivity_searchresult";/*搜索结果*/
        public static final String HOT_CIRCLE_BANNER = "hot_circle_banner";
        public static final String MY_MATERIAL = "my_material";

        /*end*/
        public static final String MY_AREA_CONFIG = "my_area_config";
        public static final String GAME_HOME = "game_home";

    }

    /**
     * 首次使用标识
     */
    public abstract static class FirstUseKeys{
        public static final String HOME_KEY="firstuse_home";/*首页*/
        public static final String READ_KEY="firstuse_read";/*阅读*/
        /**
         * The four reading flags differ only by one letter after "firstuse_", giving one flag per
         * reading layout letter.
         */
        public static final String V_READ_KEY="firstuse_v_read";
        public static final String H_READ_KEY="firstuse_h_read";
        public static final String L_READ_KEY="firstuse_l_read";
        public static final String R_READ_KEY="firstuse_r_read";
        public static final String LOGIN_KEY="firstuse_login";/*首次登录*/
        public static final String INTRO_KEY="firstuse_intro";/**引导页**/
        public static final String CREATE_ICON_KEY="firstuse_create_icon";/*创建快捷icon*/
    }

    /**
     * StringExtra
     */
    public abstract static class IntentKey{
        /**
         * The value is the plain word "id", so any other extra named "id" on the same Intent would
         * clash with it.
         */
        public static final String INT_ID="id";/*id*/
        public static final String INT_USER_ID="userId";/*用户id*/
        public static final String STR_CLUB_ID="clubId";/**圈子id*/
        public static final String INT_CLIP_PAGE="clipPage";
        public static final String INT_APP_READ_PAGE="appReadPage";
        public static final String INT_REMOTE_READ_PAGE="remoteReadPage";
        public static final String INT_SECTION_ID="sectionId";/**sectionId**/
        public static final String INT_MANGA_LIST_ID="mangaListId";
        public static final String INT_MANGA_USER_ID="mangaUserId";
        public static final String INT_MANGA_ID="mangaId";/**漫画id**/
        public static final String INT_MANGA_TOPIC_ID="mangaTopicId";/**话题id**/
        public static final String INT_MANGA_COMMENT_ID="mangaCommentId";/**漫画评论id**/
        public static final String INT_MANGA_TOUSER_ID="mangaToUserId";
        public static final String INT_MANGATYPE="mangaType";/**mangaType**/
        public static final String INT_MEMBER_ID="memberId";/**memberId**/
        public static final String STR_MEMBER_NAME="memberName";
        public static final String INT_MANGA_LIST_TYPE="mangaListType";
        public static final String INT_SHARE_TYPE="shareType";
        public static final String INT_TOPIC_DETAIL_ATY_TYPE="topicDetailAtyType";
        public static final String STR_TOPIC_DETAIL_ATY_ID="topicDetailAtyId";
        public static final String INT_TOPIC_DETAIL_CONTENT_TAG="topicDetailPostContent";
        public static final String INT_TOPIC_DETAIL_POSTID_TAG="topicDetailPostId";/*帖子的ID*/
        public static final String INT_TOPIC_DETAIL_POSTNAMEID_TAG="topicDetailPostNameId";
        public static final String INT_TOPIC_DETAIL_POSTNAME_TAG="topicDetailPostName";
        public static final String INT_TOPIC_DETAIL_REPLY_AUTHOR_ID="topicDetailReplyAuthorId";
        public static final String INT_TOPIC_DETAIL_SEARCH_TAG="topicDetailSearchManga";
        public static final String INT_TOPIC_DETAIL_DELPOST_TAG="topicDetailDelPost";/*是否可以删除帖子*/
        public static final String INT_HOME_MANGA_TYPE="homeMangaType";
        public static final String INT_MODIFY_PROPERTY_TYPE="modifyPropertyType";
        public static final String STR_MODIFY_PROPERTY_VALUE="modifyPropertyValue";
        public static final String INT_GAME_DOWNLOAD_PROGRESS="gameDownloadProgress";
        public static final String INT_GAME_DOWNLOAD_PAUSE="gameDownloadPause";
        public static final String INT_WEB_TYPE="webType";/*webType type**/
        public static final String INT_COMMENT_DIALOG_ID="commentDialogId";
        public static final String INT_UPLOAD_DATA="uploadData";


        public static final String STR_METHOD_NAME="methodName";/*methodName type**/
        public static final String STR_CLASS_NAME="className";
        public static final String STR_ACTIVITY_NAME="activityName";
        public static final String STR_SCREEN_MANGA_LIST="screenMangaList";/*screenMangaList type*/
        public static final String STR_SEARCH_KEYWORD="searchKeyword";/*searchkeyword type**/
        /**
         * STR_XFID and OBJ_XF_ITEM use a "string_"/"obj_" style value, unlike most keys, which use
         * camelCase values.
         */
        public static final String STR_XFID="string_xfid";
        public static final String STR_MANGA_NAME="mangaName";/*mangaName*/
        public static final String STR_MANGA_TITLE="mangaTitle";/*mangatitle**/
        public static final String STR_MANGA_COVER="mangaCover";/*mangacover**/
        public static final String STR_STORAGE_TYPE="storageType";/*storagetype**/
        public static final String STR_STORAGE_TYPE_FIND_MANGA="storageTypeFindManga";/*storageTypeFindManga**/
        public static final String STR_STORAGE_TYPE_DOWNLOAD_DIRECTORY="storageTypeDownloadDirectory";
        public static final String STR_RESULT_DOWNLOAD_DIRECTORY="resultDownloadDirectory";/*resultDownloadDirectory**/


        public static final String STR_TITLE="title";/*标题名*/
        public static final String STR_WEB_TITLE="webTitle";/*标题名*/
        public static final String OBJ_IMAGE_PAGER="imagePager";
        public static final String OBJ_CIRCLE_INFORMATION="circleInformation";
        public static final String OBJ_XF_ITEM="obj_xf";
        public static final String STR_XF_URL="xfUrl";
        public static final String OBJ_LOGIN_SUCCESS="loginSuccess";/*登录成功后对象*/
        public static final String OBJ_PHONE_RESET_PASSWORD="phoneResetPassword";
        public static final String OBJ_ADDED_MANGA="addedManga";
        public static final String STR_MANGA_LIST_TITLE="mangaListTitle";
        public static final String STR_DOWNLOAD_URL="downloadUrl";/*下载地址*/
        public static final String STR_FEEDBACK_URL="feedbackUrl";/*反馈地址*/
        public static final String STR_DOWNLOAD_ID="downloadId";/*下载id*/
        public static final String OBJ_CLASSIFY_TO_SCREEN="classify_to_screen";/*分类到筛选*/
        public static final String STR_POST_SESSION_ID="strPostSessionId";
        public static final String STR_WEB_URL="webUrl";
        public static final String STR_WEB_AD_URL="webAdUrl";
        public static final String STR_SHARE_URL="shareUrl";/*分享地址*/
        public static final String STR_SHARE_IMAGE_URL="shareImgeUrl";
        public static final String STR_CHANNEL_TITLE="channelTitle";
        public static final String STR_GAME_NAME="gameName";/*游戏名*/
        public static final String STR_GAME_ID="gameId";
        public static final String STR_H5_GAME_URL="h5GameUrl";/*H5游戏url*/
        public static final String STR_HOME_COLLECT="homeCollect";
        public static final String STR_SHARE_FROM="shareFrom";/*分享来源*/
        public static final String STR_SHARE_MANGA_COVER="shareMangaCover";/*分享封面*/
        public static final String STR_SHARE_CONTENT="shareContent";/*分享内容*/
        public static final String STR_SHARE_PATH="sharePath";
        public static final String INT_COST_TYPE="costType";
        public static final String STR_GIFT_ID="giftId";
        public static final String INT_FANS_REFRESH="fansRefresh";
        public static final String INT_FANS_ATTENTION_MEMBER="fansAttentionMember";
        /**
         * Its value "fansRefresh" is the same as INT_FANS_REFRESH, so both constants name one
         * extra. Putting one on an Intent overwrites the other.
         */
        public static final String OBJ_PHONE_CODE_SUCCESS="fansRefresh";
        public static final String STR_AD_WEB_URL="str_ad_web";
        /*下载相关*/
        public static final String STR_DOWNLOAD_PAUSE="downloadPause";/*下载暂停**/
        public static final String STR_DOWNLOAD_ADD="downloadAdd";/*下载增加**/
        public static final String STR_DOWNLOAD_INSTALL="downloadInstall";/*安装apk**/
        public static final String STR_DOWNLOAD_INSTALL_PATH="downloadInstallPath";/*安装apkPath**/
        public static final String STR_DOWNLOAD_DETECTION="downloadDetection";
        /**
         * The value is expected to be a boolean extra, which the BOOL_ start of the name marks.
         */
        public static final String BOOL_SYS_MSG_IS_CLEAR="sysMsgClear";
        public static final String STR_LOGIN_TOAST="loginToast";/*登录提示**/
        public static final String INT_SEARCH_TYPE="searchType";/*搜索类型**/
        public static final String STR_CIRCLE_LABEL="circleLabel";/*圈子标签**/
        /**
         * The value uses snake_case ("area_code"), not the camelCase used by most extras here.
         */
        public static final String INT_AREA_CODE="area_code";//区域码
        public static final String INT_PUSH_UPDATE="pushUpdate";
        public static final String STR_CIRCLE_RELEVANCE="circleRelevance";
        public static final String STR_CIRCLE_SENDPOST="circleSendpost";
        /**
         * The constant name and its value ("obj_readMangaEntity") do not share wording, so a
         * search for one will not find the other.
         */
        public static final String OBJ_SCRAWL="obj_readMangaEntity";
        public static final String INT_ACTIVITY_TYPE="activityType";
        public static final String STR_ACTION_TYPE="actionActivity";
        public static final String STR_ACTION_HOME="actionHome";
        public static final String STR_ACTION_SELF="actionSelf";
        public static final String STR_ACTION_DOWNLOAD="actionDownload";
        public static final String OBJ_IMAGE_INTENT_TYPE="intentType";
        public static final String STR_ROUTE_URL="routeUrl";
        public static final String STR_ROUTE_PARAMS="routeParams";
        public static final String INT_XF_CONNEXT_TIMES="xfConnectTimes";
        public static final String INT_CR_RANKTYPE="rankType";/*排行榜*/
        public static final String INT_CR_RANKCATEGORYID="rankCategoryId";/*排行榜*/
        public static final String INT_CR_RANKNAME="rankName";
        public static final String STR_PUSH_ACTION="pushAction";
        public static final String INT_IS_VIP_MANGA="isVipManga";//是否是vip专属漫画
        public static final String INT_IS_MUST_PAY="isMustPay";//是否必须要付费

        public static final String OBJ_ADS_ITEM="obj_Ads";
        public static final String STR_FROM_TYPE="str_fromType";
    }

    /**
     * Page type codes 0 to 5, kept as ints.
     */
    public abstract static class PageTypes{
        public static final int PAGE_0=0;
        public static final int PAGE_1=1;
        public static final int PAGE_2=2;
        public static final int PAGE_3=3;
        public static final int PAGE_4=4;
        public static final int PAGE_5=5;
    }

    /**
     * Switch values kept as String, not int, so they must be compared with equals, not ==.
     */
    public abstract static class SwitchValues{
        public static final String SWITCH_0="0";
        public static final String SWITCH_1="1";
        public static final String SWITCH_2="2";
    }

    /**
     * 扩展名.
     */
    public abstract static class FileSuffixes{
        /**
         * Same value as the top-level CARTOON_SUFFIX constant. The two are separate constants, so
         * changing one does not change the other.
         */
        public static final String FILE_SUFFIX_CARTOON=".cartoon";
    }

    /**
     * Content type codes run 0 to 9, then 11 to 19. No constant has the value 10.
     */
    public abstract static class ContentTypes{
        public static final int CONTENT_0=0;
        public static final int CONTENT_1=1;
        public static final int CONTENT_2=2;
        public static final int CONTENT_3=3;
        public static final int CONTENT_4=4;
        public static final int CONTENT_5=5;
        public static final int CONTENT_6=6;
        public static final int CONTENT_7=7;
        public static final int CONTENT_8=8;
        public static final int CONTENT_9=9;
        public static final int CONTENT_11=11;
        public static final int CONTENT_12=12;
        public static final int CONTENT_13=13;
        public static final int CONTENT_14=14;
        public static final int CONTENT_15=15;
        public static final int CONTENT_16=16;
        public static final int CONTENT_17=17;
        public static final int CONTENT_18=18;
        public static final int CONTENT_19=19;
    }

    /**
     * Preference keys for reader settings. Most values start with "read_"; the three tip keys,
     * IS_SHOW_TIME_POWER and the two *_READ_MODE_CONFIG keys do not.
     */
    public abstract static class ReadConfigKeys{
        public static final String TIP_FIRST_VERTICAL_CONFIG="tip_first_vertical_config";
        public static final String TIP_FIRST_HORIZONTAL_CONFIG="tip_first_horizontal_config";
        public static final String TIP_FIRST_LEFT_RIGHT_CONFIG="tip_first_left_right_config";

        public static final String IS_SHOW_TIME_POWER="is_show_time_power";//控制时间，电量是否显示

        public static final String IS_SHOW_START_BAR_CONFIG="read_is_show_start_bar_config";
        public static final String IS_SHOW_SECTION_CONFIG="read_is_show_section_config";
        public static final String IS_STEEP_MODE_CONFIG="read_is_steep_mode_config";//控制沉浸式模式
        public static final String IS_SHOW_SCRAWL_CONFIG="read_is_show_scrawl_config";//控制涂鸦是否显示
        /**
         * Deprecated in favour of IS_SHOW_NIGHT_MODE_CONFIG just below. The two have different
         * values, so a value stored under this key is not seen under the new one.
         */
        @Deprecated
        public static final String IS_SHOW_NIGHT_CONFIG="read_is_show_night_config";//是否夜间模式

        public static final String IS_SHOW_NIGHT_MODE_CONFIG="read_is_show_night_mode_config";//是否夜间模式
        public static final String SCREEN_OFF_TIME_CONFIG="read_screenofftime_config";

        public static final String ROCK_MODEL_CONFIG="read_rock_model_config";
        public static final String IS_PORTRAIT_CONFIG="read_is_portrait_config";
        public static final String IS_PAGE_TURN_CONFIG="read_is_page_trun_config";
        public static final String IS_CHAPTER_ALERT_CONFIG="read_is_chpater_alert_config";//控制是否章节提示
        public static final String IS_VOLUME_PAGE_CONFIG="read_is_volume_page_config";
        public static final String IS_FILTER_EPISODE_CONFIG="read_is_filter_episode_config";
        public static final String IS_FIRST_EPISODE_ALERT_CONFIG="read_is_first_episode_alert_config";//是否第一话提示

        public static final String GREEN_TIME_CONFIG="read_green_time_config";
        public static final String AUTO_TIME_CONFIG="read_auto_time_config";
        public static final String MODE_SCREEN_CONFIG="read_mode_screen_config";
        public static final String BRIGHTNESS_CONFIG="read_brightness_config";
        public static final String LIGHT_VOLUME_CONFIG="read_light_volume_config";
        /**
         * LIGHT_CONFIG is deprecated, while BRIGHTNESS_CONFIG and LIGHT_VOLUME_CONFIG above have
         * values of their own.
         */
        @Deprecated
        public static final String LIGHT_CONFIG="read_light_config";
        public static final String MODE_CONFIG="read_mode_config";
        public static final String CLIP_WHITE_CONFIG="read_clip_white_config";//去白边
        public static final String SCREEN_TIME_OUT_CONFIG="read_screen_time_out_config";
        public static final String HOR_MODE_CONFIG="read_hor_mode_config";


        public static final String VERTICAL_READ_MODE_CONFIG ="vertical_read_mode_config";//垂直阅读模式
        public static final String HORIZONTAL_READ_MODE_CONFIG ="horizontal_read_mode_config";

    }

    /**
     * General app preference keys. ConfigKeys.IS_SHOW_NIGHT_CONFIG ("is_show_night_config") has
     * the same simple name as ReadConfigKeys.IS_SHOW_NIGHT_CONFIG but a different value, so the
     * qualifying class decides which stored entry is meant.
     */
    public abstract static class ConfigKeys{
        public static final String IS_SHOW_NIGHT_CONFIG="is_show_night_config";
        public static final String ASSIGN_USER_ID_CONFIG="assignUserID_config";
        public static final String UPDATE_TIME_CONFIG="update_time_config";
        public static final String UPDATE_TIME_VER_CONFIG="update_time_ver_config";
        public static final String UMENG_CHANNEL_CONFIG="umeng_channel_config";
        /**
         * Each *_BASEURL_CONFIG key has a SET_ partner with the same value plus a "set_" start,
         * giving two separate entries for each base URL. CLUB_BASEURL_CONFIG, LOG_BASEURL_CONFIG,
         * SUB_ACCOUNT_BASEURL_CONFIG and PAY_BASEURL_CONFIG follow the same pattern with their
         * SET_ keys further down.
         */
        public static final String ADS_BASEURL_CONFIG="ads_baseurl_config";
        public static final String SET_ADS_BASEURL_CONFIG="set_ads_baseurl_config";

        public static final String REGISTER_RULE="register_rule";//注册规则
        public static final String REGISTER_MODE="register_mode";
        /**
         * The values "uri" and "isReady" are short and general, so they clash with any other entry
         * stored under the same plain word.
         */
        public static final String URI="uri";
        public static final String IS_READY="isReady";
        public static final String USER_NAME="user_name";

        @Deprecated
        public static final String DANMU_SWITCH_CONFIG="danmu_switch_config";

        public static final String VIP_RECENTLY_PAID_CONFIG="vip_recently_paid_config";
        public static final String RECHARGE_RECENTLY_PAID_CONFIG="recharge_recently_paid_config";

        public static final String UUID_INFO_CONFIG="uuid_info_config";

        /**
         * The value is spelled "deveice_info_config". A stored entry is found only under that
         * exact spelling.
         */
        public static final String DEVICE_INFO_CONFIG="deveice_info_config";//deviceinfo

        public static final String VERSION_SHOWTIMES_CONFIG="version_showtimes_config";
        public static final String VERSION_SYN_CONFIG="version_syn_config";
        public static final String VERSION_PROMPT_CONFIG="version_prompt_config";
        public static final String START_UP_MESSAGE_CONFIG="get_start_up_message_config";
        public static final String BASE_MANAGER_URL_CONFIG="base_manager_url_config";
        public static final String BASE_MANAGER_IP_CONFIG="base_manager_ip_config";
        public static final String BASE_URL_CONFIG="base_url_config";

        public static final String MANGA_BASEURL_CONFIG="manga_baseurl_config";/*漫画接口*/
        public static final String SET_MANGA_BASEURL_CONFIG="set_manga_baseurl_config";
        public static final String CLUB_BASEURL_CONFIG="club_baseurl_config";/*圈子接口*/
        public static final String LOG_BASEURL_CONFIG="log_baseurl_config";/*日志接口*/
        public static final String SUB_ACCOUNT_BASEURL_CONFIG="sub_account_baseurl_config";/*子账号接口*/
        public static final String PAY_BASEURL_CONFIG="pay_baseurl_config";/*充值接口*/

        public static final String SET_LOG_BASEURL_CONFIG="set_log_baseurl_config";
        public static final String SET_SUB_ACCOUNT_BASEURL_CONFIG="set_sub_account_baseurl_config";
        public static final String SET_PAY_BASEURL_CONFIG="set_pay_baseurl_config";
        public static final String SET_CLUB_BASEURL_CONFIG="set_club_baseurl_config";


        public static final String NETWORKING_CONFIG_FIRST="networking_config_first";
        public static final String NETWORKING_CONFIG="networking_config";
        public static final String DOWNLOAD_CONFIG="download_config";
        public static final String DOWNLOAD_TIP_CONFIG="download_tip_config";
        /**
         * The same key that downloadPath below reads when the class loads.
         */
        public static final String DOWNLOAD_PATH_CONFIG="download_path_config";//下载路径
        public static final String UPDATE_ALERT_CONFIG="update_alert_config";//是否提示更新
    }

    /**
     * Keys for reader closing settings. RECOMMEND_CLOSE has a doubled "read_read_" start in its
     * value, and lookups must use it exactly.
     */
    public abstract static class ReadCloseConfigKeys{
        public static final String READ_AFTERLASTPAGE_CLOSE_CONFIG="read_afterlastpage_close_config";
        public static final String READ_RECOMMEND_CLOSE_CONFIG="read_read_recommend_close_config";
    }

    public abstract static class OrderConfigKeys{
        public static final String ORDER_CONFIG="order_config";//排序设置
    }

    /**
     * Keys for read-history and favourites sync settings.
     */
    public abstract static class SyncConfigKeys{
        public static final String SYNC_READ_HISTORY_DETAIL_CONFIG="sync_read_history_detail_config";//同步阅读记录
        public static final String SYNC_COLLECT_DETAIL_CONFIG="sync_collect_detail_config";//同步收藏记录
    }


    /**
     * Source type codes 0 to 2.
     */
    public abstract static class SourceTypes{
        public static final int SOURCE_0=0;
        public static final int SOURCE_1=1;
        public static final int SOURCE_2=2;
    }


    /**
     * Display codes kept as String, including "100". Compare them with equals.
     */
    public abstract static class DisplayStrings{
        public static final String DISPLAY_0="0";
        public static final String DISPLAY_1="1";
        public static final String DISPLAY_2="2";
        public static final String DISPLAY_100="100";
    }

    /**
     * Status codes "0" to "8" as String. An int status has to be turned into text, for example
     * String.valueOf(3) gives "3", before it can match these.
     */
    public abstract static class StatusStrings{
        public static final String STATUS_0="0";
        public static final String STATUS_1="1";
        public static final String STATUS_2="2";
        public static final String STATUS_3="3";
        public static final String STATUS_4="4";
        public static final String STATUS_5="5";
        public static final String STATUS_6="6";
        public static final String STATUS_7="7";
        public static final String STATUS_8="8";
    }

    /**
     * Mode codes kept as String, with the same values as SwitchValues and DisplayStrings 0 to 2.
     * Values alone cannot tell which group a code came from.
     */
    public abstract static class ModeStrings{
        public static final String MODE_0="0";
        public static final String MODE_1="1";
        public static final String MODE_2="2";
    }

    /**
     * View, sort, toggle, read-state, flag and state codes below are plain int groups starting at
     * 0. Values from different groups overlap, so the group must be known from context.
     */
    public abstract static class ViewTypes{
        public static final int VIEW_0=0;
        public static final int VIEW_1=1;
        public static final int VIEW_2=2;
    }

    public abstract static class SortTypes{
        public static final int SORT_0=0;
        public static final int SORT_1=1;
        public static final int SORT_2=2;
    }

    public abstract static class ToggleStates{
        public static final int TOGGLE_0=0;
        public static final int TOGGLE_1=1;
    }

    public abstract static class ReadStates{
        public static final int READ_STATE_0=0;
        public static final int READ_STATE_1=1;
        public static final int READ_STATE_2=2;
        public static final int READ_STATE_3=3;
        public static final int READ_STATE_4=4;
        public static final int READ_STATE_5=5;
    }

    public abstract static class BinaryFlags{
        public static final int FLAG_0=0;
        public static final int FLAG_1=1;
    }

    /**
     * A single default level of 1, the same as LevelTypes.LEVEL_1.
     */
    public abstract static class DefaultLevel{
        public static final int DEFAULT_LEVEL=1;
    }

    public abstract static class StateTypes{
        public static final int STATE_TYPE_0=0;
        public static final int STATE_TYPE_1=1;
        public static final int STATE_TYPE_2=2;
    }

    /**
     * Level codes 1 to 5, with no 0.
     */
    public abstract static class LevelTypes{
        public static final int LEVEL_1=1;
        public static final int LEVEL_2=2;
        public static final int LEVEL_3=3;
        public static final int LEVEL_4=4;
        public static final int LEVEL_5=5;
    }

    public abstract static class LoadTypes{
        public static final int LOAD_0=0;
        public static final int LOAD_1=1;
        public static final int LOAD_2=2;
    }

    /**
     * The text "none", a string used as a value that is not null.
     */
    public abstract static class NoneValues{
        public static final String NONE_VALUE="none";
    }

    /**
     * Tab ids start at 1, not 0, so using them as list indexes needs a minus one.
     */
    public abstract static class TabIds{
        public static final int TAB_1=1;
        public static final int TAB_2=2;
        public static final int TAB_3=3;
        public static final int TAB_4=4;
    }

    /**
     * Menu codes 1 to 8.
     */
    public abstract static class MenuTypes{
        public static final int MENU_1=1;
        public static final int MENU_2=2;
        public static final int MENU_3=3;
        public static final int MENU_4=4;
        public static final int MENU_5=5;
        public static final int MENU_6=6;
        public static final int MENU_7=7;
        public static final int MENU_8=8;
    }

    /**
     * An interface, unlike its neighbours, so its fields are public static final without being
     * declared so. Values start at 3.
     */
    public interface ItemTypes{
        int ITEM_3=3;
        int ITEM_4=4;
        int ITEM_5=5;
        int ITEM_6=6;
        int ITEM_7=7;
        int ITEM_8=8;
        int ITEM_9=9;
        int ITEM_10=10;
    }

    public abstract static class PlugKeys{
        public static final String BAIDU_PLUG_NEW_VERSION="baidu_plug_new_version";//百度插件新版本
    }


    /**
     * Negative codes -1 to -5. ERROR_NEG_5 and the top-level CODE_NEG_5 both equal -5.
     */
    public abstract static class ErrorCodes{
        public static final int ERROR_NEG_1=-1;
        public static final int ERROR_NEG_2=-2;
        public static final int ERROR_NEG_3=-3;
        public static final int ERROR_NEG_4=-4;
        public static final int ERROR_NEG_5=-5;
    }

    /**
     * A single base value of 1000.
     */
    public abstract static class  BaseCodes{
        public static final int BASE_CODE=1000;
    }

    /**
     * Top-level names, suffixes and schemes. The folder names "cartoon" and "mangax" are written
     * out again in the path fields below rather than taken from these constants.
     */
    public static final String APP_NAME="ilike_cartoon";
    public static final String EMULATED_NAME="emulated";
    public static final String APP_FOLDER_NAME="cartoon";
    public static final String MANGAX_NAME="mangax";
    public static final String DOWNLOAD_NAME="download";
    public static final String CARTOON_SUFFIX=".cartoon";
    public static final String MANGAX_SUFFIX =".mangax";
    public static final String DOWN_CACHE_SUFFIX =".down_cache";
    public static final String MANGAX_DOWN_CONFIG_SUFFIX =".mangax_down_config";
    public static final String DOWN_MANGAX_CONFIG_SUFFIX =".down_mangax_config";
    public static final String MANGAX_SCHEME="mangax://";
    public static final String DOWNLOAD_SCHEME="download://";
    /**
     * Fixed error texts in Chinese characters, kept as constants so every caller shows the same
     * wording.
     */
    public static final String DATA_ERROR_TEXT="獲取數據有誤";
    public static final String NETWORK_ERROR_TEXT="網絡有誤,請檢查網絡";
    /**
     * DOT_SEPARATOR is a plain "." string. If it is passed to String.split, it is read as a regex
     * matching any character.
     */
    public static final String DOT_SEPARATOR=".";
    public static final String DASH_SEPARATOR="-";

    /**
     * Starts and ends with "/", so it can sit between a root and a file name with no extra
     * separator. READ_BEFOREHAND_CACHE_PATH below has no trailing "/".
     */
    public static final String READ_CACHE_DIR= "/readCache/";//阅读缓存文件夹
    public static final String READ_BEFOREHAND_CACHE_PATH="/readBeforehandCache";//阅读提前缓存文件夹


    public static final String VISITOR_CACHE_DIR="visitor_cache";
    /**
     * desc:游戏中心h5
     */
    public static final String GAME_CENTER_H5_ID="gamecenter_h5";

    /**
     * Numeric result codes. The three-digit ones are grouped in hundreds: 101–106, 201–204 and
     * 301–304.
     */
    public static final int CODE_NEG_5=-5;
    public static final int CODE_0=0;
    public static final int CODE_1=1;
    public static final int CODE_2=2;
    public static final int CODE_3=3;
    public static final int CODE_4=4;
    public static final int CODE_5=5;
    public static final int CODE_6=6;
    public static final int CODE_7=7;
    public static final int CODE_8=8;
    public static final int CODE_9=9;
    public static final int CODE_10=10;
    public static final int CODE_11=11;
    public static final int CODE_1001=1001;
    public static final int CODE_101=101;
    public static final int CODE_102=102;
    public static final int CODE_103=103;
    public static final int CODE_104=104;
    public static final int CODE_105=105;
    public static final int CODE_106=106;
    public static final int CODE_201=201;
    public static final int CODE_202=202;
    public static final int CODE_203=203;
    public static final int CODE_204=204;
    public static final int CODE_301=301;
    public static final int CODE_302=302;
    public static final int CODE_303=303;
    public static final int CODE_304=304;
    /**
     * A range from DEFAULT_MIN 1 to DEFAULT_MAX 10.
     */
    public static final int DEFAULT_MIN=1;
    public static final int DEFAULT_MAX=10;

    /**
     * These three flags are constant false, so any branch that tests them never runs until the
     * value here is changed.
     */
    public static final boolean LOG_ENABLED=false;
    public static final boolean DEBUG_ENABLED=false;
    /** MIME type under which a downloaded APK is handed to the package installer. */
    public static final boolean TEST_MODE=false;
    /**
     * Taken once at class load. Runtime.maxMemory returns a long, and the int cast wraps any value
     * above Integer.MAX_VALUE; for example Long.MAX_VALUE becomes -1.
     */
    private static final int maxHeapBytes = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap limit, using integer division. For example, a 268435456-byte (256 MB)
     * limit gives 67108864 bytes (64 MB). A -1 from the cast above gives 0.
     */
    public static final int memoryCacheBytes = maxHeapBytes/4;
    /**
     * 40 × 1024 × 1024 = 41943040 bytes, worked out in int arithmetic, which it fits.
     */
    public static final int cacheSizeBytes = 40 * 1024 * 1024;
    public static final int version=1;
    /**
     * The value 600 as named, in seconds, unlike REQUEST_TIMEOUT_MS below, which is in
     * milliseconds.
     */
    public static final int connectTimeoutSec=600;
    /**
     * 20 × 60 × 1000 = 1,200,000 ms, which is 20 minutes. The product is worked out as int and
     * then widened to long.
     */
    public static final long refreshIntervalMs=20*60*1000;
    /**
     * 720 × 60 × 1000 = 43,200,000 ms, which is 12 hours. This still fits in int before being
     * widened to long.
     */
    public static final long updateIntervalMs=720*60*1000;
    public static final int retryDelayMs=500;
    /**
     * 6 × 1000 = 6000 ms, six seconds.
     */
    public static final int REQUEST_TIMEOUT_MS = 6*1000;
    public static final String DOWNINFO_CACHE_NAME ="downinfo_cache";
    public static final String USER_CACHE_NAME ="user_cache";
    public static final String DOWNINFO_CACHE_TIME_NAME ="downinfo_cache_time";

    public static final String APP_ID="YOUR_APP_ID";
    public static final String APP_KEY="YOUR_APP_KEY";
    public static final String APP_SECRET="YOUR_APP_SECRET";
    public static final String WECHAT_APP_ID="YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET="YOUR_WECHAT_APP_SECRET";
    public static final String SDK_APP_KEY="YOUR_SDK_APP_KEY";
    public static final String SDK_APP_SECRET="YOUR_SDK_APP_SECRET";

    /**
     * Decoded once at class load by StringUtils.decodeString from the fixed text, then turned into
     * a String using the platform default charset. Its content depends entirely on that helper.
     */
    public static final String decodedText =new String(StringUtils.decodeString("YXBwbGljYXRpb24vdm5kLmFuZHJvaWQucGFja2FnZS1hcmNoaXZl"));
    /**
     * Worked out once at class load from the external storage root, so later changes to storage
     * are not seen. For example, a root of /storage/emulated/0 gives
     * "/storage/emulated/0/cartoon/", with a trailing separator.
     */
    public static final String cartoonDirPath =Environment.getExternalStorageDirectory().getPath()+
            File.separatorChar+"cartoon"+File.separatorChar;//程序存储目录
    /**
     * Must stay above downloadPath, because static fields are set up in text order and
     * downloadPath uses this value.
     */
    public static final String mangaxDirPath =Environment.getExternalStorageDirectory().getPath()+
            File.separatorChar+"mangax"+File.separatorChar;//程序存储目录
    /**
     * Read from ConfigStore when AppConfig is first used. It passes mangaxDirPath + "download" +
     * separator, for example "/storage/emulated/0/mangax/download/", as the second argument. It is
     * not final, so code can change it later at runtime.
     */
    public static String downloadPath= ConfigStore.readFileString(ConfigKeys.DOWNLOAD_PATH_CONFIG,
            mangaxDirPath+ DOWNLOAD_NAME +File.separatorChar);//下载目录

    /**
     * The app's cache root folder (external cache, else internal cache) with a trailing separator,
     * set by ManhuarenApplication at start. It starts as an empty string, not null.
     */
    public static String cacheRootDir ="";

    /** The reader's page-cache folder inside the cache root, without a trailing separator. */
    public static String readPageCacheDir="";
    /**
     * Mutable shared state, set to an empty string at the start.
     */
    public static String cachedAvatarUrl ="";
    /**
     * The array reference is final but its elements are not, so any caller can change an entry and
     * every reader sees the change.
     */
    public static final String[] filterLabels={"搶先看","VIP","優惠","VIP限免","限免"};

    /**
     * Starts as true and is not final, so any code can change it for the whole process.
     */
    public static boolean wifiOnlyDownload =true;

    /**
     * The last network type seen (AppUtils.getNetworkType, one of AppUtils.NETWORK_*). It starts
     * at -1, AppUtils.NETWORK_NONE.
     */
    public static int currentNetworkType =-1;

    /**
     * Kept as a String. "1048576" is 1024 × 1024, so it has to be parsed before it can be used as
     * a number.
     */
    public static String chunkSize="1048576";//1MB
    public static final String RSA_PUBLIC_KEY="YOUR_RSA_PUBLIC_KEY";
}
