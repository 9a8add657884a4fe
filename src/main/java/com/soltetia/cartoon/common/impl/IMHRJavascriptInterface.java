/*
 * Connects a web page's JavaScript to native game download, install, navigation, recharge and
 * ad-sizing actions of the hosting activity. Page calls arrive through the @JavascriptInterface
 * methods. These record the current game in the WebView's tags and save a per-game
 * GameDownloadBean through GameDownloadManager, using string state codes that apkIsInstalled later
 * turns into its answers. Progress flows the other way: a DownloadObserver2 registered with
 * DownloadManager2 pushes percentages, failures and completions into the page by loading
 * javascript: URLs. It also keeps the latest progress and id in the shared DownloadNotifier cache.
 * The gameId field set by apkIsInstalled decides which download events reach the page, and until
 * it is set, events for any id pass.
 */
package com.soltetia.cartoon.common.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import bolts.Task;

import com.alibaba.fastjson.JSONObject;
import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.ApkInstaller;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.view.SearchAdWebView;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import app.api.ApiEndpoints;
import com.manga.mangaxan.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Javascript to java interface
 */
public class IMHRJavascriptInterface {

    /**
     * Host activity that supplies the WebView and receives installs, intents and navigation; only
     * the activity constructor assigns it.
     */
    private MHRWebActivity activity;
    /**
     * View whose current size adShown reports to the page; only the ad constructor sets it.
     */
    private View adView;
    /**
     * Page that receives every javascript: callback, taken from activity.getWebView() in the
     * activity constructor only.
     */
    private WebView webView;
    /**
     * Ad WebView whose layout params adShown and adClosed resize.
     */
    private SearchAdWebView adWebView;
    /**
     * Strings returned to the page by apkIsInstalled; they differ from the codes stored in
     * GameDownloadBean, e.g. a stored "4" is reported as downloadingState "2".
     */
    private final String installedState = "0";//已安装(可直接打开)
    private final String missingState = "1";//未下载
    private final String downloadingState = "2";//下载中
    private final String pausedState = "3";//暂停下载
    /**
     * Keys into the shared DownloadNotifier cache, written by the download observer and read by
     * apkIsInstalled, buildGameBean and onDownloadIdChanged.
     */
    public static final String STOP_TAG = "stop_tag";
    public static final String PROGRESS_TAG = "progress_tag";
    public static final String GAME_ID = "game_id";
    private File apkFile;
    /**
     * Observer built in each constructor; the activity constructor registers it and installApk
     * unregisters it.
     */
    private DownloadObserver2 downloadListener;
    /**
     * Game last queried by apkIsInstalled; when non-empty, the observer drops events for any other
     * id.
     */
    private String gameId;

