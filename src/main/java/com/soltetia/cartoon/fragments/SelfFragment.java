/*
 * Builds and drives the account tab hosted by HomeActivity. The tab has a list header that
 * switches between a logged-in profile and an anonymous profile, plus shortcuts to wallet,
 * recharge, settings, feedback and the game center. Below the header is a list filled from ad
 * items. initViews creates every view, the adapter and the login broadcast receiver, then starts
 * the first ad load. onResume and onInvisible re-run the user, message, balance and profile
 * requests each time the tab is refreshed. Each ComicApi request follows the same callback
 * pattern: onAsyncPreRequest supplies a cached copy, onAsyncPreSuccess persists the response, and
 * onSuccess updates the views. The views share state through fields and view tags. The last ad
 * list is kept in adsItems. The feedback H5 settings sit as a map in settingView's tag, and the
 * registration mode sits in registerView's tag. The receiver registered in initViews is removed
 * again in onDestroy.
 */
package com.soltetia.cartoon.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltetia.cartoon.activities.ContentShareActivity;
import com.soltetia.cartoon.activities.CostHistoryActivity;
import com.soltetia.cartoon.activities.EmailRegisterActivity;
import com.soltetia.cartoon.activities.FeedbackActivity;
import com.soltetia.cartoon.activities.FriendCircleActivity;
import com.soltetia.cartoon.activities.HadPayActivity;
import com.soltetia.cartoon.activities.HomeActivity;
import com.soltetia.cartoon.activities.LoginActivity;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.activities.MessageActivity;
import com.soltetia.cartoon.activities.PersonalActivity;
import com.soltetia.cartoon.activities.PhoneBindingActivity;
import com.soltetia.cartoon.activities.PhoneRegisterActivity;
import com.soltetia.cartoon.activities.SelfDailyActivity;
import com.soltetia.cartoon.activities.SelfWalletActivity;
import com.soltetia.cartoon.activities.SettingActivity;
import com.soltetia.cartoon.activities.game.GameCenterHomeActivity;
import com.soltetia.cartoon.activities.game.GamePacketNotesActivity;
import com.soltetia.cartoon.activities.game.GameWebActivity;
import com.soltetia.cartoon.adapter.SelfListAdapter;
import com.soltetia.cartoon.base.BaseFragment;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GetAdsBean;
import com.soltetia.cartoon.bean.GetBalanceBean;
import com.soltetia.cartoon.bean.GetIpTaoBaoBean;
import com.soltetia.cartoon.bean.GetMessagesTotalBean;
import com.soltetia.cartoon.bean.GetUserBean;
import com.soltetia.cartoon.bean.GetUserInfoBean;
import com.soltetia.cartoon.bean.GlobalConfigBean;
import com.soltetia.cartoon.bean.MHRAnonyUserBean;
import com.soltetia.cartoon.bean.MHRUserBean;
import com.soltetia.cartoon.bean.MergeBean;
import com.soltetia.cartoon.bean.RegistrationRuleBean;
import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.bean.VipBean;
import com.soltetia.cartoon.common.dialog.DownloadDialog;
import com.soltetia.cartoon.config.AppConfig;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.RouteUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.utils.UserIdTagUtils;
import com.soltetia.cartoon.entity.SelfListEntity;
import com.soltetia.cartoon.entity.UserIdTagsEntity;
import com.soltetia.cartoon.fragments.home.HomeModularFragment;
import com.soltetia.cartoon.module.http.ComicApi;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.http.callback.ThirdPartyCallbackListener;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.CollectManager;
import com.soltetia.cartoon.module.save.ConfigStore;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.ReadHistoryRepo;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.save.file.SerializedCache;
import com.brinotor.http.exception.HttpException;
import com.manga.mangaxan.R;

import app.api.ApiEndpoints;
import analytics.AdHelper;
import analytics.EventTracker;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseFragment hooks are filled in here: the layout id, view binding, listener wiring and an empty
 * data hook. Every field below is assigned in initViews or bindHostViews, so any method that
 * touches them needs those to have run first.
 */
public class SelfFragment extends BaseFragment {
    /**
     * Doubles as the only action in loginReceiver's IntentFilter, so a broadcast reaches this
     * fragment only when its action equals this exact string.
     */
    public static final String fragmentClassName = "com.soltetia.cartoon.fragments.SelfFragment";
    private RelativeLayout unloginLayout;
    private TextView gameCenterView,gameCenterGoneView;
    /**
     * Stays false until applyGlobalConfig reads enableMyGameCenter == 1, and refreshGameRedCount
     * does nothing while it is false, so no game download badge is set before a config arrives.
     */
    private boolean gameCenterEnabled = false;
    private boolean growthRecordEnabled = false;
    private View gameCenterLine,gameCenterLineGone;
    private TextView loginView, registerView, walletView, rechargeView, historyCostView, hadPayView, settingView, feedbackView, aboutView, giftCoinCountView, nameView, timeoutGiftCoinCountView,userTagView;
    private SimpleDraweeView headImage;
    /**
     * Null until initViews runs, which is why the list click guard, showGameAds,
     * refreshGameRedCount and loadMessageTotals all check for null before touching it.
     */
    private SelfListAdapter adapter = null;
    private ListView listView;
    /**
     * Lazily cached by getHomeActivity; read it only through that method, because the field itself
     * may still be null.
     */
    private HomeActivity homeActivity = null;
    /**
     * Holds the last non-empty ad list delivered by loadAds and stays null before the first
     * successful load; showGameAds treats null like an empty list and clears the adapter.
     */
    private ArrayList<GetAdsBean.AdsItem> adsItems = null;
    private ImageView vipHatView;
    private RelativeLayout loginLayout;
    private LinearLayout hostLayout;
    /**
     * These edit fields are filled with the current ApiEndpoints base URLs in bindHostViews and
     * are read back only when the matching TextView below is tapped.
     */
    private EditText mangaHostEdit, clubHostEdit, subAccountHostEdit, payHostEdit, adsHostEdit;
    private TextView mangaHostView, clubHostView, subAccountHostView, payHostView, adsHostView;
    private String walletAmountText;

    /**
     * The cast happens once and the result is reused, so a host activity other than HomeActivity
     * fails with ClassCastException on first use. Before the fragment is attached, getActivity()
     * is null, so this returns null and the cache stays empty; the next call tries again.
     */
    private HomeActivity getHomeActivity() {
        if (homeActivity == null) {
            homeActivity = (HomeActivity) getActivity();
        }
        return homeActivity;
    }

