/*
 * Bridges a game-center web page and the native app. Page script calls the annotated methods to
 * query stored download states, read request configuration, start or pause APK downloads, install
 * or open games, copy text and jump to native screens. In the other direction, the download
 * observer pushes each progress or state change into the page through a gameStatusUpdate script
 * call and mirrors it into the GameDownloadManager records. With the Context/WebView constructor
 * the activity stays null, so most bridge methods return early; only getConfig, skipRoute and
 * gotoRechargePage still act.
 */
package com.soltetia.cartoon.common.impl;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.soltetia.cartoon.activities.CircleContentsActivity;
import com.soltetia.cartoon.activities.DetailActivity;
import com.soltetia.cartoon.activities.TopicDetailActivity;
import com.soltetia.cartoon.activities.game.GameDetailActivity;
import com.soltetia.cartoon.activities.game.GameWebActivity;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.GameCommonItemBean;
import com.soltetia.cartoon.bean.GameDownloadNotificationBean;
import com.soltetia.cartoon.common.factory.DownloadNotifier;
import com.soltetia.cartoon.common.utils.AppLauncher;
import com.soltetia.cartoon.common.utils.LogUtils;
import com.soltetia.cartoon.common.utils.RouteUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.entity.GameDownloadEntity;
import com.soltetia.cartoon.module.download.DownloadManager2;
import com.soltetia.cartoon.module.download.DownloadObserver2;
import com.soltetia.cartoon.module.download.MHRDownloadFileChanger;
import com.soltetia.cartoon.module.recharge.RechargeController;
import com.soltetia.cartoon.module.save.GameDownloadManager;
import com.soltetia.cartoon.module.save.UserSession;
import com.soltetia.cartoon.module.save.greendao.bean.GameDownloadBean;
import com.brinotor.http.util.FastJsonTools;
import com.manga.mangaxan.R;

import app.api.ApiEndpoints;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 游戏中心交互接口
 */
public class IMHRGameJavascriptInterface {

    /**
     * Label given to ClipData for every text copied through copySrt.
     */
    private final String clipLabel = "text";
    /**
     * Null when built with the Context/WebView constructor, so every method that starts screens,
     * shows UI or touches downloads checks it first.
     */
    private GameWebActivity activity;
    private Context context;
    /**
     * Receives all script callbacks (gameStatusUpdate, mhr_jsRechargeSuccess) and carries the tags
     * read by getConfig and written by openApp.
     */
    private WebView webView;

    /**
     * Takes the WebView from the activity and registers the observer with the DownloadManager2
     * singleton so download changes reach the page. Field initializers run before this body, so
     * the observer already exists here.
     */
    public IMHRGameJavascriptInterface(GameWebActivity activity) {
        this.activity = activity;
        this.context = activity;
        this.webView = activity.getGameWebView().getView();
        if (mhrDownloadFileWatcher != null) {
            DownloadManager2.getInstance(activity).addObserver(mhrDownloadFileWatcher);
        }
    }