    /**
     * The observer is created first and registered last, after webView is assigned, so events
     * delivered through DownloadManager2 find the page already set.
     */
    public IMHRJavascriptInterface(MHRWebActivity activity) {
        downloadListener = new DownloadObserver2() {
            @Override
            public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downloadInfo) {
                if (downloadInfo != null) {
                    // With no game selected every id passes; once gameId is "12", an event for id
                    // "15" returns here without touching the page or the cache.
                    if (!StringUtils.isEmpty(gameId)) {
                        if (!gameId.equals(downloadInfo.getId())) {
                            return;
                        }
                    }
                    // Zero progress is not pushed to the page but is still cached below, so
                    // apkIsInstalled may later read "0".
                    int progress = downloadInfo.getPercent();
                    if (progress > 0) {
                        webView.loadUrl("javascript:downLoadProcess('" + downloadInfo.getId() + "','" + progress + "')");
                    }
                    // Cache progress as a string and clear any paused marker; state 3 below sets
                    // STOP_TAG again.
                    DownloadNotifier.getCache().put(PROGRESS_TAG, "" + progress);
                    DownloadNotifier.getCache().put(STOP_TAG, null);
                    DownloadNotifier.getCache().put(GAME_ID, downloadInfo.getId());

                    // On state 6 the tags remember the game and the bean is stored as "6", which
                    // makes apkIsInstalled return the downloaded file path when that file exists.
                    if (downloadInfo.getDownloadState() == 6) {
                        webView.setTag(R.id.web_game_id, downloadInfo.getId());
                        webView.setTag(R.id.web_game_package_download, "0");
                        webView.setTag(R.id.web_game_url, downloadInfo.getUrl());
                        // buildGameBean reads PROGRESS_TAG, which was just written above, so the
                        // stored progress matches this event.
                        GameDownloadManager.updateBean(buildGameBean(downloadInfo.getUrl(), downloadInfo.getId(), "6"));
                    } else if (downloadInfo.getDownloadState() == 3) {
                        //Paused
                        DownloadNotifier.getCache().put(STOP_TAG, "0");
                    } else if (downloadInfo.getDownloadState() == 8) {
                        //fail
                        webView.loadUrl("javascript:downloadFail()");

                    } else if (downloadInfo.getDownloadState() == 9) {
                        webView.loadUrl("javascript:downLoadComplete('" + downloadInfo.getId() + "')");//下载完成
                    }
                }
            }

            @Override
            public void onDownloadIdChanged(String id) {
                // Uses the id cached by the last progress event, not the id argument; if no event
                // has cached an id, nothing happens.
                String downloadId = StringUtils.toText(DownloadNotifier.getCache().get(GAME_ID));
                if (!StringUtils.isEmpty(downloadId)) {
                    webView.loadUrl("javascript:installComplete('" + downloadId + "')");//安装完成

                    DownloadNotifier.showCompleted(activity, null);
                    GameDownloadBean gameBean = GameDownloadManager.getBeanById(downloadId);
                    if (gameBean != null) {
                        // Storing "0" makes apkIsInstalled report installedState for this game
                        // from now on.
                        gameBean.setApkIsInstalled("0");
                        GameDownloadManager.updateBean(gameBean);
                    }
                }
            }
        };
        this.activity = activity;
        webView = activity.getWebView();
        if (downloadListener != null) {
            DownloadManager2.getInstance(activity).addObserver(downloadListener);
        }
    }

    public DownloadObserver2 getDownloadListener() {
        return downloadListener;
    }

    /**
     * Hands a downloaded APK to the activity. When ApkInstaller.resetStatus() returns true and the
     * activity reports the URL as handled, the page is told the install finished instead.
     * Otherwise activity.installApk runs, after a 400 ms pause on the calling thread when
     * resetStatus() returned false. Every path unregisters the observer, so this page gets no more
     * download events afterwards.
     */
    private void installApk(Context context, String downloadUrl, final String gameId) {
        if (ApkInstaller.resetStatus()) {
            if (activity.isHandledUrl(downloadUrl)) {
                // loadUrl has to run on the UI thread, and JavaScript interface calls arrive on a
                // separate bridge thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:installComplete('" + gameId + "')");//推荐游戏安装完成
                    }
                });
            } else {
                activity.installApk(activity, downloadUrl);
            }
        } else {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.installApk(activity, downloadUrl);
        }
        if (downloadListener != null) {
            DownloadManager2.getInstance(activity).removeObserver(downloadListener);
        }
    }

    /**
     * 检测是否安装
     */
    @JavascriptInterface
    public void detectionInstall(final String downloadUrl, final String gameId) {
        // The game is tagged on the WebView before installApk runs, and installApk ends download
        // observation.
        webView.setTag(R.id.web_game_id, gameId);
        installApk(activity, downloadUrl, gameId);
    }

    /**
     * 返回游戏是否安装状态
     *
     * @param packageName 包名
     * @param gameId      游戏ID
     * @param apkUrl      下载地址
     * @return 0:已安装
     * 1:未安装
     * 2:下载中
     * 3:暂停下载
     * 已下载的文件存在时返回文件路径
     */
    @JavascriptInterface
    public String apkIsInstalled(String packageName, final String gameId, String apkUrl) {
        // Sets the observer's filter, so from now on only this game's events reach the page.
        this.gameId = gameId;
        webView.setTag(R.id.web_game_package_name, packageName);
        webView.setTag(R.id.web_game_url, apkUrl);

        // Last progress cached by the observer, for whichever game it was; it may be null or "0".
        final String progress = DownloadNotifier.getCache().get(PROGRESS_TAG);
        GameDownloadBean bean = GameDownloadManager.getBeanById(gameId);

        if (bean != null) {
            String apkIsInstalled = StringUtils.toText(bean.getApkIsInstalled());

            // "4" is written by downloadApk; the cached progress is posted again so the page shows
            // it at once, since this method runs off the UI thread.
            if (apkIsInstalled.equals("4")) {
                if (!StringUtils.isEmpty(progress)) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:downLoadProcess('" + gameId + "','" + progress + "')");
                        }
                    });
                }
                return downloadingState;
            } else if (apkIsInstalled.equals("3")) {
                // "3" is written by pauseDownload; here the page gets the progress saved in the
                // bean rather than the cache.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:downLoadProcess('" + gameId + "','" + bean.getProgress() + "')");
                    }
                });
                return pausedState;
            } else if (apkIsInstalled.equals("6")) {
                // For "6" the result is a file path when the file exists locally, else
                // missingState, so callers get either a code or a path.
                String downFilePath = DownloadManager2.getInstance(activity).getDownloadPath(apkUrl);
                File file = new File(downFilePath);
                if (file.exists()) {
                    return file.getPath();
                } else {
                    return missingState;
                }
            } else if (apkIsInstalled.equals("0") || AppUtils.isPackageInstalled(activity, packageName)) {
                return installedState;
            }
        }
        // Without a bean the answer is missingState even if the package is installed, since the
        // package check only runs when a bean exists.
        return missingState;
    }


    /**
     * Loads the game's stored bean or creates one with only id and URL, then sets flags for the
     * given state: "6" clears both download flags, and any other state marks the download stopped.
     * Nothing is saved here; each caller passes the result to GameDownloadManager.updateBean.
     */
    @NonNull
    private GameDownloadBean buildGameBean(String url, final String gameId, String state) {
        GameDownloadBean bean = GameDownloadManager.getBeanById(gameId);
        if (bean == null) {
            bean = new GameDownloadBean();
            bean.setGameId(gameId);
            bean.setDownloadUrl(url);
        }

        if (state.equals("6")) {
            bean.setIsDownload(false);
            bean.setIsDownloadStop(false);
        } else {
            bean.setIsDownloadStop(true);
        }
        try {
            // Progress is copied only when the cached string parses to a positive number: "37"
            // sets 37, while null or "0" keeps the old value, and a non-numeric string throws and
            // is logged below.
            if (DownloadNotifier.getCache().get(PROGRESS_TAG) != null && Integer.parseInt(DownloadNotifier.getCache().get(PROGRESS_TAG)) > 0)
                bean.setProgress(Integer.parseInt(DownloadNotifier.getCache().get(PROGRESS_TAG)));
        } catch (Exception e) {
            LogUtils.error(e);
        }
        bean.setApkIsInstalled(state);
        return bean;
    }

    /**
     * Download
     *
     * @param url        url
     * @param gameId     id
     */
    @JavascriptInterface
    public void downloadApk(String url, final String gameId) {
        // An empty URL records nothing and starts no download.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        webView.setTag(R.id.web_game_id, gameId);
        // Marks the page's download as started; the observer resets this tag to "0" when state 6
        // arrives.
        webView.setTag(R.id.web_game_package_download, "1");

        // State "4" is what apkIsInstalled reports as downloadingState while the task runs.
        GameDownloadBean bean = buildGameBean(url, gameId, "4");

        GameDownloadManager.updateBean(bean);
        GameDownloadNotificationBean notificationBean = new GameDownloadNotificationBean();
        // The notification text is the game name from the bean, converted with toText.
        notificationBean.setNotificationContent(StringUtils.toText(bean.getGameName()));
        DownloadNotifier.startApkDownloadWithBean(activity, gameId, url, notificationBean);
    }

    /**
     * 暂停下载
     *
     * @param url    下载地址
     * @param gameId 游戏ID
     */
    @JavascriptInterface
    public void pauseDownload(String url, String gameId) {
        // Stores state "3" so apkIsInstalled reports pausedState along with the bean's saved
        // progress.
        GameDownloadBean bean = buildGameBean(url, gameId, "3");
        GameDownloadManager.updateBean(bean);
        GameDownloadNotificationBean notificationBean = new GameDownloadNotificationBean();
        notificationBean.setNotificationTitle(StringUtils.toText(bean.getGameName()));
        // The task is addressed by URL when DownloadManager2 knows it, otherwise by game id.
        if (DownloadManager2.getInstance(activity).isDownloadExist(url)) {
            DownloadNotifier.refreshTaskWithBean(activity, url, notificationBean);
        } else {
            DownloadNotifier.refreshTaskWithBean(activity, gameId, notificationBean);
        }
    }

    /**
     * 打开应用
     *
     * @param packageName 包名
     * @return
     */
    @JavascriptInterface
    public boolean openApp(String packageName) {
        webView.setTag(R.id.web_game_package_name, packageName);
        // Any exception from startActivity, such as one for a package without a launch intent,
        // becomes false for the page.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 打开分享详情
     *
     * @param json
     */
    @JavascriptInterface
    public void share(String json) {
        // Pages created through the ad constructor have no activity, so the call is skipped there.
        if (activity != null) {
            activity.showShareDetail(json);
        }
    }

    /**
     * 跳转到Q聊
     *
     * @param qq
     * @return
     */
    @JavascriptInterface
    public boolean gotoQQ(String qq) {
        if (activity == null) {
            return false;
        }
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no app handles the chat URI, startActivity throws ActivityNotFoundException and the
        // page gets false.
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 加入Q群<br/>
     * <br/>
     * <br/>
     * 当你点击按钮,调用手机QQ客户端,开启手机QQ客户端的添加群窗口
     *
     * @param qq 企鹅群号
     * @return
     */
    @JavascriptInterface
    public boolean joinQQGroup(String qq) {
        // The intent has data but no action; the group number is appended to the fixed,
        // already-encoded URI.
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + qq));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 跳转到指定页面
     *
     * @param routeUrl
     * @param routeParams
     */
    @JavascriptInterface
    public void skipRoute(String routeUrl, String routeParams) {
        // Routing is skipped without an activity or with an empty route.
        if (activity != null && !StringUtils.isEmpty(routeUrl)) {
            RouteUtils2.route(activity, routeUrl, routeParams);
        }
    }

    /**
     * 充值
     */
    @JavascriptInterface
    public void gotoRechargePage(String ctype) {
        // Both outcomes clear the listener held by RechargeController; only success calls back
        // into the page.
        RechargeController.startRecharge(activity, new RechargeController.RechargeListener() {
            @Override
            public void onRechargeSuccess() {
                RechargeController.clearRechargeListener();
                webView.loadUrl("javascript:mhr_jsRechargeSuccess()");
            }

            @Override
            public void onRechargeCancel() {
                RechargeController.clearRechargeListener();
            }
        });
    }

    /**
     * 打开QQ聊天界面<br/>
     * 当你点击按钮,调用手机QQ客户端,开启手机QQ客户端的聊天窗口
     *
     * @param qq QQ号
     * @return
     */

    @JavascriptInterface
    public boolean openQQChat(String qq) {
        // Builds the same chat URI as gotoQQ and reports failure to start it as false.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 关闭本页面
     */
    @JavascriptInterface
    public void goBack() {
        activity.finish();
    }

    /**
     * H5用于设置是否关闭页面的回调
     * @param func
     */
    @JavascriptInterface
    public void backCtrl(String func){
        activity.setBackCallbackName(func);
    }

    /**
     * 获取配置信息
     * @return
     */
    @JavascriptInterface
    public String getConfig() {
        // The WebView's unkeyed tag flags the new game center; without that flag, or without a
        // WebView, the page gets an empty string.
        if (webView != null) {
            boolean isNewGameCenter = StringUtils.toBool(webView.getTag(), false);
            if (isNewGameCenter) {
                com.alibaba.fastjson.JSONObject config = new com.alibaba.fastjson.JSONObject();
                config.put("os", "android");
                config.put("appkey", "YOUR_APP_KEY");
                config.put("secret", "YOUR_SECRET");
                // Negative user ids are replaced by the anonymous id.
                if (UserSession.getUserIdValue() < 0) {
                    config.put("userID", UserSession.getAnonymousUserId());
                } else {
                    config.put("userID", UserSession.getUserIdValue());
                }
                config.put("clubApiServer", ApiEndpoints.clubBaseUrl);
                config.put("mangaApiServer", ApiEndpoints.mangaBaseUrl);

                // Header map nested under "head": user agent JSON, user id, token, an anonymous
                // flag of "1" when the user type is 0, and a new random request id on each call.
                Map<String, String> head = new HashMap<>();
                head.put("X-Yq-Yqci", ManhuarenApplication.getInstance().getUserAgentJson());
                head.put("X-Yq-Key", UserSession.getUserId()+"");
                head.put("Authorization", UserSession.getToken());
                head.put("yq_is_anonymous", UserSession.getUserType() == 0 ? "1" : "0");
                head.put("x-request-id", StringUtils.toText(UUID.randomUUID()));
                config.put("head", head);

                // fastjson's toString gives the page a JSON string.
                return config.toString();
            } else {
                return "";
            }

        } else {
            return "";
        }
    }

    /**
     * 用于广告展示回调
     */
    @JavascriptInterface
    public String adShown() {
        // The resize is posted to the UI thread through Bolts, while the size below is read at
        // once, so it reflects the layout from before this resize.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) adWebView.getLayoutParams();
                if (layoutParam != null) {
                    layoutParam.width = ManhuarenApplication.getScreenWidth();
                    layoutParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    adWebView.setLayoutParams(layoutParam);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        // Answers "width,height" in pixels, e.g. "1080,400".
        return adView.getWidth() + "," +  adView.getHeight();
    }

    /**
     * 用于关闭广告回调
     */
    @JavascriptInterface
    public void adClosed() {
        // Restores the banner size on the UI thread after the ad closes.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) adWebView.getLayoutParams();
                if (layoutParam != null) {
                    layoutParam.width = ManhuarenApplication.getScreenWidth();
                    // Height keeps a fixed ratio to the screen width: a 1080 px screen gives
                    // (int)(1080 / 6.666) = 162.
                    layoutParam.height = (int) (ManhuarenApplication.getScreenWidth() / 6.666);
                    adWebView.setLayoutParams(layoutParam);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Constructor for the ad WebView. It sets adWebView and adView and builds an observer like the
     * activity constructor's, but it does not register that observer and leaves activity and
     * webView unset.
     */
    public IMHRJavascriptInterface(SearchAdWebView adWebView, View scrollView) {
        // Same filtering, caching and state handling as the observer in the activity constructor.
        downloadListener = new DownloadObserver2() {
            @Override
            public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downloadInfo) {
                if (downloadInfo != null) {
                    if (!StringUtils.isEmpty(gameId)) {
                        if (!gameId.equals(downloadInfo.getId())) {
                            return;
                        }
                    }
                    int progress = downloadInfo.getPercent();
                    if (progress > 0) {
                        webView.loadUrl("javascript:downLoadProcess('" + downloadInfo.getId() + "','" + progress + "')");
                    }
                    DownloadNotifier.getCache().put(PROGRESS_TAG, "" + progress);
                    DownloadNotifier.getCache().put(STOP_TAG, null);
                    DownloadNotifier.getCache().put(GAME_ID, downloadInfo.getId());

                    if (downloadInfo.getDownloadState() == 6) {
                        webView.setTag(R.id.web_game_package_download, "0");
                        webView.setTag(R.id.web_game_id, downloadInfo.getId());
                        webView.setTag(R.id.web_game_url, downloadInfo.getUrl());
                        GameDownloadManager.updateBean(buildGameBean(downloadInfo.getUrl(), downloadInfo.getId(), "6"));
                    } else if (downloadInfo.getDownloadState() == 3) {
                        //Paused
                        DownloadNotifier.getCache().put(STOP_TAG, "0");
                    } else if (downloadInfo.getDownloadState() == 8) {
                        //fail
                        webView.loadUrl("javascript:downloadFail()");
                    } else if (downloadInfo.getDownloadState() == 9) {
                        webView.loadUrl("javascript:downLoadComplete('" + downloadInfo.getId() + "')");//下载完成
                    }
                }
            }

            @Override
            public void onDownloadIdChanged(String id) {
                String downloadId = StringUtils.toText(DownloadNotifier.getCache().get(GAME_ID));
                if (!StringUtils.isEmpty(downloadId)) {
                    webView.loadUrl("javascript:installComplete('" + downloadId + "')");//安装完成
                    DownloadNotifier.showCompleted(activity, null);
                    GameDownloadBean gameBean = GameDownloadManager.getBeanById(downloadId);
                    if (gameBean != null) {
                        gameBean.setApkIsInstalled("0");
                        GameDownloadManager.updateBean(gameBean);
                    }
                }
            }
        };
        this.adWebView = adWebView;
        this.adView = scrollView;
    }
}