    /**
     * Prefers the config HomeActivity holds in memory and falls back to the copy serialized under
     * "GlobalConfigBean". If neither exists, only the feedback tag is cleared and the game center
     * flags keep their current values.
     */
    private void applyGlobalConfig() {
        GlobalConfigBean globalConfig = getHomeActivity().getGlobalConfig();
        if (globalConfig == null) {
            globalConfig = (GlobalConfigBean) SerializedCache.readFromConfigPath("GlobalConfigBean");
        }
        // Two settings are applied from the config. The opinion block becomes the feedback tag
        // read by both feedback click paths. The game block decides whether the game center entry
        // is shown.
        if (globalConfig != null) {
            if (globalConfig.getOpinionConfig() != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("uri", StringUtils.safeString(globalConfig.getOpinionConfig().getH5PageUrl()));
                // The flag is stored as text; the click handlers turn it back with
                // Integer.parseInt, so 1 becomes "1" and parses to 1, which selects the web
                // feedback page.
                map.put("isReady", globalConfig.getOpinionConfig().getIsH5PageReady() + "");
                settingView.setTag(map);
            } else {
                // A null tag leaves isH5PageReady at its default of 0 in the click handlers, so
                // feedback then opens the native FeedbackActivity.
                settingView.setTag(null);
            }
            if (globalConfig.getGameConfig() != null) {
                // Only the exact value 1 enables the game center; 0 or any other number takes the
                // branch that hides the entry.
                if (globalConfig.getGameConfig().getEnableMyGameCenter() == 1) {
                    gameCenterEnabled = true;
                } else {
                    gameCenterEnabled = false;
                    gameCenterView.setVisibility(View.GONE);
                    gameCenterLine.setVisibility(View.GONE);
                    // The alternate divider is shown in place of the hidden one. The placeholder
                    // is set to INVISIBLE rather than GONE, so it keeps its space in the header
                    // layout.
                    gameCenterLineGone.setVisibility(View.VISIBLE);
                    gameCenterGoneView.setVisibility(View.INVISIBLE);

                }
                if (globalConfig.getGameConfig().getEnableMyGrowthRecord() == 1) {
                    growthRecordEnabled = true;
                }
            }
        } else {
            // With no config from memory or disk, feedback falls back to the native screen.
            settingView.setTag(null);
        }
    }

    private SelfListEntity buildVipItem(VipBean vipBean, boolean isVip, String vipCount) {
        SelfListEntity item = new SelfListEntity();
            item.setLineType(0);
            item.setIconId(R.mipmap.icon_s_vip);
            item.setContentId(R.string.str_self_vip);
            if (vipBean == null || vipBean.getVipStatus() == 1 || !isVip) {
                item.setContentRight(String.format(ManhuarenApplication.getInstance().getString(R.string.str_self_vip_right), "立即開通"));
            } else {
                item.setContentRight(String.format(ManhuarenApplication.getInstance().getString(R.string.str_self_vip_right), UserSession.getVip().getVipExpiredTime() + "過期"));
            }
            item .setContent2(StringUtils.safeString(vipCount));
        return item;
    }