    /**
     * Leaves activity null and registers no observer, so download events reach this WebView only
     * if a caller registers getMhrDownloadFileWatcher itself.
     */
    public IMHRGameJavascriptInterface(Context context, WebView webView) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * Turns every download event into an updateGameStatus call, which both notifies the page and
     * updates the stored record.
     */
    private DownloadObserver2 mhrDownloadFileWatcher = new DownloadObserver2() {
        @Override
        public void onDownloadInfoChanged(MHRDownloadFileChanger.DownFileInfo downFileInfo) {
            if (downFileInfo != null) {
                int percent = downFileInfo.getPercent();
                String gameId = downFileInfo.getId();
                // State 9 is reported and stored as status "2"; every other state is passed as its
                // decimal string, e.g. state 3 becomes "3".
                if (downFileInfo.getDownloadState() == 9) {
                    //状态9按状态"2"上报
                    updateGameStatus(gameId, "", percent, "2", downFileInfo.getCurrent(), downFileInfo.getCount());
                } else {
                    updateGameStatus(gameId, "", percent, downFileInfo.getDownloadState() + "", downFileInfo.getCurrent(), downFileInfo.getCount());
                }
                // Only the activity-backed instance shows a toast, and only for state 8. It is
                // posted with runOnUiThread so it is shown from the main thread, whatever thread
                // delivers the callback.
                if (activity != null) {
                    if (downFileInfo.getDownloadState() == 8) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastMessage(StringUtils.safeString(activity.getResources().getString(R.string.str_g_download_error)));
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onDownloadIdChanged(String id) {
            // The id goes into the gamePackage slot with an empty gameId, progress 100 and status
            // "0". updateGameStatus therefore looks the record up by package and posts a
            // completion notification.
            updateGameStatus("", id, 100, "0", 0, 0);
        }
    };

    /**
     * 返回下载状态监听
     */
    public DownloadObserver2 getMhrDownloadFileWatcher() {
        return mhrDownloadFileWatcher;
    }

    @TargetApi(11)
    private void copyToClipboard(String message) {
        // Without an activity nothing is copied, since the clipboard service is fetched from it.
        if (activity == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(clipLabel, message);
        clipboardManager.setPrimaryClip(clip);
    }

    /**
     * Always notifies the page first, then persists. Status "4" stops after the notification.
     * Status "0" looks the record up by package and shows a completion notification. Any other
     * status looks it up by game id. A missing record is never created, only skipped.
     */
    private void updateGameStatus(String gameId, String gamePackage, int progress, String status,
                                  long downloadFileLength, long fileLength) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gameId", gameId);
        jsonObject.put("gamePackage", gamePackage);
        // Progress travels as a string, e.g. 45 becomes "45".
        jsonObject.put("progress", progress + "");
        jsonObject.put("gameDownloadStatus", status);
        if (webView != null) {
            // The JSON text is placed inside single quotes in a javascript: URL, so the page
            // function receives it as one string argument.
            webView.loadUrl("javascript:gameStatusUpdate('" + jsonObject.toString() + "')");
        }
        if (status.equals("4")) {
            //状态为"4"时不保存数据库
            return;
        }
        GameDownloadBean gameDownloadBean = null;
        if (status.equals("0")) {
            gameDownloadBean = GameDownloadManager.getBeanByPackage(gamePackage);
            if (gameDownloadBean != null) {
                final GameDownloadNotificationBean notificationBean = new GameDownloadNotificationBean(StringUtils.safeString(gameDownloadBean.getGameName()));
                DownloadNotifier.showCompleted(context, notificationBean);
            }
        } else {
            gameDownloadBean = GameDownloadManager.getBeanById(gameId);
        }
        if (gameDownloadBean != null) {
            // Empty identifiers never overwrite stored ones; the id-changed event passes an empty
            // gameId, so it keeps the record's existing game id.
            if (!StringUtils.isEmpty(gameId)) {
                gameDownloadBean.setGameId(gameId);
            }
            if (!StringUtils.isEmpty(gamePackage)) {
                gameDownloadBean.setPackName(gamePackage);
            }
            gameDownloadBean.setProgress(progress);
            // The status string is kept in the apkIsInstalled field, which gameState later reads
            // and adjusts.
            gameDownloadBean.setApkIsInstalled(status);
            // Lengths are stored only when the total is known. Once progress passes 99 the
            // downloaded length is forced to the total. For example, progress 100, current 990,
            // count 1000 stores 1000, while progress 40, current 400 stores 400.
            if (fileLength > 0) {
                if (progress > 99) {
                    gameDownloadBean.setDownloadFileLength(fileLength);
                } else {
                    gameDownloadBean.setDownloadFileLength(downloadFileLength);
                }
                gameDownloadBean.setFileLength(fileLength);
            }
            GameDownloadManager.updateBean(gameDownloadBean);
        }
    }

    /**
     * H5查询游戏状态
     * 传入游戏id列表
     */
    @JavascriptInterface
    public String gameState(String gameIdsJson) {
        // Returns "" without an activity or without parsable ids. Otherwise it returns a JSON
        // array of the stored records whose game id was requested, in request order.
        if(activity == null) {
            return "";
        }
        List<String> gameIds = FastJsonTools.parseList(gameIdsJson, String.class);
        if (StringUtils.isEmptyList(gameIds)) {
            return "";
        }
        List<GameDownloadBean> gameDownloadBeans = GameDownloadManager.getAllBeans();
        List<GameDownloadBean> resultBeans = new ArrayList<>();
        for (String gameId : gameIds) {
            // Every requested id is matched against every stored record. A repeated id therefore
            // yields its record twice, and an id with no record is simply absent.
            for (GameDownloadBean item : gameDownloadBeans) {
                if (item != null && !StringUtils.isEmpty(item.getGameId()) && gameId.equals(item.getGameId())) {
                    String downLoadPath = DownloadManager2.getInstance(activity).getDownloadPath(item.getDownloadUrl());
                    File downLoadFile = new File(downLoadPath);
                    // When the APK for the record's URL exists on disk, AppLauncher decides the
                    // state: "0" is kept and any other result is reported as "6". These changes
                    // affect only the in-memory copies; nothing here saves them.
                    if (downLoadFile.exists()) {
                        AppLauncher appLauncher = new AppLauncher(activity);
                        String installedState = appLauncher.getInstalledState(item.getPackName(), downLoadPath);
                        if (installedState.equals("0")) {
                            item.setApkIsInstalled("0");
                        } else {
                            item.setApkIsInstalled("6");
                        }
                    } else {
                        item.setApkIsInstalled(item.getApkIsInstalled());
                    }
                    resultBeans.add(item);
                }
            }
        }
        return FastJsonTools.toJson(resultBeans);
    }

    /**
     * H5获取配置
     */
    @JavascriptInterface
    public String getConfig() {
        if (webView == null) {
            return "";
        }
        Object tag = webView.getTag();
        // The tag is converted by StringUtils.toBoolean with a default of false, so a WebView
        // whose tag was never set gets an empty string.
        if (!StringUtils.toBoolean(tag, false)) {
            //WebView的tag为true时才下发配置
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("os", "android");
        jsonObject.put("appkey", "YOUR_APP_KEY");
        jsonObject.put("secret", "YOUR_APP_SECRET");
        int userId = 0;
        // A negative logged-in id selects the anonymous user id instead, so the page always
        // receives some user id.
        if (UserSession.getUserIdValue() < 0) {
            userId = UserSession.getAnonymousUserId();
        } else {
            userId = UserSession.getUserIdValue();
        }
        jsonObject.put("userID", Integer.valueOf(userId));//userId
        jsonObject.put("clubApiServer", ApiEndpoints.clubBaseUrl);
        jsonObject.put("mangaApiServer", ApiEndpoints.mangaBaseUrl);
        // Header values nested under "head". x-request-id is a fresh random UUID on each call, and
        // yq_is_anonymous is "1" only when the user type is 0.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("X-Yq-Yqci", ManhuarenApplication.getInstance().getUserAgentJson());
        headMap.put("X-Yq-Key", UserSession.getUserId() + "");
        headMap.put("Authorization", UserSession.getToken());
        headMap.put("yq_is_anonymous", UserSession.getUserType() == 0 ? "1" : "0");
        headMap.put("x-request-id", StringUtils.safeString(UUID.randomUUID()));
        jsonObject.put("head", headMap);
        return jsonObject.toString();
    }

    /**
     * 跳转到漫画详情
     * 传入漫画id
     */
    @JavascriptInterface
    public void gotoManhuaDetail(int mangaid) {
        if (activity == null) {
            return;
        }
        // A negative id shows an error toast instead of opening DetailActivity; 0 is still passed
        // on.
        if (mangaid < 0) {
            ToastUtils.showToastMessage("数据有误,请稍后重试");
            return;
        }
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("mangaId", mangaid);
        activity.startActivity(intent);
    }

    /**
     * 跳转到游戏俱乐部
     * 传入俱乐部id
     */
    @JavascriptInterface
    public void gotoGameClub(String clubId) {
        if (activity == null) {
            return;
        }
        // An empty id gets the same error toast as gotoManhuaDetail, and no screen opens.
        if (StringUtils.isEmpty(clubId)) {
            ToastUtils.showToastMessage("数据有误,请稍后重试");
            return;
        }
        Intent intent = new Intent(activity, CircleContentsActivity.class);
        intent.putExtra("clubId", clubId);
        activity.startActivity(intent);
    }

    /**
     * 跳转到游戏详情
     * 传入游戏id
     */
    @JavascriptInterface
    public void gotoGameDetail(String gameId) {
        if (activity == null) {
            return;
        }
        // Same empty-id guard as gotoGameClub, before GameDetailActivity is opened with the id
        // under "gameId".
        if (StringUtils.isEmpty(gameId)) {
            ToastUtils.showToastMessage("数据有误,请稍后重试");
            return;
        }
        Intent intent = new Intent(activity, GameDetailActivity.class);
        intent.putExtra("gameId", gameId);
        activity.startActivity(intent);
    }

    /**
     * 跳转到帖子详情
     * 传入帖子id
     */
    @JavascriptInterface
    public void gotoGamePostDetail(String postId) {
        if (activity == null) {
            return;
        }
        // The post id is handed to TopicDetailActivity under the "topicDetailAtyId" key.
        if (StringUtils.isEmpty(postId)) {
            ToastUtils.showToastMessage("数据有误,请稍后重试");
            return;
        }
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra("topicDetailAtyId", postId);
        activity.startActivity(intent);
    }

    /**
     * 在当前WebView中打开链接
     * 传入链接
     */
    @JavascriptInterface
    public void gotoWebView(String url) {
        if (activity == null) {
            return;
        }
        if (webView != null) {
            // The URL is loaded through the activity's own loadUrl into the current WebView, so
            // the page replaces itself instead of opening a new screen.
            activity.loadUrl(webView, url, null);
        }
    }

    /**
     * 客户端替换标题,标题为游戏中心时显示下载管理
     * 传入标题
     */
    @JavascriptInterface
    public void replaceGameTitle(final String title) {
        if (activity == null) {
            return;
        }
        // Returns early unless all three views exist, since the UI runnable uses them without
        // further checks.
        if (StringUtils.isEmpty(title)
                || activity.getTitleView() == null
                || activity.getDownloadManageView() == null
                || activity.getRedPointView() == null) {
            return;
        }
        // Bridge methods run on a WebView background thread, and views may only be changed on the
        // main thread, hence the post.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getTitleView().setText(title);
                // Only this exact title shows the download-manager entry and refreshes its red
                // dot; any other title hides both.
                if (title.equals("遊戲中心")) {
                    activity.getDownloadManageView().setVisibility(View.VISIBLE);
                    activity.updateRedPoint();
                } else {
                    activity.getDownloadManageView().setVisibility(View.GONE);
                    activity.getRedPointView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 安装已下载的APK
     * 传入下载链接
     */
    @JavascriptInterface
    public boolean apkInstall(String apkUrl) {
        if (activity == null) {
            return false;
        }
        // The local path is derived from the URL by DownloadManager2. Install is requested on the
        // application-scoped instance, and true means only that the file existed.
        String downLoadPath = DownloadManager2.getInstance(activity).getDownloadPath(apkUrl);
        File file = new File(StringUtils.safeString(downLoadPath));
        if (file.exists()) {
            DownloadManager2.getInstance(ManhuarenApplication.getInstance()).installApk(file.getPath());
            return true;
        } else {
            LogUtils.log("file is null!");
            return false;
        }
    }

    /**
     * 复制文本到剪贴板
     * 传入文本
     */
    @JavascriptInterface
    public boolean copySrt(String text) {
        if (activity == null) {
            return false;
        }
        copyToClipboard(text);
        return true;
    }

    /**
     * 判断下载文件是否存在
     * 传入下载链接
     */
    @JavascriptInterface
    public boolean isFileExist(String url) {
        if (activity == null) {
            return false;
        }
        String downLoadPath = DownloadManager2.getInstance(activity).getDownloadPath(url);
        // Uses the same URL-to-path mapping as apkInstall and gameState, so all three agree on
        // where a download lives.
        return new File(downLoadPath).exists();
    }

    /**
     * 跳转到QQ
     * 传入QQ号
     */
    @JavascriptInterface
    public boolean gotoQQ(String qq) {
        if (activity == null) {
            return false;
        }
        // Reports false when starting the QQ chat URI throws, for example when no app handles it.
        // The number is appended without encoding.
        boolean installed = true;
        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 跳转到QQ群组
     * 传入群组id
     */
    @JavascriptInterface
    public boolean gotoGroupQQ(String id) {
        if (activity == null) {
            return false;
        }
        boolean installed = true;
        Intent intent = new Intent();
        // The group id is appended after an already percent-encoded inner URL.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + id));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            installed = false;
        }
        return installed;
    }

    /**
     * 跳转充值页面,充值成功后通知H5
     */
    @JavascriptInterface
    public void gotoRechargePage(String state) {
        // Uses context instead of activity, so it also works with the second constructor. The
        // listener is cleared on both outcomes, and only success calls back into the page.
        RechargeController.startRecharge(context, new RechargeController.RechargeListener() {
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
     * 更新下载管理
     * 无参数
     */
    @JavascriptInterface
    public void updateDownloadTasks() {
        if (activity == null) {
            return;
        }
        // Only refreshes the red point, posted to the UI thread like replaceGameTitle.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.updateRedPoint();
            }
        });
    }

    /**
     * 打开游戏
     * 游戏包名
     */
    @JavascriptInterface
    public boolean openApp(String packageName) {
        if (activity == null) {
            return false;
        }
        // The package is recorded on the WebView before launching, so it stays set even if the
        // launch then fails.
        webView.setTag(R.id.web_game_package_name, packageName);
        Intent launchIntentForPackage = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // Any exception thrown while starting the launch intent becomes a false result.
        try {
            activity.startActivity(launchIntentForPackage);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 开始下载游戏
     * 传入游戏信息json
     */
    @JavascriptInterface
    public void downloadGame(String gameJson) {
        if (activity == null) {
            return;
        }
        GameCommonItemBean gameCommonItemBean = FastJsonTools.parseObject(gameJson, GameCommonItemBean.class);
        if (gameCommonItemBean == null) {
            return;
        }
        // A missing status defaults to "4", the one status updateGameStatus never persists from
        // observer events.
        if (StringUtils.isEmpty(gameCommonItemBean.getApkIsInstalled())) {
            //h5可能没赋值下载状态,设为默认值
            gameCommonItemBean.setApkIsInstalled("4");
        }
        // The record is saved before the download starts, so later observer events can find it by
        // game id.
        GameDownloadManager.updateBean(GameDownloadManager.toBean(new GameDownloadEntity(gameCommonItemBean)));
        //修改数据库中游戏状态
        GameDownloadNotificationBean notificationBean = new GameDownloadNotificationBean();
        notificationBean.setNotificationContent(StringUtils.safeString(gameCommonItemBean.getName()));
        // Starts the download under the game id and download URL; the notification content is the
        // game name.
        DownloadNotifier.startApkDownloadWithBean(activity, gameCommonItemBean.getId(), gameCommonItemBean.getDownPath(), notificationBean);
    }

    /**
     * 取消或暂停下载游戏
     * 传入游戏信息json
     */
    @JavascriptInterface
    public void pauseDownloadGame(String gameJson) {
        if (activity == null) {
            return;
        }
        GameCommonItemBean gameCommonItemBean = FastJsonTools.parseObject(gameJson, GameCommonItemBean.class);
        if (gameCommonItemBean == null) {
            return;
        }
        //更新下载状态
        gameCommonItemBean.setApkIsInstalled("3");
        GameDownloadManager.updateBean(GameDownloadManager.toBean(new GameDownloadEntity(gameCommonItemBean)));
        //修改数据库中游戏状态
        GameDownloadNotificationBean notificationBean = new GameDownloadNotificationBean();
        notificationBean.setNotificationTitle(StringUtils.safeString(gameCommonItemBean.getName()));
        DownloadNotifier.refreshTaskWithBean(activity, gameCommonItemBean.getId(), notificationBean);
    }

    /**
     * 界面跳转使用路由
     */
    @JavascriptInterface
    public void skipRoute(String routeUrl, String routeParams) {
        // Needs only a context and a non-empty route URL; routeParams is passed through unchecked.
        if (context == null || StringUtils.isEmpty(routeUrl)) {
            return;
        }
        RouteUtils2.route(context, routeUrl, routeParams);
    }

    /**
     * 关闭游戏中心
     * 无参数
     */
    @JavascriptInterface
    public void closeGameCenter() {
        if (activity == null) {
            return;
        }
        // Finishing the activity closes the game center, including the WebView hosting this
        // bridge.
        activity.finish();
    }
}
