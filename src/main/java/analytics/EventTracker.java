/*
 * Turns screen actions into Umeng events through three event overloads that every helper funnels
 * into: one with only an id, one with a single label, and one with attribute name/value pairs.
 * Each overload first resolves a context through target and drops the event when none is found,
 * and it wraps the SDK call in a catch. The helpers keep no state. Many differently named pairs
 * send the very same id, so the analytics count them together. AdHelper also reaches the attribute
 * overload, with ids prefixed "ad_".
 */
package analytics;

import android.content.Context;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 事件统计
 * <p>
 * Records what the user does on the screens as analytics events (Umeng). Each method sends one
 * event whose id is the method's name in snake case without its verb ("trackBackClick" and
 * "onBackClick" send "back_click"); a text, number or switch argument goes with it as the event's
 * label ("on"/"off" for a switch), several arguments as its attributes "label", "value", "extra".
 * Statistics never disturb the screen: a failure to record is logged and dropped.
 */
public class EventTracker {

    /**
     * This class holds only static helpers and is never instantiated.
     */
    private EventTracker() {
    }

    private static Context target(Context context) {
        // The application context of the given context is used, or the application instance when
        // null is passed. Either can still be null, which every event overload checks before
        // sending.
        return context != null ? context.getApplicationContext() : ManhuarenApplication.getInstance();
    }