    private ImageView createIconView(int resId, boolean hasMargin) {
        if (getHomeActivity() == null)
            return null;
        ImageView img = new ImageView(getHomeActivity());
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (hasMargin) {
            iconParam.setMargins((int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_3), 0, 0, 0);
        }
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        iconParam.width = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_40);
        iconParam.height = (int) ManhuarenApplication.getInstance().getResources().getDimension(com.mangax.pay.R.dimen.space_15);
        img.setLayoutParams(iconParam);
        img.setImageResource(resId);
        return img;
    }

    /**
     * Unpacks a login broadcast. "loginSuccess" carries the user as a Serializable, and
     * "fansRefresh" defaults to 0 when absent.
     */
    private void handleLoginBroadcast(Intent intent) {
        MHRUserBean userInfo = (MHRUserBean) intent.getSerializableExtra("loginSuccess");
        int isFromFansRefresh = intent.getIntExtra("fansRefresh", 0);
        if (userInfo != null) {
            // A user id of -1 inside the extra means the sender did not include real data, so the
            // stored session user is used instead.
            if (userInfo.getUserId() == -1) {
                userInfo = UserSession.fetchUser();
            }
            // With fansRefresh == 1, the header is not redrawn from the extra; only loadUserInfo
            // runs, and its onPreExecute draws the stored user anyway.
            if (isFromFansRefresh == 1) {
                loadUserInfo(userInfo.getUserId());
            } else {
                showUserInfo(userInfo);
                loadUserInfo(userInfo.getUserId());
            }
            // For users whose needMerge is 0, the merge dialog is offered only when the anonymous
            // id still owns cached collections or read history; if both are empty, nothing is
            // shown.
            if (userInfo.getNeedMerge() == 0) {
                boolean hasNewCollection = CollectManager.hasCacheRecords(UserSession.getAnonymousUserId());
                boolean hasNewHistory = ReadHistoryRepo.isReadHistoryExists(UserSession.getAnonymousUserId());
                if (hasNewCollection || hasNewHistory) {
                    showMergeDialog();
                }
            }
        } else {
            userInfo = UserSession.fetchUser();
            if (userInfo != null) {
                loadUserInfo(userInfo.getUserId());
            }
        }
        if (userInfo != null) {
            userInfo.getNeedBindPhone();
        }
    }

    /**
     * Returns a fresh list holding only the given entries, so null or an empty list yields an
     * empty list. The adapter never receives the caller's list object itself.
     */
    private ArrayList<SelfListEntity> buildEntityList(ArrayList<SelfListEntity> adsItems) {
        ArrayList<SelfListEntity> list = new ArrayList<SelfListEntity>();
        UserSession.fetchUser();
            if (!StringUtils.isEmptyList(adsItems)) {
                list.addAll(adsItems);
            }
        return list;
    }

    /**
     * Registered in initViews for the fragmentClassName action. It ignores broadcasts while the
     * session user id is zero or negative, the anonymous state being -1 elsewhere in this class.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UserSession.getUserIdValue() <= 0) return;
            handleLoginBroadcast(intent);
            // The header is refreshed first. Then HomeActivity is asked to load the gift activity
            // with argument 1. Finally the balance is reloaded, but only when the stored user or
            // ConfigStore marks the account as involved in payment (value 1).
            getHomeActivity().loadGiftActivity(1);
            MHRUserBean userInfo = UserSession.fetchUser();
            walletAmountText = "";
            if (userInfo != null && (userInfo.getIsInvolvedInPayment() == 1 || ConfigStore.getInvolvedInPayment() == 1)) {
                loadBalance();
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.frg_self;
    }

    /**
     * createClickListener returns a new listener on every call, but each one dispatches on the
     * clicked view's id, so one call per view is equivalent to sharing a single instance. All
     * views used here must already have been bound by initViews.
     */
    @Override
    protected void initListeners() {
        walletView.setOnClickListener(createClickListener());
        rechargeView.setOnClickListener(createClickListener());
        loginView.setOnClickListener(createClickListener());
        registerView.setOnClickListener(createClickListener());
        settingView.setOnClickListener(createClickListener());
        historyCostView.setOnClickListener(createClickListener());
        hadPayView.setOnClickListener(createClickListener());
        feedbackView.setOnClickListener(createClickListener());
        gameCenterView.setOnClickListener(createClickListener());
        aboutView.setOnClickListener(createClickListener());
        headImage.setOnClickListener(createClickListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list header occupies position 0
                int tempPosition = position - 1;
                // Position counts the header, so tapping the header gives -1 and tapping the first
                // adapter row gives position 1, which maps to index 0. Anything outside 0 to
                // count-1 is ignored.
                if (null == adapter || adapter.getCount() <= tempPosition || tempPosition < 0) {
                    return;

                }
                SelfListEntity entity = adapter.getItem(tempPosition);
                if (entity == null) return;
                GetAdsBean.AdsItem gameBean = entity.getGameBean();
                // Ad clicks are recorded only for positive ad ids, with the adapter index as the
                // reported position. Tracking happens before the screen is chosen.
                if (gameBean != null && gameBean.getAdId() > 0) {
                    AdHelper.trackAdClick(getHomeActivity(), gameBean.getAdId() + "", StringUtils.safeString(gameBean.getTitle()), tempPosition, "直投");
                }

                // Rows are matched by their content string resource id. Rows matching none of
                // these ids fall through to the last two branches, which act only through the
                // attached ad item.
                if (entity.getContentId() == R.string.str_self_friend) {
                    // A session user id of -1 means nobody is logged in, so the login screen opens
                    // instead. The click is tracked either way.
                    if (UserSession.getUserIdValue() != -1) {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), FriendCircleActivity.class));
                    } else {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), LoginActivity.class));
                    }
                    EventTracker.trackFriendCircleClick(getHomeActivity());
                } else if (entity.getContentId() == R.string.str_self_message) {
                    getHomeActivity().startActivity(new Intent(getHomeActivity(), MessageActivity.class));
                    EventTracker.trackMessageClick(getHomeActivity());
                } else if (entity.getContentId() == R.string.str_self_daily) {
                    if (UserSession.getUserIdValue() != -1) {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), SelfDailyActivity.class));
                    } else {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), LoginActivity.class));
                    }
                    EventTracker.trackDailyClick(getHomeActivity());
                } else if (entity.getContentId() == R.string.str_self_integral_center) {
                    // The integral center has no screen; tapping it only shows an info toast and
                    // tracks the click.
                    getHomeActivity().showToastMessage(getString(R.string.str_self_integral_center_info));
                    EventTracker.trackIntegralClick(getHomeActivity());
                } else if (entity.getContentId() == R.string.str_self_share) {
                    Intent intent = new Intent(getHomeActivity(), ContentShareActivity.class);
                    intent.putExtra("shareType", 1);
                    getHomeActivity().startActivity(intent);
                    EventTracker.trackShareClick(getHomeActivity());
                } else if (entity.getContentId() == R.string.str_setting_feedback) {
                    int isH5PageReady = 0;
                    String h5PageUri = "";
                    // The tag is the map written by applyGlobalConfig; without a tag the defaults
                    // of 0 and "" send the user to the native feedback screen.
                    if (settingView.getTag() != null) {
                        HashMap<String, String> map = (HashMap<String, String>) settingView.getTag();
                        isH5PageReady = Integer.parseInt(String.valueOf(map.get("isReady")));
                        h5PageUri = String.valueOf(map.get("uri"));
                    }
                    Intent intent;
                    // Zero or negative uses the native screen. A positive value opens the
                    // configured H5 page with WEB_TYPE_FEEDBACK.
                    if (isH5PageReady <= 0) {
                        intent = new Intent(getHomeActivity(), FeedbackActivity.class);
                    } else {
                        intent = new Intent(getHomeActivity(), MHRWebActivity.class);
                        intent.putExtra("webType", MHRWebActivity.WEB_TYPE_FEEDBACK);
                        intent.putExtra("webAdUrl", h5PageUri);
                    }
                    getHomeActivity().startActivity(intent);
                    EventTracker.trackFeedbackClick(getHomeActivity());
                } else if (entity.getContentId() == R.string.str_self_game) {
                    Intent intent;
                    // The global config comes from ConfigStore here, not from HomeActivity. A
                    // missing config, a missing game block or a blank URL all open the native game
                    // center; otherwise the URL is passed to GameWebActivity as "h5GameUrl".
                    GlobalConfigBean globalConfigBean = (GlobalConfigBean) ConfigStore.getGlobalConfig();
                    if (globalConfigBean == null || globalConfigBean.getGameConfig() == null || StringUtils.isBlank(globalConfigBean.getGameConfig().getGameCenterUrl())) {
                        intent = new Intent(getHomeActivity(), GameCenterHomeActivity.class);
                    } else {
                        intent = new Intent(getHomeActivity(), GameWebActivity.class);
                        intent.putExtra("h5GameUrl", globalConfigBean.getGameConfig().getGameCenterUrl());
                    }
                    getHomeActivity().startActivity(intent);
                    EventTracker.trackGameClick(getHomeActivity());
                } else if (entity.getContentId() == R.string.str_self_achievement) {
                    // The achievement row opens the game packet notes screen directly, with no
                    // login check.
                    getHomeActivity().startActivity(new Intent(getHomeActivity(), GamePacketNotesActivity.class));
                } else if (entity.getContentId() == R.string.str_self_wallet) {
                    if (UserSession.getUserIdValue() == -1) {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getHomeActivity(), SelfWalletActivity.class));
                    }
                } else if (entity.getContentId() == R.string.str_self_recharge) {
                    if (UserSession.getUserIdValue() == -1) {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), LoginActivity.class));
                    } else {
                        RechargeController.startRecharge(getHomeActivity());
                    }
                } else if (entity.getContentId() == R.string.str_submission) {
                    // The submission page opens in the web activity as an ad-type page, with its
                    // title taken from the same string resource that identifies the row.
                    Intent intent = new Intent(getHomeActivity(), MHRWebActivity.class);
                    intent.putExtra("webAdUrl", "http://www.submission.example/requirements");
                    intent.putExtra("webTitle", getString(R.string.str_submission));
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                    startActivity(intent);
                } else if (entity.getContentId() == R.string.str_self_vip) {
                    RechargeController.startMyVip(getHomeActivity());
                } else if (entity.getGameBean() == null) {
                    return;
                } else if (entity.getGameBean().getSkipParam() != null) {
                    // Routing uses the ad's skip type together with the URL and id from its skip
                    // parameter and its title; the ad-item click is tracked only when routing
                    // happened.
                    RouteUtils.routeBannerSimple(getHomeActivity(), entity.getGameBean().getSkipType(), entity.getGameBean().getSkipParam().getUrl(), entity.getGameBean().getSkipParam().getId(), entity.getGameBean().getTitle());
                    EventTracker.trackAdItemClick(getHomeActivity(),entity.getGameBean().getAdId(),entity.getGameBean().getDescription());

                }
            }
        });

    }

    @Override
    protected void initViews(View view) {
        // The header is inflated without a parent and added before setAdapter, the order that
        // older ListView versions require for header views.
        listView = (ListView) view.findViewById(R.id.lv_self);
        View headView = LayoutInflater.from(getHomeActivity()).inflate(R.layout.cr_lv_head_self, null);
        loginLayout = (RelativeLayout) headView.findViewById(R.id.rl_login);
        unloginLayout = (RelativeLayout) headView.findViewById(R.id.rl_unlogin);
        historyCostView = (TextView) headView.findViewById(R.id.tv_history_cost);
        hadPayView = (TextView) headView.findViewById(R.id.tv_had_pay);
        settingView = (TextView) headView.findViewById(R.id.tv_setting);
        feedbackView = (TextView) headView.findViewById(R.id.tv_feedback);
        gameCenterView = (TextView) headView.findViewById(R.id.tv_game_center);
        gameCenterGoneView = (TextView) headView.findViewById(R.id.tv_game_center_gone);
        gameCenterLine = headView.findViewById(R.id.v_game_center_line);
        gameCenterLineGone = headView.findViewById(R.id.v_game_center_line_gone);
        aboutView = (TextView) headView.findViewById(R.id.tv_about);
        walletView = (TextView) headView.findViewById(R.id.tv_wallet);
        rechargeView = (TextView) headView.findViewById(R.id.tv_recharge);
        giftCoinCountView = (TextView) headView.findViewById(R.id.tv_gift_coin_count);
        timeoutGiftCoinCountView = (TextView) headView.findViewById(R.id.tv_timeout_gift_coin_count);
        headImage = (SimpleDraweeView) headView.findViewById(R.id.sdv_head);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        registerView = (TextView) headView.findViewById(R.id.tv_reg);
        loginView = (TextView) headView.findViewById(R.id.tv_login);
        userTagView = (TextView) headView.findViewById(R.id.tv_user_tag);
        vipHatView = (ImageView) headView.findViewById(R.id.iv_vip_hat);
        // The VIP hat is made visible unconditionally when the header is built; nothing else in
        // this class hides it again.
        vipHatView.setVisibility(View.VISIBLE);
        listView.addHeaderView(headView);

        // The adapter starts empty through buildEntityList(null) and is filled when loadAds or a
        // later showGameAds call delivers ad items.
        adapter = new SelfListAdapter(SelfFragment.class.getSimpleName());
        adapter.replaceItems(buildEntityList(null));
        listView.setAdapter(adapter);
        bindHostViews(headView);
        // The receiver is registered on HomeActivity rather than on the fragment, so onDestroy
        // must unregister it on that same activity.
        IntentFilter homeIntentFilter = new IntentFilter();
        homeIntentFilter.addAction(SelfFragment.fragmentClassName);
        // Starting with Android 13 (TIRAMISU), a runtime receiver must declare whether it is
        // exported. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older versions use
        // the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getHomeActivity().registerReceiver(loginReceiver, homeIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getHomeActivity().registerReceiver(loginReceiver, homeIntentFilter);
        }
        // Requests ads right after the adapter exists, so onSuccess can hand them straight to
        // showGameAds.
        loadAds();
    }

    /**
     * Binds the host override panel. It has five pairs of an edit field and an apply label, for
     * the manga, club, sub-account, pay and ads base URLs. Each field starts with the URL
     * ApiEndpoints currently holds.
     */
    private void bindHostViews(View headView) {
        hostLayout = (LinearLayout) headView.findViewById(R.id.ll_host);
        mangaHostEdit = (EditText) headView.findViewById(R.id.et_manga_host);
        mangaHostView = (TextView) headView.findViewById(R.id.tv_manga_host);
        clubHostEdit = (EditText) headView.findViewById(R.id.et_club_host);
        clubHostView = (TextView) headView.findViewById(R.id.tv_club_host);
        subAccountHostEdit = (EditText) headView.findViewById(R.id.et_sub_account_host);
        subAccountHostView = (TextView) headView.findViewById(R.id.tv_sub_account_host);
        payHostEdit = (EditText) headView.findViewById(R.id.et_pay_host);
        payHostView = (TextView) headView.findViewById(R.id.tv_pay_host);
        adsHostEdit = (EditText) headView.findViewById(R.id.et_ads_host);
        adsHostView = (TextView) headView.findViewById(R.id.tv_ads_host);
        mangaHostEdit.setText(ApiEndpoints.mangaBaseUrl);
        clubHostEdit.setText(ApiEndpoints.clubBaseUrl);
        subAccountHostEdit.setText(ApiEndpoints.subAccountBaseUrl);
        payHostEdit.setText(ApiEndpoints.payBaseUrl);
        adsHostEdit.setText(ApiEndpoints.adsBaseUrl);

        // A blank field clears the stored preference and asks ApiEndpoints to reload its manga
        // URL. Otherwise the text is stored under "set_manga_baseurl_config" and assigned to the
        // static field at once, so requests built afterwards use it without a restart.
        mangaHostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isBlankText(mangaHostEdit.getText())) {
                    activity.showToastMessage("主地址已还原");
                    ConfigStore.setStringPref("set_manga_baseurl_config", "");
                    ApiEndpoints.loadMangaBaseUrl();
                } else {
                    ConfigStore.setStringPref("set_manga_baseurl_config", mangaHostEdit.getText().toString());
                    ApiEndpoints.mangaBaseUrl = mangaHostEdit.getText().toString();
                    activity.showToastMessage("主地址已设置");
                }
            }
        });

        // Same pattern for the club URL, stored under "set_club_baseurl_config" and reloaded by
        // loadClubBaseUrl when the field is blank.
        clubHostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isBlankText(clubHostEdit.getText())) {
                    activity.showToastMessage("主地址已还原");
                    ConfigStore.setStringPref("set_club_baseurl_config", "");
                    ApiEndpoints.loadClubBaseUrl();
                } else {
                    ConfigStore.setStringPref("set_club_baseurl_config", clubHostEdit.getText().toString());
                    ApiEndpoints.clubBaseUrl = clubHostEdit.getText().toString();
                    activity.showToastMessage("主地址已设置");
                }
            }
        });

        // Same pattern for the sub-account URL, using "set_sub_account_baseurl_config" and
        // loadSubAccountBaseUrl.
        subAccountHostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isBlankText(subAccountHostEdit.getText())) {
                    activity.showToastMessage("主地址已还原");
                    ConfigStore.setStringPref("set_sub_account_baseurl_config", "");
                    ApiEndpoints.loadSubAccountBaseUrl();
                } else {
                    ConfigStore.setStringPref("set_sub_account_baseurl_config", subAccountHostEdit.getText().toString());
                    ApiEndpoints.subAccountBaseUrl = subAccountHostEdit.getText().toString();
                    activity.showToastMessage("主地址已设置");
                }
            }
        });

        // Same pattern for the pay URL, using "set_pay_baseurl_config" and loadPayBaseUrl.
        payHostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isBlankText(payHostEdit.getText())) {
                    activity.showToastMessage("主地址已还原");
                    ConfigStore.setStringPref("set_pay_baseurl_config", "");
                    ApiEndpoints.loadPayBaseUrl();
                } else {
                    ConfigStore.setStringPref("set_pay_baseurl_config", payHostEdit.getText().toString());
                    ApiEndpoints.payBaseUrl = payHostEdit.getText().toString();
                    activity.showToastMessage("主地址已设置");
                }
            }
        });

        // Same pattern for the ads URL, using "set_ads_baseurl_config" and loadAdsBaseUrl.
        adsHostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isBlankText(adsHostEdit.getText())) {
                    activity.showToastMessage("主地址已还原");
                    ConfigStore.setStringPref("set_ads_baseurl_config", "");
                    ApiEndpoints.loadAdsBaseUrl();
                } else {
                    ConfigStore.setStringPref("set_ads_baseurl_config", adsHostEdit.getText().toString());
                    ApiEndpoints.adsBaseUrl = adsHostEdit.getText().toString();
                    activity.showToastMessage("主地址已设置");
                }
            }
        });
    }

    /**
     * Converts the server's id tag beans into entities and lets UserIdTagUtils bind them next to
     * the name. An empty tag list hides the tag view instead.
     */
    private void showIdTags(GetUserBean userBean) {
        if (!StringUtils.isEmptyList(userBean.getIdTags())) {
            ArrayList<UserIdTagsEntity> list = new ArrayList<UserIdTagsEntity>();
            for (UserIdTagsBean bean : userBean.getIdTags()) {
                list.add(new UserIdTagsEntity(bean));
            }
            UserIdTagUtils.bindUserIdTag(list, nameView, userTagView);
        } else {
            userTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the header to the logged-in layout and fills avatar, name and tags from the stored
     * user object.
     */
    private void showUserInfo(MHRUserBean userInfo) {
        loginLayout.setVisibility(View.VISIBLE);
        unloginLayout.setVisibility(View.GONE);
        if (headImage != null && !StringUtils.isBlank(userInfo.getUserHeadimageUrl())) {
            // The URL is first parsed with java.net.URI. If parsing fails, the exception is
            // swallowed and the previous avatar stays in place, so a malformed URL never reaches
            // the image view.
            try {
                new URI(userInfo.getUserHeadimageUrl());
                headImage.setImageURI(Uri.parse(userInfo.getUserHeadimageUrl()));
            } catch (Exception e) {
            }
        } else {
            // A blank avatar URL sets an empty Uri, which clears whatever image was shown before.
            headImage.setImageURI(Uri.parse(""));
        }
        // The name falls back in order: nickname, then user name, then the default logo string.
        // Example: nickname "" and user name "abc" show "abc".
        if (!StringUtils.isBlank(userInfo.getNickName())) {
            nameView.setText(StringUtils.safeString(userInfo.getNickName()));
        } else {
            nameView.setText(StringUtils.defaultIfBlank(userInfo.getUserName(), ManhuarenApplication.getInstance().getString(R.string.str_logo_default)));
        }
        UserIdTagUtils.bindUserIdTag(userInfo.getIdTags(), nameView, userTagView);
    }

    /**
     * Offers to merge the anonymous user's local data into the logged-in account. The left button
     * only closes the dialog, and the right button starts the merge and then closes it.
     */
    private void showMergeDialog() {
        DownloadDialog dialog = new DownloadDialog(getHomeActivity());
        dialog.setInfoText(getString(R.string.str_merge_user_msg));
        dialog.setLeftButton(getString(R.string.str_not_merge), ManhuarenApplication.getInstance().getResources().getColor(R.color.color_4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.str_merge), ManhuarenApplication.getInstance().getResources().getColor(R.color.color_8), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous id is passed first and the logged-in id second, matching the
                // userTo and userFrom parameter order of mergeAccounts.
                SelfFragment.this.mergeAccounts(UserSession.getAnonymousUserId(), UserSession.getUserIdValue());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showBindPhoneDialog() {
        DownloadDialog dialog = new DownloadDialog(getHomeActivity());
        dialog.setInfoText(getString(R.string.str_is_binding_phone));
        dialog.setLeftButton(getString(R.string.str_not_ed), getResources().getColor(R.color.color_4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(getString(R.string.str_confirm), getResources().getColor(R.color.color_8), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(getHomeActivity(), PhoneBindingActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * Builds one list row per ad item, keeping the ad's order. The first row gets line type 0 and
     * the rest get 1, so three ads give 0, 1, 1.
     */
    private void showGameAds(ArrayList<GetAdsBean.AdsItem> items) {
        if (!StringUtils.isEmptyList(items)) {
            ArrayList<SelfListEntity> gameItems = new ArrayList<SelfListEntity>();
            for (int i = 0; i < items.size(); i++) {
                GetAdsBean.AdsItem adsItem = items.get(i);
                // An impression is tracked for every positive ad id, with its index. This method
                // runs from onResume, onInvisible, loadAds and loadUserMaterial, so impressions
                // are recorded again on each of those calls. A null item still gets a row, but no
                // impression.
                if (adsItem != null && adsItem.getAdId() > 0) {
                    AdHelper.trackAdShow(getHomeActivity(), adsItem.getAdId() + "", StringUtils.safeString(adsItem.getTitle()), i, "直投");
                }
                SelfListEntity entity = new SelfListEntity();
                if (i == 0) {
                    entity.setLineType(0);
                } else {
                    entity.setLineType(1);
                }
                entity.setIsGame(true);
                entity.setGameBean(adsItem);
                entity.setIsGameHalfLine(true);
                gameItems.add(entity);
            }
            ArrayList<SelfListEntity> list = buildEntityList(gameItems);
            if (adapter != null) {
                adapter.replaceItems(list);
            }
        } else {
            // With no ads, the adapter is reset to an empty list rather than left holding older
            // rows.
            if (adapter != null) {
                ArrayList<SelfListEntity> list = buildEntityList(null);
                adapter.replaceItems(list);
            }
        }

    }

    /**
     * Shows the logged-out layout with the default head image. The name comes from the anonymous
     * record: its nickname, then its user name, then the default string; the same default is used
     * when no anonymous record exists. Tags are always hidden here.
     */
    private void showAnonymousUser() {
        loginLayout.setVisibility(View.GONE);
        unloginLayout.setVisibility(View.VISIBLE);
        headImage.setImageResource(R.mipmap.icon_def_head);
        MHRAnonyUserBean tempUser = UserSession.fetchAnonymousUser();
        if (tempUser != null) {
            if (!StringUtils.isBlank(tempUser.getNickname())) {
                nameView.setText(StringUtils.safeString(tempUser.getNickname()));
            } else {
                nameView.setText(StringUtils.defaultIfBlank(tempUser.getUserName(), getString(R.string.str_logo_default)));
            }
        } else {
            nameView.setText(getString(R.string.str_logo_default));
        }
        userTagView.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless the game center was enabled by the global config. Otherwise it copies
     * the current download count onto every game row and redraws the list.
     */
    public void refreshGameRedCount() {
        if (gameCenterEnabled && this.adapter != null) {
            List<SelfListEntity> list = this.adapter.getItems();
            for (SelfListEntity adapterItem : list) {
                if (adapterItem.getContentId() == R.string.str_self_game) {
                    adapterItem.setRedCount(GameDownloadManager.getDownloadCount());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Runs the full refresh when this tab's visibility changes. It reloads the user header or
     * shows the anonymous one, then fetches message totals, applies the global config and loads
     * the registration rule. After that it redraws the ads and loads the balance and the profile
     * data.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();
        // HomeActivity's hook is called right after the base class handling, before any of the
        // requests below start.
        getHomeActivity().onEmptyHook();
        MHRUserBean userInfo = UserSession.fetchUser();
        if (userInfo != null && userInfo.getUserId() != -1) {
            loadUserInfo(userInfo.getUserId());
        } else {
            walletAmountText = "";
            showAnonymousUser();
        }
        loadMessageTotals();
        applyGlobalConfig();
        loadRegistrationRule();
        showGameAds(adsItems);
        walletAmountText = "";
        // The balance is requested only for accounts marked as involved in payment, either on the
        // stored user or in ConfigStore, and only when a stored user exists at all.
        if (userInfo != null && (userInfo.getIsInvolvedInPayment() == 1 || ConfigStore.getInvolvedInPayment() == 1)) {
            loadBalance();
        }
        loadUserMaterial(UserSession.getUserId());
    }

    @Override
    public boolean checkAndMarkLoaded() {
        // The base class reports whether the fragment had already loaded. Only the first call,
        // where that is false, starts the IP area lookup, so it runs once per fragment instance.
        boolean isAlreadyLoaded = super.checkAndMarkLoaded();
        if (!isAlreadyLoaded) {
            loadIpArea();
        }
        return isAlreadyLoaded;
    }

    /**
     * The host override panel is shown only in debug builds (AppConfig.DEBUG_ENABLED).
     */
    public void updateHostVisibility() {
        // hostLayout is bound in bindHostViews, so this must not run before initViews.
        if (AppConfig.DEBUG_ENABLED) {
            hostLayout.setVisibility(View.VISIBLE);
        } else {
            hostLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_LOGOUT is handled, and requestCode is not checked. A logged-out session after
        // settings shows the exit toast and the anonymous header.
        if (resultCode == SettingActivity.RESULT_LOGOUT) {
            if (UserSession.getUserIdValue() == -1) {
                ToastUtils.showAppTypedToast(getString(R.string.str_exit_account), ToastUtils.ToastPersonType.NONE);
                showAnonymousUser();
            } else {
                // Any session that is still logged in after returning from settings gets its
                // header reloaded from the server.
                loadUserInfo(UserSession.getUserIdValue());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering can throw IllegalArgumentException when the receiver was never registered,
        // for example if initViews did not run. That exception is caught so destruction continues.
        super.onDestroy();
        try {
            if (loginReceiver != null) {
                getHomeActivity().unregisterReceiver(loginReceiver);
            }
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 显示（会员信息和余额）
        MHRUserBean userInfo = UserSession.fetchUser();
        if (userInfo != null) {
            // A stored user with id -1 is treated like no stored user: the wallet text is reset
            // and the anonymous header is shown.
            if (userInfo.getUserId() != -1) {
                loadUserInfo(userInfo.getUserId());
            } else {
                walletAmountText = "";
                showAnonymousUser();
            }
        } else {
            walletAmountText = "";
            showAnonymousUser();
        }
        updateHostVisibility();
        loadMessageTotals();
        refreshGameRedCount();
        showGameAds(adsItems);
        walletAmountText = "";
        loadBalance();
        loadUserMaterial(UserSession.getUserId());
    }

    /**
     * The balance is cached per user under "getBalance_" plus the session user id.
     * onAsyncPreRequest supplies that cached copy, and onAsyncPreSuccess writes each new response
     * back under the same key.
     */
    private void loadBalance() {
        ComicApi.getBalance(new MHRCallbackListener<GetBalanceBean>() {
            @Override
            public GetBalanceBean onAsyncPreRequest() {
                return (GetBalanceBean) ConfigStore.readSerializableFile("getBalance_" + UserSession.getUserId());
            }

            @Override
            public void onAsyncPreSuccess(GetBalanceBean responseBean) {
                ConfigStore.isSerializableSaved(responseBean, "getBalance_" + UserSession.getUserId());
            }

            @Override
            public void onSuccess(GetBalanceBean result) {
                if (result == null)
                    return;
                // The coin views are filled only on success. Failures and custom errors are
                // ignored, so the views keep their last values.
                giftCoinCountView.setText(StringUtils.formatCoin(result.getMangaCoinBalance()));
                timeoutGiftCoinCountView.setText(StringUtils.formatCoin(result.getGiftCoinBalance()));
                // The wallet text is built from three format arguments in this order: the manga
                // coin balance, a " | " separator, then the gift coin balance.
                walletAmountText = String.format(ManhuarenApplication.getInstance().getString(R.string.str_self_wallet_amount), StringUtils.formatCoin(result.getMangaCoinBalance()), " | ", StringUtils.formatCoin(result.getGiftCoinBalance()));
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
            }
        });
    }

    /**
     * Sends the device's local IP to the area lookup. Only the background callback does work,
     * saving the data under "my_area_config" when the reply has code 0 and a data part. All UI
     * callbacks are empty.
     */
    private void loadIpArea() {
        ComicApi.getMyIp(AppUtils.getLocalIpAddress(), new ThirdPartyCallbackListener<GetIpTaoBaoBean>() {

            @Override
            public void onAsyncPreSuccess(GetIpTaoBaoBean responseBean) {
                if (responseBean == null)
                    return;
                if (responseBean.getCode() == 0 && responseBean.getData() != null) {
                    ConfigStore.saveSerializable(responseBean.getData(), "my_area_config");
                }
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
            }

            @Override
            public void onSuccess(GetIpTaoBaoBean result) {
            }
        });
    }

    private void loadAds() {
        // The version field starts empty and takes the cached ad bean's version once
        // onAsyncPreRequest has run. onAsyncPreParams sends whatever the field holds at that
        // moment.
        ComicApi.getPublicAds(2, 0, "", new MHRCallbackListener<GetAdsBean>() {
            String version = "";

            @Override
            public Map<String, Object> onAsyncPreParams() {
                Map<String, Object> params = super.onAsyncPreParams();
                params.put("version", version);
                return params;
            }

            @Override
            public GetAdsBean onAsyncPreRequest() {
                // The cached ads under "selffrag_game_info" serve as the pre-request result, and
                // their version is sent with the request.
                Object object = ConfigStore.readSerializable("selffrag_game_info");
                if (object != null) {
                    version = ((GetAdsBean) object).getVersion();
                }
                return (GetAdsBean) object;
            }

            @Override
            public void onAsyncPreSuccess(GetAdsBean serializedObject) {
                // Only non-empty replies overwrite the cache, so an empty reply leaves the
                // previous ads cached. The base class handling runs after the save.
                if (serializedObject != null && !StringUtils.isEmptyList(serializedObject.getAdsItems())) {
                    ConfigStore.saveSerializable(serializedObject, "selffrag_game_info");
                }
                super.onAsyncPreSuccess(serializedObject);
            }

            @Override
            public void onSuccess(GetAdsBean result) {
                // An empty reply leaves adsItems and the list untouched. A non-empty one is
                // remembered for later showGameAds calls and shown at once.
                if (result == null || StringUtils.isEmptyList(result.getAdsItems()))
                    return;
                adsItems = result.getAdsItems();
                showGameAds(result.getAdsItems());
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
            }
        });
    }

    private void loadGlobalConfig() {
        ComicApi.getGlobalConfig(new MHRCallbackListener<GlobalConfigBean>() {
            @Override
            public void onAsyncPreSuccess(GlobalConfigBean result) {
                if (result != null)
                    SerializedCache.saveToConfigPath(result, "GlobalConfigBean");
            }

            @Override
            public void onFailure(HttpException e) {
                applyGlobalConfig();
            }

            @Override
            public void onSuccess(GlobalConfigBean result) {
                if (result == null)
                    return;
                if (result.getOpinionConfig() != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uri", StringUtils.safeString(result.getOpinionConfig().getH5PageUrl()));
                    map.put("isReady", result.getOpinionConfig().getIsH5PageReady() + "");
                    settingView.setTag(map);
                } else {
                    settingView.setTag(null);
                }
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
                applyGlobalConfig();
            }
        });
    }

    /**
     * Updates badge counts on the message and game rows. Logged-in users see personal, system and
     * new-follower counts summed, for example 2 + 3 + 1 = 6; anonymous users see only the system
     * count, 3 in that example.
     */
    private void loadMessageTotals() {
        ComicApi.getMessagesTotal(new MHRCallbackListener<GetMessagesTotalBean>() {
            @Override
            public void onSuccess(GetMessagesTotalBean result) {
                if (result == null)
                    return;
                if (adapter != null) {
                    List<SelfListEntity> list = adapter.getItems();
                    for (SelfListEntity adapterItem : list) {
                        if (adapterItem.getContentId() == R.string.str_self_message) {
                            if (UserSession.getUserIdValue() != -1) {
                                adapterItem.setRedCount(result.getPersonMessageTotal() + result.getSysMessageTotal() + result.getNewFollowerTotal());
                            } else {
                                adapterItem.setRedCount(result.getSysMessageTotal());
                            }
                        } else if (adapterItem.getContentId() == R.string.str_self_game) {
                            // The game row's badge is written only while the download count is
                            // above zero.
                            if (GameDownloadManager.getDownloadCount() > 0) {
                                adapterItem.setRedCount(GameDownloadManager.getDownloadCount());
                            }
                        }
                    }
                    if (UserSession.getUserIdValue() != -1) {
                        updateMessageBadge(result.getPersonMessageTotal() + result.getSysMessageTotal() + result.getNewFollowerTotal());
                    } else {
                        updateMessageBadge(result.getSysMessageTotal());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
            }
        });
    }

    private void updateMessageBadge(int totalCount) {
    }

    /**
     * Two values from the registration rule are stored in the background: the default mode as
     * "register_mode" and the phone code check as "register_rule". On the UI thread the default
     * mode goes into registerView's tag for the register click to read.
     */
    private void loadRegistrationRule() {
        ComicApi.getRegistrationRule(new MHRCallbackListener<RegistrationRuleBean>() {
            @Override
            public void onAsyncPreSuccess(RegistrationRuleBean result) {
                if (result != null) {
                    ConfigStore.setIntPref("register_mode", result.getDefaultmode());
                    ConfigStore.setIntPref("register_rule", result.getPhoneCodeVerify());
                }
            }

            @Override
            public void onSuccess(RegistrationRuleBean result) {
                if (result != null && registerView != null) {
                    registerView.setTag(result.getDefaultmode());
                }
            }

            @Override
            public void onFailure(HttpException e) {
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
            }
        });
    }

    /**
     * Starts by drawing the stored user from onPreExecute, so the header is filled before the
     * server responds. On failure or a custom error, it redraws from the stored user again.
     */
    private void loadUserInfo(final int userId) {
        ComicApi.getUser(userId, new MHRCallbackListener<GetUserBean>() {
            @Override
            public void onPreExecute() {
                MHRUserBean userBean = UserSession.fetchUser();
                if (userBean != null) {
                    showUserInfo(userBean);
                }
            }

            @Override
            public void onSuccess(GetUserBean result) {
                // Tags from the server response are shown first, then the stored user is patched
                // with any fields it lacks.
                if (result != null) {
                    showIdTags(result);
                }
                MHRUserBean userBean = UserSession.fetchUser();
                if (userBean != null) {
                    // A blank nickname is filled from the server's user name. If that is blank
                    // too, the local user name is used, so "" and "abc" end as "abc".
                    if (StringUtils.isBlank(userBean.getNickName())) {
                        if (result != null) {
                            userBean.setNickName(StringUtils.safeString(result.getUserName()));
                        }
                        if (StringUtils.isBlank(userBean.getNickName())) {
                            userBean.setNickName(StringUtils.safeString(userBean.getUserName()));
                        }
                    }
                    // The server avatar is used only when the stored one is blank; an existing
                    // avatar URL is never replaced here.
                    if (StringUtils.isBlank(userBean.getUserHeadimageUrl()) && result != null) {
                        userBean.setUserHeadimageUrl(StringUtils.safeString(result.getAvatar()));
                    }
                    // Tags on the stored user are replaced only when the server returned some, so
                    // an empty server list keeps the old tags.
                    if (result != null && !StringUtils.isEmptyList(result.getIdTags())) {
                        ArrayList<UserIdTagsEntity> list = new ArrayList<UserIdTagsEntity>();
                        for (UserIdTagsBean bean : result.getIdTags()) {
                            list.add(new UserIdTagsEntity(bean));
                        }
                        userBean.setIdTags(list);
                    }
                    UserSession.saveUser(userBean);
                    showUserInfo(userBean);
                }
            }

            @Override
            public void onFailure(HttpException error) {
                showUserInfo(UserSession.fetchUser());
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
                showUserInfo(UserSession.fetchUser());
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; ids that match no branch do nothing.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_setting) {
                    Intent intent = new Intent(getHomeActivity(), SettingActivity.class);
                    // Settings opens with request code 0, and its result comes back through
                    // onActivityResult, which reacts to RESULT_LOGOUT.
                    startActivityForResult(intent, 0);
                    EventTracker.trackSettingClick(getHomeActivity());
                } else if (v.getId() == R.id.tv_reg) {
                    Intent intent;
                    // The tag is the Integer default mode set by loadRegistrationRule, parsed back
                    // from its text. Mode 1 opens email registration; any other mode, or no tag
                    // yet, opens phone registration.
                    if (registerView.getTag() != null && Integer.parseInt(registerView.getTag().toString()) == 1) {
                        intent = new Intent(getHomeActivity(), EmailRegisterActivity.class);
                    } else {
                        intent = new Intent(getHomeActivity(), PhoneRegisterActivity.class);
                    }
                    startActivity(intent);
                    EventTracker.trackRegisterClick(getHomeActivity());
                } else if (v.getId() == R.id.tv_login) {
                    Intent intent = new Intent(getHomeActivity(), LoginActivity.class);
                    startActivity(intent);
                    EventTracker.trackLoginClick(getHomeActivity());
                } else if (v.getId() == R.id.tv_follow || v.getId() == R.id.tv_fans) {
                } else if (v.getId() == R.id.sdv_head) {
                    // Tapping the avatar opens the personal page only for a logged-in session; for
                    // anonymous users it does nothing.
                    if (UserSession.getUserIdValue() != -1) {
                        Intent intent = new Intent(getHomeActivity(), PersonalActivity.class);
                        startActivity(intent);
                        EventTracker.trackPersonalClick(getHomeActivity());
                    }
                } else if (v.getId() == R.id.tv_history_cost) {
                    // The cost history and paid list screens both require login. Without it they
                    // open the login screen, and neither click is tracked.
                    if (UserSession.getUserIdValue() == -1) {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getHomeActivity(), CostHistoryActivity.class);
                        intent.putExtra("costType", 1);
                        startActivity(intent);
                    }
                } else if (v.getId() == R.id.tv_had_pay) {
                    if (UserSession.getUserIdValue() == -1) {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getHomeActivity(), HadPayActivity.class);
                        intent.putExtra("activityName", "1");
                        startActivity(intent);
                    }
                } else if (v.getId() == R.id.tv_setting) {
                    Intent intent = new Intent(getHomeActivity(), SettingActivity.class);
                    startActivityForResult(intent, 0);
                } else if (v.getId() == R.id.tv_feedback) {
                    // Uses the same settingView tag rule as the list's feedback row: a ready flag
                    // of 0 or below, or a missing tag, opens the native screen.
                    int isH5PageReady = 0;
                    String h5PageUrl = "";
                    if (settingView.getTag() != null) {
                        HashMap<String, String> map = (HashMap<String, String>) settingView.getTag();
                        isH5PageReady = Integer.parseInt(String.valueOf(map.get("isReady")));
                        h5PageUrl = String.valueOf(map.get("uri"));
                    }
                    Intent intent;
                    if (isH5PageReady <= 0) {
                        intent = new Intent(getHomeActivity(), FeedbackActivity.class);
                    } else {
                        intent = new Intent(getHomeActivity(), MHRWebActivity.class);
                        intent.putExtra("webType", MHRWebActivity.WEB_TYPE_FEEDBACK);
                        intent.putExtra("webAdUrl", h5PageUrl);
                    }
                    getHomeActivity().startActivity(intent);
                } else if (v.getId() == R.id.tv_game_center) {
                    Intent intent;
                    // Uses the same rule as the list's game row: without a non-blank game center
                    // URL, the native game center opens.
                    GlobalConfigBean globalConfigBean = (GlobalConfigBean) ConfigStore.getGlobalConfig();
                    if (globalConfigBean == null || globalConfigBean.getGameConfig() == null || StringUtils.isBlank(globalConfigBean.getGameConfig().getGameCenterUrl())) {
                        intent = new Intent(getHomeActivity(), GameCenterHomeActivity.class);
                    } else {
                        intent = new Intent(getHomeActivity(), GameWebActivity.class);
                        intent.putExtra("h5GameUrl", globalConfigBean.getGameConfig().getGameCenterUrl());
                    }
                    getHomeActivity().startActivity(intent);
                } else if (v.getId() == R.id.tv_about) {
                    Intent intent = new Intent(getHomeActivity(), MHRWebActivity.class);
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_ABOUT_US);
                    getHomeActivity().startActivity(intent);
                } else if (v.getId() == R.id.tv_wallet) {
                    if (UserSession.getUserIdValue() == -1) {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), LoginActivity.class));
                    } else {
                        RechargeController.startRecharge(getHomeActivity());
                    }
                } else if (v.getId() == R.id.tv_recharge) {
                    if (UserSession.getUserIdValue() == -1) {
                        getHomeActivity().startActivity(new Intent(getHomeActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getHomeActivity(), SelfWalletActivity.class));
                    }
                }
            }
        };
    }

    /**
     * Fetches profile data and updates either the logged-in record or the anonymous record with
     * it. The cache key "my_material" plus userId is read and written only while userId still
     * equals the session's user id, so a reply for a previous user never lands in the current
     * user's cache.
     */
    public void loadUserMaterial(final int userId) {
        ComicApi.getUserInfo(new MHRCallbackListener<GetUserInfoBean>() {
            @Override
            public GetUserInfoBean onAsyncPreRequest() {
                if (userId == UserSession.getUserId()) {
                    Object object = ConfigStore.readSerializable("my_material" + userId);
                    if (object != null) {
                        return (GetUserInfoBean) object;
                    }
                }
                return null;
            }

            @Override
            public void onAsyncPreSuccess(GetUserInfoBean result) {
                if (result == null || userId != UserSession.getUserId()) {
                    return;
                }
                ConfigStore.saveSerializable(result, "my_material" + userId);
            }

            @Override
            public void onSuccess(GetUserInfoBean result) {
                if (result == null)
                    return;
                // For logged-in sessions, the stored nickname and avatar are overwritten from this
                // reply, unlike loadUserInfo, which only fills blanks. Tags are replaced only when
                // the reply has some.
                if (UserSession.getUserIdValue() != -1) {
                    MHRUserBean loginInfo = UserSession.fetchUser();
                    if (loginInfo != null) {
                        loginInfo.setNickName(StringUtils.safeString(result.getNickname()));
                        loginInfo.setUserName(StringUtils.safeString(loginInfo.getUserName()));
                        loginInfo.setUserHeadimageUrl(StringUtils.safeString(result.getHeadimageUrl()));
                        if (!StringUtils.isEmptyList(result.getIdTags())) {
                            ArrayList<UserIdTagsEntity> list = new ArrayList<UserIdTagsEntity>();
                            for (UserIdTagsBean bean : result.getIdTags()) {
                                list.add(new UserIdTagsEntity(bean));
                            }
                            loginInfo.setIdTags(list);
                        }
                        // The VIP fields are copied whatever their values, then the user is saved
                        // and the header redrawn.
                        loginInfo.setIsInvolvedInVip(result.getIsInvolvedInVip());
                        loginInfo.setMyVipDescription(result.getMyVipDescription());
                        loginInfo.setVip(result.getVip());
                        UserSession.saveUser(loginInfo);
                        showUserInfo(loginInfo);
                    }
                } else {
                    // Anonymous sessions get only the three VIP fields, saved back to the
                    // anonymous record.
                    MHRAnonyUserBean tempUser = UserSession.fetchAnonymousUser();
                    if (tempUser != null) {
                        tempUser.setIsInvolvedInVip(result.getIsInvolvedInVip());
                        tempUser.setMyVipDescription(result.getMyVipDescription());
                        tempUser.setVip(result.getVip());
                        UserSession.saveAnonymousUser(tempUser);
                    }
                }
                // The ads are redrawn after each successful profile load, which also repeats their
                // impression tracking.
                showGameAds(adsItems);
                // A VIP status of 1 sets the static refresh flag on HomeModularFragment. Nothing
                // in this class clears it.
                if (result.getVip() != null && result.getVip().getVipStatus() == 1) {
                    HomeModularFragment.sNeedsRefresh = true;
                }
            }

            @Override
            public void onFailure(HttpException error) {
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
            }
        });
    }

    public void mergeAccounts(int userTo, int userFrom) {
        // Before the request, onAsyncPreRequest re-reads both ids from the session instead of
        // using the parameters. It then moves local read history and collections between them, so
        // the local move happens before the server replies and does not depend on its result.
        ComicApi.mergeUser(userTo, userFrom, 0, new MHRCallbackListener<MergeBean>() {
            @Override
            public MergeBean onAsyncPreRequest() {
                int userTo = UserSession.getAnonymousUserId();
                int userFrom = UserSession.getUserIdValue();
                ReadHistoryRepo.updateReadHistoryPosition(userTo, userFrom);
                CollectManager.saveCollectInfos(userTo, userFrom);
                return super.onAsyncPreRequest();
            }

            @Override
            public void onSuccess(MergeBean result) {

            }

            @Override
            public void onFailure(HttpException error) {
                // Failures are shown as a failure toast with the server's message; success needs
                // no visible reaction here.
                if (error != null) {
                    ToastUtils.showAppTypedToast(StringUtils.safeString(error.getErrorMessage()), ToastUtils.ToastPersonType.FAILURE);
                }
            }

            @Override
            public void onCustomException(String errorType, String errorMessage) {
                ToastUtils.showAppTypedToast(StringUtils.safeString(errorMessage), ToastUtils.ToastPersonType.FAILURE);
            }
        });
    }
}