    public static void event(Context context, String eventId) {
        Context app = target(context);
        // When there is no context at all, the event is skipped instead of being handed to
        // MobclickAgent.
        if (app == null) {
            return;
        }
        try {
            // Only the id is sent, so the analytics can count how often this happens but nothing
            // more.
            MobclickAgent.onEvent(app, eventId);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Java picks this fixed-arity overload over the varargs one whenever exactly one text follows
     * the id, so every helper with a single label lands here.
     */
    public static void event(Context context, String eventId, String label) {
        Context app = target(context);
        if (app == null) {
            return;
        }
        try {
            // A null label is sent as an empty string rather than passed through.
            MobclickAgent.onEvent(app, eventId, label == null ? "" : label);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * keysAndValues: attribute name, value, name, value...
     */
    public static void event(Context context, String eventId, String... keysAndValues) {
        Context app = target(context);
        if (app == null) {
            return;
        }
        // A fresh map is built for each call, outside the try, so only the SDK send below is
        // guarded.
        HashMap<String, String> attributes = new HashMap<>();
        // Pairs are read two at a time, so with an odd count the last name is dropped: ("label",
        // "a", "value") gives only label=a. A repeated name keeps its last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            // A null value becomes an empty string.
            attributes.put(keysAndValues[i],
                    keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        try {
            MobclickAgent.onEvent(app, eventId, attributes);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * This is an id-only event with no label or attributes.
     */
    public static void onAttentionClick(Context context) {
        event(context, "attention_click");
    }

    /**
     * It sends the same "avatar_click" id as trackAvatarClick, so both callers add to one count.
     */
    public static void onAvatarClick(Context context) {
        event(context, "avatar_click");
    }

    /**
     * It sends the same "back_click" id as trackBackClick; trackBack's "back" and screen-specific
     * ids such as "comment_back_click" are counted separately.
     */
    public static void onBackClick(Context context) {
        event(context, "back_click");
    }

    /**
     * "cancel_delete_click" is a different id from trackDeleteCancel's "delete_cancel", so the two
     * cancel paths are counted apart.
     */
    public static void onCancelDeleteClick(Context context) {
        event(context, "cancel_delete_click");
    }

    /**
     * This is one of the collect edit-mode ids, alongside edit and select all; each is sent once
     * per tap, with no count of the items chosen.
     */
    public static void onCollectDelete(Context context) {
        event(context, "collect_delete");
    }

    public static void onCollectEdit(Context context) {
        event(context, "collect_edit");
    }

    public static void onCollectSelectAll(Context context) {
        event(context, "collect_select_all");
    }

    /**
     * "comment_back_click" differs from trackCommentBack's "comment_back", so they are two
     * separate events.
     */
    public static void onCommentBackClick(Context context) {
        event(context, "comment_back_click");
    }

    /**
     * This shares "comment_delete_cancel" with trackCommentDeleteCancel.
     */
    public static void onCommentDeleteCancel(Context context) {
        event(context, "comment_delete_cancel");
    }

    /**
     * This shares "comment_delete_click" with trackCommentDeleteClick.
     */
    public static void onCommentDeleteClick(Context context) {
        event(context, "comment_delete_click");
    }

    /**
     * This shares "comment_delete_confirm" with trackCommentDeleteConfirm.
     */
    public static void onCommentDeleteConfirm(Context context) {
        event(context, "comment_delete_confirm");
    }

    /**
     * "comment_facial_click" is a different id from trackCommentFacial's "comment_facial" and from
     * onFacialClick's "facial_click".
     */
    public static void onCommentFacialClick(Context context) {
        event(context, "comment_facial_click");
    }

    public static void onCommentHeadClick(Context context) {
        event(context, "comment_head_click");
    }

    /**
     * The like, praise and zan comment clicks here and below are three different ids, counted
     * apart.
     */
    public static void onCommentLikeClick(Context context) {
        event(context, "comment_like_click");
    }

    public static void onCommentPraiseClick(Context context) {
        event(context, "comment_praise_click");
    }

    public static void onCommentReplyClick(Context context) {
        event(context, "comment_reply_click");
    }

    /**
     * "comment_send_click" is a different id from trackCommentSend's "comment_send".
     */
    public static void onCommentSendClick(Context context) {
        event(context, "comment_send_click");
    }

    public static void onCommentZanClick(Context context) {
        event(context, "comment_zan_click");
    }

    /**
     * "confirm_delete_click" is a different id from trackDeleteConfirm's "delete_confirm".
     */
    public static void onConfirmDeleteClick(Context context) {
        event(context, "confirm_delete_click");
    }

    public static void onDeleteClick(Context context) {
        event(context, "delete_click");
    }

    /**
     * The delete_comment_* ids are each shared with the matching trackDeleteComment* method and
     * are counted apart from the comment_delete_* ids above.
     */
    public static void onDeleteCommentCancel(Context context) {
        event(context, "delete_comment_cancel");
    }

    public static void onDeleteCommentClick(Context context) {
        event(context, "delete_comment_click");
    }

    public static void onDeleteCommentConfirm(Context context) {
        event(context, "delete_comment_confirm");
    }

    /**
     * The label goes through the one-text overload, and the id is shared with trackDetailShow, so
     * both feed the same event and labels.
     */
    public static void onDetailShow(Context context, String label) {
        event(context, "detail_show", label);
    }

    /**
     * This shares "download_click" with trackDownloadClick; ad download clicks go out as
     * "ad_download_click" through AdHelper and are not part of this count.
     */
    public static void onDownloadClick(Context context) {
        event(context, "download_click");
    }

    public static void onDownloadDelete(Context context) {
        event(context, "download_delete");
    }

    public static void onDownloadEdit(Context context) {
        event(context, "download_edit");
    }

    /**
     * The download list ids here and below carry no item detail, only the fact of the tap.
     */
    public static void onDownloadItemClick(Context context) {
        event(context, "download_item_click");
    }

    public static void onDownloadSelectAll(Context context) {
        event(context, "download_select_all");
    }

    public static void onFacialClick(Context context) {
        event(context, "facial_click");
    }

    /**
     * The id is just "finish", with no screen named in it.
     */
    public static void onFinish(Context context) {
        event(context, "finish");
    }

    /**
     * The friend circle ids below are id-only, one for each control.
     */
    public static void onFriendCircleBackClick(Context context) {
        event(context, "friend_circle_back_click");
    }

    public static void onFriendCircleCommentClick(Context context) {
        event(context, "friend_circle_comment_click");
    }

    public static void onFriendCircleLikeClick(Context context) {
        event(context, "friend_circle_like_click");
    }

    public static void onFriendCircleMangaClick(Context context) {
        event(context, "friend_circle_manga_click");
    }

    public static void onFriendCircleReadClick(Context context) {
        event(context, "friend_circle_read_click");
    }

    public static void onFriendCircleRefresh(Context context) {
        event(context, "friend_circle_refresh");
    }

    /**
     * The three texts go out as the attributes label, value and extra through the varargs
     * overload; any null among them becomes "".
     */
    public static void onGameButtonClick(Context context, String label, String value,
            String extra) {
        event(context, "game_button_click", "label", label, "value", value, "extra", extra);
    }

    /**
     * The label goes through the one-text overload.
     */
    public static void onGameCenterEvent(Context context, String label) {
        event(context, "game_center_event", label);
    }

    /**
     * This sends three attributes, whereas trackGameDownload sends "game_download" with only label
     * and value; the two ids are separate.
     */
    public static void onGameDownloadAction(Context context, String label, String value,
            String extra) {
        event(context, "game_download_action", "label", label, "value", value, "extra", extra);
    }

    /**
     * The game item, more, packet and recommend clicks each send a single label through the
     * one-text overload.
     */
    public static void onGameItemClick(Context context, String label) {
        event(context, "game_item_click", label);
    }

    public static void onGameMoreClick(Context context, String label) {
        event(context, "game_more_click", label);
    }

    public static void onGamePacketClick(Context context, String label) {
        event(context, "game_packet_click", label);
    }

    public static void onGameRecommendClick(Context context, String label) {
        event(context, "game_recommend_click", label);
    }

    /**
     * This is one of the history ids, along with delete, edit, item click and select all.
     */
    public static void onHistoryContinueRead(Context context) {
        event(context, "history_continue_read");
    }

    public static void onHistoryDelete(Context context) {
        event(context, "history_delete");
    }

    public static void onHistoryEdit(Context context) {
        event(context, "history_edit");
    }

    /**
     * This shares "history_item_click" with trackHistoryItemClick.
     */
    public static void onHistoryItemClick(Context context) {
        event(context, "history_item_click");
    }

    public static void onHistorySelectAll(Context context) {
        event(context, "history_select_all");
    }

    public static void onNiceClick(Context context) {
        event(context, "nice_click");
    }

    /**
     * "packet_more_click" is a different id from onGamePacketClick's "game_packet_click".
     */
    public static void onPacketMoreClick(Context context, String label) {
        event(context, "packet_more_click", label);
    }

    /**
     * page_close, page_enter, page_exit and page_open are four separate ids, with no screen name
     * attached.
     */
    public static void onPageClose(Context context) {
        event(context, "page_close");
    }

    public static void onPageEnter(Context context) {
        event(context, "page_enter");
    }

    public static void onPageExit(Context context) {
        event(context, "page_exit");
    }

    public static void onPageOpen(Context context) {
        event(context, "page_open");
    }

    /**
     * "post_like_click" below differs from trackPostLike's "post_like".
     */
    public static void onPostHeadClick(Context context) {
        event(context, "post_head_click");
    }

    public static void onPostLikeClick(Context context) {
        event(context, "post_like_click");
    }

    /**
     * The private message ids here and below each count one control, with no message detail.
     */
    public static void onPrivateMessageBack(Context context) {
        event(context, "private_message_back");
    }

    public static void onPrivateMessageFacial(Context context) {
        event(context, "private_message_facial");
    }

    public static void onPrivateMessageOpenContent(Context context) {
        event(context, "private_message_open_content");
    }

    public static void onPrivateMessageRefresh(Context context) {
        event(context, "private_message_refresh");
    }

    public static void onPrivateMessageReply(Context context) {
        event(context, "private_message_reply");
    }

    public static void onPrivateMessageSend(Context context) {
        event(context, "private_message_send");
    }

    public static void onReadBackClick(Context context) {
        event(context, "read_back_click");
    }

    /**
     * This shares "read_click" with both trackReadClick overloads; one of them sends no label, so
     * label counts in the analytics cover only part of the taps.
     */
    public static void onReadClick(Context context, String label) {
        event(context, "read_click", label);
    }

    public static void onReadCommentClick(Context context) {
        event(context, "read_comment_click");
    }

    public static void onReadDownloadClick(Context context) {
        event(context, "read_download_click");
    }

    /**
     * Only label and value are sent as attributes here, with no extra.
     */
    public static void onReadSectionChange(Context context, String label, String value) {
        event(context, "read_section_change", "label", label, "value", value);
    }

    public static void onReadSectionClick(Context context) {
        event(context, "read_section_click");
    }

    /**
     * This shares "read_setting_click" with trackReadSettingClick.
     */
    public static void onReadSettingClick(Context context) {
        event(context, "read_setting_click");
    }

    public static void onRelevanceMangaClick(Context context) {
        event(context, "relevance_manga_click");
    }

    /**
     * This shares "reply_click" with trackReplyClick.
     */
    public static void onReplyClick(Context context) {
        event(context, "reply_click");
    }

    public static void onSearchResultItemClick(Context context) {
        event(context, "search_result_item_click");
    }

    /**
     * This shares "send_click" with trackSendClick.
     */
    public static void onSendClick(Context context) {
        event(context, "send_click");
    }

    /**
     * "share_click" is sent by this method with no label, by the overload below with a label, and
     * by trackShareClick with no label, all under one id.
     */
    public static void onShareClick(Context context) {
        event(context, "share_click");
    }

    public static void onShareClick(Context context, String label) {
        event(context, "share_click", label);
    }

    public static void onShareClose(Context context) {
        event(context, "share_close");
    }

    /**
     * The id is "start_activity", with no activity name attached.
     */
    public static void onStartActivity(Context context) {
        event(context, "start_activity");
    }

    /**
     * The sys_message_* ids here and below are separate from trackSystemMessageClick's
     * "system_message_click".
     */
    public static void onSysMessageBackClick(Context context) {
        event(context, "sys_message_back_click");
    }

    public static void onSysMessageCancelClick(Context context) {
        event(context, "sys_message_cancel_click");
    }

    public static void onSysMessageDeleteClick(Context context) {
        event(context, "sys_message_delete_click");
    }

    public static void onSysMessageEditClick(Context context) {
        event(context, "sys_message_edit_click");
    }

    public static void onSysMessageSelectAllClick(Context context) {
        event(context, "sys_message_select_all_click");
    }

    /**
     * The label goes through the one-text overload.
     */
    public static void onTabClick(Context context, String label) {
        event(context, "tab_click", label);
    }

    /**
     * The id drops the verb and becomes "source_detail", which is separate from trackOpenSource's
     * "open_source".
     */
    public static void openSourceDetail(Context context) {
        event(context, "source_detail");
    }

    /**
     * The id is "user_home", with the verb dropped.
     */
    public static void openUserHome(Context context) {
        event(context, "user_home");
    }

    /**
     * The number goes out as the label, so 12 gives label "12"; this id is separate from
     * trackManga's "manga".
     */
    public static void recordMangaClick(Context context, int value) {
        event(context, "manga_click", String.valueOf(value));
    }

    /**
     * The flag goes out as label "on" or "off"; this id is separate from trackLoginResult's
     * "login_result".
     */
    public static void reportLoginFinished(Context context, boolean enabled) {
        event(context, "login_finished", enabled ? "on" : "off");
    }

    public static void trackAboutClick(Context context) {
        event(context, "about_click");
    }

    /**
     * The int label and the text value travel as attributes, so (2, "x") gives label "2" and value
     * "x". The id is outside the set that AdHelper builds from "ad_" plus an event.
     */
    public static void trackAdItemClick(Context context, int label, String value) {
        event(context, "ad_item_click", "label", String.valueOf(label), "value", value);
    }

    public static void trackAddPicClick(Context context) {
        event(context, "add_pic_click");
    }

    public static void trackAddedCircleClick(Context context) {
        event(context, "added_circle_click");
    }

    public static void trackAddedCirclesRefresh(Context context) {
        event(context, "added_circles_refresh");
    }

    /**
     * "added_manga" is separate from trackDelManga's "del_manga", so adds and deletes are counted
     * apart.
     */
    public static void trackAddedManga(Context context) {
        event(context, "added_manga");
    }

    /**
     * The id is "at", with no target attached.
     */
    public static void trackAt(Context context) {
        event(context, "at");
    }

    public static void trackAvatarClick(Context context) {
        event(context, "avatar_click");
    }

    /**
     * "back" differs from the "back_click" sent by trackBackClick and onBackClick.
     */
    public static void trackBack(Context context) {
        event(context, "back");
    }

    /**
     * This shares "back_click" with onBackClick.
     */
    public static void trackBackClick(Context context) {
        event(context, "back_click");
    }

    public static void trackBindAccountClick(Context context) {
        event(context, "bind_account_click");
    }

    public static void trackBirthdayClick(Context context) {
        event(context, "birthday_click");
    }

    /**
     * The switch goes out as label "on" or "off" through the one-text overload, so each state is
     * counted under its own label.
     */
    public static void trackBottomInfoSwitch(Context context, boolean enabled) {
        event(context, "bottom_info_switch", enabled ? "on" : "off");
    }

    public static void trackCancelClick(Context context) {
        event(context, "cancel_click");
    }

    /**
     * Both ints go out as text, so (3, "id", 0) gives label "3", value "id" and extra "0".
     */
    public static void trackCircleBanner(Context context, int label, String value, int extra) {
        event(context, "circle_banner", "label", String.valueOf(label), "value", value, "extra",
                String.valueOf(extra));
    }

    /**
     * The count goes out as the value attribute, so 5 gives "5".
     */
    public static void trackCircleShown(Context context, String label, int value) {
        event(context, "circle_shown", "label", label, "value", String.valueOf(value));
    }

    /**
     * The label goes through the one-text overload.
     */
    public static void trackClassifyClick(Context context, String label) {
        event(context, "classify_click", label);
    }

    public static void trackClearClick(Context context) {
        event(context, "clear_click");
    }

    /**
     * "clear_history_click" is a different id from trackClearClick's "clear_click".
     */
    public static void trackClearHistoryClick(Context context) {
        event(context, "clear_history_click");
    }

    public static void trackClubClick(Context context) {
        event(context, "club_click");
    }

    public static void trackCollectClick(Context context) {
        event(context, "collect_click");
    }

    /**
     * "comment_avatar_click" is separate from avatar_click.
     */
    public static void trackCommentAvatarClick(Context context) {
        event(context, "comment_avatar_click");
    }

    /**
     * "comment_back" differs from onCommentBackClick's "comment_back_click".
     */
    public static void trackCommentBack(Context context) {
        event(context, "comment_back");
    }

    /**
     * "comment_click" is separate from trackReadCommentClick-style ids such as
     * "read_comment_click".
     */
    public static void trackCommentClick(Context context) {
        event(context, "comment_click");
    }

    /**
     * These three share their ids with the matching onCommentDelete* methods.
     */
    public static void trackCommentDeleteCancel(Context context) {
        event(context, "comment_delete_cancel");
    }

    public static void trackCommentDeleteClick(Context context) {
        event(context, "comment_delete_click");
    }

    public static void trackCommentDeleteConfirm(Context context) {
        event(context, "comment_delete_confirm");
    }

    /**
     * "comment_facial" differs from onCommentFacialClick's "comment_facial_click".
     */
    public static void trackCommentFacial(Context context) {
        event(context, "comment_facial");
    }

    public static void trackCommentRefresh(Context context) {
        event(context, "comment_refresh");
    }

    /**
     * "comment_send" differs from onCommentSendClick's "comment_send_click".
     */
    public static void trackCommentSend(Context context) {
        event(context, "comment_send");
    }

    public static void trackDailyClick(Context context) {
        event(context, "daily_click");
    }

    /**
     * "del_manga" pairs with trackAddedManga's "added_manga".
     */
    public static void trackDelManga(Context context) {
        event(context, "del_manga");
    }

    /**
     * "delete_cancel" is separate from onCancelDeleteClick's "cancel_delete_click".
     */
    public static void trackDeleteCancel(Context context) {
        event(context, "delete_cancel");
    }

    /**
     * These three share their ids with the matching onDeleteComment* methods.
     */
    public static void trackDeleteCommentCancel(Context context) {
        event(context, "delete_comment_cancel");
    }

    public static void trackDeleteCommentClick(Context context) {
        event(context, "delete_comment_click");
    }

    public static void trackDeleteCommentConfirm(Context context) {
        event(context, "delete_comment_confirm");
    }

    /**
     * "delete_confirm" is separate from onConfirmDeleteClick's "confirm_delete_click".
     */
    public static void trackDeleteConfirm(Context context) {
        event(context, "delete_confirm");
    }

    public static void trackDeleteDialog(Context context) {
        event(context, "delete_dialog");
    }

    public static void trackDeletePicClick(Context context) {
        event(context, "delete_pic_click");
    }

    public static void trackDescriptionClick(Context context) {
        event(context, "description_click");
    }

    /**
     * This shares "detail_show" with onDetailShow, including its label.
     */
    public static void trackDetailShow(Context context, String label) {
        event(context, "detail_show", label);
    }

    /**
     * "detail_view" carries a label but is separate from "detail_show".
     */
    public static void trackDetailView(Context context, String label) {
        event(context, "detail_view", label);
    }

    public static void trackDownloadAction(Context context) {
        event(context, "download_action");
    }

    /**
     * This shares "download_click" with onDownloadClick.
     */
    public static void trackDownloadClick(Context context) {
        event(context, "download_click");
    }

    public static void trackDownloadDirectoryClick(Context context) {
        event(context, "download_directory_click");
    }

    public static void trackEmojiClick(Context context) {
        event(context, "emoji_click");
    }

    /**
     * Under the generic id "event", this form sends a plain label, while the overload below sends
     * attributes, so the two show up differently in the analytics.
     */
    public static void trackEvent(Context context, String label) {
        event(context, "event", label);
    }

    /**
     * This sends label and value as attributes, with no extra.
     */
    public static void trackEvent(Context context, String label, String value) {
        event(context, "event", "label", label, "value", value);
    }

    /**
     * The exit dialog ids, shown, cancel and confirm, can be compared with one another to see how
     * the dialog ends.
     */
    public static void trackExitCancel(Context context) {
        event(context, "exit_cancel");
    }

    public static void trackExitConfirm(Context context) {
        event(context, "exit_confirm");
    }

    public static void trackExitDialogShown(Context context) {
        event(context, "exit_dialog_shown");
    }

    public static void trackExpression(Context context) {
        event(context, "expression");
    }

    public static void trackFansTabClick(Context context) {
        event(context, "fans_tab_click");
    }

    public static void trackFavoriteHeadClick(Context context) {
        event(context, "favorite_head_click");
    }

    public static void trackFavoritePicClick(Context context) {
        event(context, "favorite_pic_click");
    }

    public static void trackFavoriteSourceClick(Context context) {
        event(context, "favorite_source_click");
    }

    public static void trackFeedbackClick(Context context) {
        event(context, "feedback_click");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackFilterEpisodeSwitch(Context context, boolean enabled) {
        event(context, "filter_episode_switch", enabled ? "on" : "off");
    }

    public static void trackFindMangaClick(Context context) {
        event(context, "find_manga_click");
    }

    public static void trackFollowClick(Context context) {
        event(context, "follow_click");
    }

    public static void trackFollowingTabClick(Context context) {
        event(context, "following_tab_click");
    }

    public static void trackForgetPasswordBack(Context context) {
        event(context, "forget_password_back");
    }

    public static void trackForgetPasswordClick(Context context) {
        event(context, "forget_password_click");
    }

    public static void trackForgetPasswordSubmit(Context context) {
        event(context, "forget_password_submit");
    }

    public static void trackFriendCircleClick(Context context) {
        event(context, "friend_circle_click");
    }

    public static void trackGameCircle(Context context) {
        event(context, "game_circle");
    }

    public static void trackGameCirclePost(Context context) {
        event(context, "game_circle_post");
    }

    public static void trackGameClick(Context context) {
        event(context, "game_click");
    }

    /**
     * This sends three attributes through the varargs overload; a null value becomes "".
     */
    public static void trackGameDetail(Context context, String label, String value, String extra) {
        event(context, "game_detail", "label", label, "value", value, "extra", extra);
    }

    /**
     * This sends two attributes; its id is separate from onGameDownloadAction's
     * "game_download_action".
     */
    public static void trackGameDownload(Context context, String label, String value) {
        event(context, "game_download", "label", label, "value", value);
    }

    /**
     * "game_packet" is separate from onGamePacketClick's "game_packet_click".
     */
    public static void trackGamePacket(Context context, String label) {
        event(context, "game_packet", label);
    }

    /**
     * "game_recommend" is separate from onGameRecommendClick's "game_recommend_click".
     */
    public static void trackGameRecommend(Context context, String label) {
        event(context, "game_recommend", label);
    }

    /**
     * The label goes through the one-text overload.
     */
    public static void trackGiftBannerClick(Context context, String label) {
        event(context, "gift_banner_click", label);
    }

    public static void trackHeadClick(Context context) {
        event(context, "head_click");
    }

    /**
     * This shares "history_item_click" with onHistoryItemClick.
     */
    public static void trackHistoryItemClick(Context context) {
        event(context, "history_item_click");
    }

    /**
     * This has the same shape as trackCircleBanner: both ints go out as text, so (1, "id", 4)
     * gives label "1", value "id" and extra "4".
     */
    public static void trackHomeBanner(Context context, int label, String value, int extra) {
        event(context, "home_banner", "label", String.valueOf(label), "value", value, "extra",
                String.valueOf(extra));
    }

    public static void trackHotCircleClick(Context context) {
        event(context, "hot_circle_click");
    }

    /**
     * The int value goes out as text beside the label attribute.
     */
    public static void trackHotCircleNameClick(Context context, String label, int value) {
        event(context, "hot_circle_name_click", "label", label, "value", String.valueOf(value));
    }

    public static void trackHotCirclesRefresh(Context context) {
        event(context, "hot_circles_refresh");
    }

    public static void trackHotHeadClick(Context context) {
        event(context, "hot_head_click");
    }

    public static void trackHotKeywordClick(Context context) {
        event(context, "hot_keyword_click");
    }

    public static void trackHotPicClick(Context context) {
        event(context, "hot_pic_click");
    }

    public static void trackHotPostClick(Context context) {
        event(context, "hot_post_click");
    }

    public static void trackHotPostsRefresh(Context context) {
        event(context, "hot_posts_refresh");
    }

    public static void trackHotSourceClick(Context context) {
        event(context, "hot_source_click");
    }

    public static void trackIntegralClick(Context context) {
        event(context, "integral_click");
    }

    public static void trackIntroClick(Context context) {
        event(context, "intro_click");
    }

    public static void trackIntroToggle(Context context) {
        event(context, "intro_toggle");
    }

    public static void trackJoinClick(Context context) {
        event(context, "join_click");
    }

    public static void trackJoinClubClick(Context context) {
        event(context, "join_club_click");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackLeftRightSwitch(Context context, boolean enabled) {
        event(context, "left_right_switch", enabled ? "on" : "off");
    }

    public static void trackLikeClick(Context context) {
        event(context, "like_click");
    }

    public static void trackLoginAttempt(Context context) {
        event(context, "login_attempt");
    }

    public static void trackLoginClick(Context context) {
        event(context, "login_click");
    }

    public static void trackLoginDialogCancel(Context context) {
        event(context, "login_dialog_cancel");
    }

    public static void trackLoginDialogConfirm(Context context) {
        event(context, "login_dialog_confirm");
    }

    public static void trackLoginDialogShow(Context context) {
        event(context, "login_dialog_show");
    }

    public static void trackLoginPromptClick(Context context) {
        event(context, "login_prompt_click");
    }

    /**
     * The result goes out as label "on" or "off"; this id is separate from reportLoginFinished's
     * "login_finished".
     */
    public static void trackLoginResult(Context context, boolean enabled) {
        event(context, "login_result", enabled ? "on" : "off");
    }

    /**
     * "manga" is separate from recordMangaClick's "manga_click".
     */
    public static void trackManga(Context context) {
        event(context, "manga");
    }

    public static void trackMangaDetailOpen(Context context) {
        event(context, "manga_detail_open");
    }

    public static void trackMangaInfoClick(Context context) {
        event(context, "manga_info_click");
    }

    public static void trackMangaSelected(Context context) {
        event(context, "manga_selected");
    }

    public static void trackMemberClick(Context context) {
        event(context, "member_click");
    }

    public static void trackMemberSelected(Context context) {
        event(context, "member_selected");
    }

    public static void trackMembersClick(Context context) {
        event(context, "members_click");
    }

    public static void trackMessageBack(Context context) {
        event(context, "message_back");
    }

    public static void trackMessageClick(Context context) {
        event(context, "message_click");
    }

    public static void trackModifyPropertyBack(Context context) {
        event(context, "modify_property_back");
    }

    public static void trackModifyPropertySave(Context context) {
        event(context, "modify_property_save");
    }

    public static void trackMyCommentHeadClick(Context context) {
        event(context, "my_comment_head_click");
    }

    public static void trackMyCommentPicClick(Context context) {
        event(context, "my_comment_pic_click");
    }

    public static void trackMyCommentSourceClick(Context context) {
        event(context, "my_comment_source_click");
    }

    public static void trackNicknameClear(Context context) {
        event(context, "nickname_clear");
    }

    public static void trackNicknameClick(Context context) {
        event(context, "nickname_click");
    }

    /**
     * The toggle goes out as label "on" or "off".
     */
    public static void trackNightModeToggle(Context context, boolean enabled) {
        event(context, "night_mode_toggle", enabled ? "on" : "off");
    }

    /**
     * The offline detail ids here and below are id-only, one for each action.
     */
    public static void trackOfflineDetailBack(Context context) {
        event(context, "offline_detail_back");
    }

    public static void trackOfflineDetailDeleteCancel(Context context) {
        event(context, "offline_detail_delete_cancel");
    }

    public static void trackOfflineDetailDeleteConfirm(Context context) {
        event(context, "offline_detail_delete_confirm");
    }

    public static void trackOfflineDetailDeleteDialogShow(Context context) {
        event(context, "offline_detail_delete_dialog_show");
    }

    public static void trackOfflineDetailDownloadMore(Context context) {
        event(context, "offline_detail_download_more");
    }

    public static void trackOfflineDetailEdit(Context context) {
        event(context, "offline_detail_edit");
    }

    /**
     * "open_source" is separate from openSourceDetail's "source_detail".
     */
    public static void trackOpenSource(Context context) {
        event(context, "open_source");
    }

    public static void trackPersonalClick(Context context) {
        event(context, "personal_click");
    }

    public static void trackPersonalHeadClick(Context context) {
        event(context, "personal_head_click");
    }

    public static void trackPersonalPicClick(Context context) {
        event(context, "personal_pic_click");
    }

    public static void trackPersonalSourceClick(Context context) {
        event(context, "personal_source_click");
    }

    public static void trackPic(Context context) {
        event(context, "pic");
    }

    public static void trackPicClick(Context context) {
        event(context, "pic_click");
    }

    public static void trackPictureClick(Context context) {
        event(context, "picture_click");
    }

    public static void trackPostClick(Context context) {
        event(context, "post_click");
    }

    public static void trackPostDetailClick(Context context) {
        event(context, "post_detail_click");
    }

    /**
     * "post_like" is separate from onPostLikeClick's "post_like_click".
     */
    public static void trackPostLike(Context context) {
        event(context, "post_like");
    }

    /**
     * "praise" is separate from trackPraiseClick's "praise_click" and onCommentPraiseClick's
     * "comment_praise_click".
     */
    public static void trackPraise(Context context) {
        event(context, "praise");
    }

    public static void trackPraiseClick(Context context) {
        event(context, "praise_click");
    }

    public static void trackPrivacyClick(Context context) {
        event(context, "privacy_click");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackPrivacyCollectSwitch(Context context, boolean enabled) {
        event(context, "privacy_collect_switch", enabled ? "on" : "off");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackPrivacyReadHistorySwitch(Context context, boolean enabled) {
        event(context, "privacy_read_history_switch", enabled ? "on" : "off");
    }

    public static void trackPrivacySettingBack(Context context) {
        event(context, "privacy_setting_back");
    }

    public static void trackPrivateMessageClick(Context context) {
        event(context, "private_message_click");
    }

    public static void trackProfessionClick(Context context) {
        event(context, "profession_click");
    }

    public static void trackPublish(Context context) {
        event(context, "publish");
    }

    public static void trackPublishClick(Context context) {
        event(context, "publish_click");
    }

    /**
     * This shares "read_click" with the overload below and with onReadClick, but sends no label.
     */
    public static void trackReadClick(Context context) {
        event(context, "read_click");
    }

    /**
     * This takes the same path as onReadClick, so the two are indistinguishable in the analytics.
     */
    public static void trackReadClick(Context context, String label) {
        event(context, "read_click", label);
    }

    public static void trackReadFinish(Context context) {
        event(context, "read_finish");
    }

    public static void trackReadSettingBack(Context context) {
        event(context, "read_setting_back");
    }

    /**
     * This shares "read_setting_click" with onReadSettingClick.
     */
    public static void trackReadSettingClick(Context context) {
        event(context, "read_setting_click");
    }

    public static void trackReadingClick(Context context) {
        event(context, "reading_click");
    }

    /**
     * The recommend ids here and below are id-only, one for each control on that page.
     */
    public static void trackRecommendBack(Context context) {
        event(context, "recommend_back");
    }

    public static void trackRecommendClick(Context context) {
        event(context, "recommend_click");
    }

    public static void trackRecommendCollect(Context context) {
        event(context, "recommend_collect");
    }

    public static void trackRecommendComment(Context context) {
        event(context, "recommend_comment");
    }

    public static void trackRecommendManga(Context context) {
        event(context, "recommend_manga");
    }

    public static void trackRecommendShare(Context context) {
        event(context, "recommend_share");
    }

    public static void trackRegisterBack(Context context) {
        event(context, "register_back");
    }

    public static void trackRegisterClick(Context context) {
        event(context, "register_click");
    }

    public static void trackRegisterToLogin(Context context) {
        event(context, "register_to_login");
    }

    /**
     * This shares "reply_click" with onReplyClick.
     */
    public static void trackReplyClick(Context context) {
        event(context, "reply_click");
    }

    public static void trackReplyInput(Context context) {
        event(context, "reply_input");
    }

    public static void trackResetRemind(Context context) {
        event(context, "reset_remind");
    }

    /**
     * The scrawl ids here and below are id-only, except for the color label and the switch state.
     */
    public static void trackScrawlCancel(Context context) {
        event(context, "scrawl_cancel");
    }

    /**
     * The color goes out as the label through the one-text overload.
     */
    public static void trackScrawlColor(Context context, String label) {
        event(context, "scrawl_color", label);
    }

    public static void trackScrawlContinue(Context context) {
        event(context, "scrawl_continue");
    }

    public static void trackScrawlFinish(Context context) {
        event(context, "scrawl_finish");
    }

    public static void trackScrawlGiveUp(Context context) {
        event(context, "scrawl_give_up");
    }

    public static void trackScrawlSave(Context context) {
        event(context, "scrawl_save");
    }

    public static void trackScrawlShare(Context context) {
        event(context, "scrawl_share");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackScrawlSwitch(Context context, boolean enabled) {
        event(context, "scrawl_switch", enabled ? "on" : "off");
    }

    public static void trackScrawlUndo(Context context) {
        event(context, "scrawl_undo");
    }

    public static void trackSearchClick(Context context) {
        event(context, "search_click");
    }

    public static void trackSearchHeadClick(Context context) {
        event(context, "search_head_click");
    }

    public static void trackSearchSubmit(Context context) {
        event(context, "search_submit");
    }

    /**
     * The section ids click, expose, show and view each carry label and value attributes, with no
     * extra.
     */
    public static void trackSectionClick(Context context, String label, String value) {
        event(context, "section_click", "label", label, "value", value);
    }

    public static void trackSectionDialogItemClick(Context context) {
        event(context, "section_dialog_item_click");
    }

    public static void trackSectionExpose(Context context, String label, String value) {
        event(context, "section_expose", "label", label, "value", value);
    }

    public static void trackSectionItemClick(Context context) {
        event(context, "section_item_click");
    }

    public static void trackSectionMoreClick(Context context) {
        event(context, "section_more_click");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackSectionRemindSwitch(Context context, boolean enabled) {
        event(context, "section_remind_switch", enabled ? "on" : "off");
    }

    public static void trackSectionShow(Context context, String label, String value) {
        event(context, "section_show", "label", label, "value", value);
    }

    public static void trackSectionView(Context context, String label, String value) {
        event(context, "section_view", "label", label, "value", value);
    }

    public static void trackSelectionChanged(Context context) {
        event(context, "selection_changed");
    }

    public static void trackSelectionLimit(Context context) {
        event(context, "selection_limit");
    }

    /**
     * This shares "send_click" with onSendClick.
     */
    public static void trackSendClick(Context context) {
        event(context, "send_click");
    }

    public static void trackSettingClick(Context context) {
        event(context, "setting_click");
    }

    public static void trackSexClick(Context context) {
        event(context, "sex_click");
    }

    /**
     * This shares "share_click" with both onShareClick overloads.
     */
    public static void trackShareClick(Context context) {
        event(context, "share_click");
    }

    public static void trackSignClick(Context context) {
        event(context, "sign_click");
    }

    /**
     * The number goes out as the label, so 2 gives label "2".
     */
    public static void trackSkipType(Context context, int value) {
        event(context, "skip_type", String.valueOf(value));
    }

    public static void trackSourceClick(Context context) {
        event(context, "source_click");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackStatusBarSwitch(Context context, boolean enabled) {
        event(context, "status_bar_switch", enabled ? "on" : "off");
    }

    public static void trackSuggestionClick(Context context) {
        event(context, "suggestion_click");
    }

    /**
     * "system_message_click" is separate from the sys_message_* ids.
     */
    public static void trackSystemMessageClick(Context context) {
        event(context, "system_message_click");
    }

    /**
     * The flag goes out as label "on" or "off".
     */
    public static void trackThirdPartyLogin(Context context, boolean enabled) {
        event(context, "third_party_login", enabled ? "on" : "off");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackTimePowerSwitch(Context context, boolean enabled) {
        event(context, "time_power_switch", enabled ? "on" : "off");
    }

    public static void trackTitleClick(Context context) {
        event(context, "title_click");
    }

    /**
     * The topic ids here and below are id-only, one for each control.
     */
    public static void trackTopicContentClick(Context context) {
        event(context, "topic_content_click");
    }

    public static void trackTopicHeadClick(Context context) {
        event(context, "topic_head_click");
    }

    public static void trackTopicItemClick(Context context) {
        event(context, "topic_item_click");
    }

    public static void trackTopicOpen(Context context) {
        event(context, "topic_open");
    }

    public static void trackTopicPicClick(Context context) {
        event(context, "topic_pic_click");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackUpdateRemindSwitch(Context context, boolean enabled) {
        event(context, "update_remind_switch", enabled ? "on" : "off");
    }

    public static void trackUpdatesClick(Context context) {
        event(context, "updates_click");
    }

    public static void trackUserHeadClick(Context context) {
        event(context, "user_head_click");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackVirtualKeyboardSwitch(Context context, boolean enabled) {
        event(context, "virtual_keyboard_switch", enabled ? "on" : "off");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackVolumePageSwitch(Context context, boolean enabled) {
        event(context, "volume_page_switch", enabled ? "on" : "off");
    }

    /**
     * The switch goes out as label "on" or "off".
     */
    public static void trackWifiSwitch(Context context, boolean enabled) {
        event(context, "wifi_switch", enabled ? "on" : "off");
    }

    /**
     * This is an id-only event and carries no cache size.
     */
    public static void trackWipeCache(Context context) {
        event(context, "wipe_cache");
    }
}
