package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltetia.cartoon.activities.game.GameWebActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.common.impl.IMHRGameJavascriptInterface;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.module.save.UserSession;
import com.brinotor.http.core.RequestParams;
import com.manga.mangaxan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.api.SignUtils;
import com.soltetia.cartoon.module.sync.ServerTimeUtils;

public class GameWebView extends BaseCustomRlView {

    private WebView webView;
    /**
     * Kept from the constructor and used for every startActivity call and resource lookup below.
     */
    private Context hostContext;
    private GameWebDescriptor descriptor;
    private OnGameWebProgressListener progressListener;

    public interface OnGameWebProgressListener {
        void onGameWebPageStart();

        void onGameWebPageFinish();

        void onGameWebReceivedTitle(String title);
    }

    /**
     * Link prefixes that shouldOverrideUrlLoading turns into intents instead of page loads.
     */
    public static final String CLASS_SCHEME = "class://";
    public static final String METHOD_SCHEME = "method://";
    private static final String DOMAIN = "portal.example";

    public GameWebView(Context context) {
        super(context);
        hostContext = context;
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
    }

    public GameWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hostContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ad_webview;
    }

    @Override
    public GameWebDescriptor getDescriptor() {
        if (descriptor == null) {
            descriptor = new GameWebDescriptor();
        }
        return descriptor;
    }

    @Override
    public void setDescriptor(BaseMarker descriptor) {
        this.descriptor = (GameWebDescriptor) descriptor;
    }

    @Override
    public boolean isReady() {
        // Returns false for a null or empty URL. Otherwise it loads immediately, so every true
        // result starts a new load.
        if (getDescriptor() == null || getDescriptor().getUrl() == null || StringUtils.isEmpty(getDescriptor().getUrl())) {
            return false;
        }
        loadContent();
        return true;
    }

    @Override
    protected void initView(Context context) {
        webView = (WebView) findViewById(R.id.webview);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.addJavascriptInterface(new IMHRGameJavascriptInterface(context, webView), "mhr");
        //去掉放大缩小按钮
        webSettings.setDisplayZoomControls(false);

        //判断是否有网络
        if (AppUtils.isNetworkAvailable(context)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Without a network, cached copies are served even when stale, and the network is used
            // only when nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);//开启DOM Storage缓存
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webView.setWebViewClient(new GameWebViewClient());
        webView.setWebChromeClient(new GameWebChromeClient());

        // If no URL is set yet, loadContent returns at its blank-URL check and the load waits for
        // isReady.
        loadContent();
    }

    private void loadContent() {

        if (StringUtils.isNullOrBlank(getDescriptor().getUrl())) {
            return;
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Yq-Yqci", ManhuarenApplication.getInstance().getUserAgentJson());
        headers.put("X-Yq-Key", "" + UserSession.getUserId());
        headers.put("Authorization", UserSession.getToken());
        // User type 0 is sent as anonymous "1"; every other type sends "0".
        headers.put("yq_is_anonymous", UserSession.getUserType() == 0 ? "1" : "0");
        headers.put("x-request-id", StringUtils.safeString(UUID.randomUUID()));

        RequestParams requestParams = new RequestParams();
        requestParams.put("gsm", "md5");
        requestParams.put("gft", "json");
        requestParams.put("gts", ServerTimeUtils.getServerTime());
        requestParams.put("gak", "YOUR_GAME_APP_KEY");
        requestParams.put("gat", "");
        requestParams.put("gui", "" + UserSession.getUserId());
        requestParams.put("gut", "" + UserSession.getUserType());
        // gsn signs the content of the parameters put before it, so it must stay the last put. A
        // parameter added afterwards would not be covered by the signature.
        requestParams.put("gsn", SignUtils.sign(requestParams.getSignContent()));
        StringBuilder gameUrlBuilder = new StringBuilder(getDescriptor().getUrl());
        String gameId = getDescriptor().getGameId();
        String giftId = getDescriptor().getGiftId();
        //如果制定游戏id
        if (!StringUtils.isEmpty(gameId)) {
            gameUrlBuilder.append("#/gameHome?id=");
            gameUrlBuilder.append(gameId);
        } else {
            //如果制定游戏礼包id
            if (!StringUtils.isEmpty(giftId)) {
                gameUrlBuilder.append("#/giftDetails?id=");
                gameUrlBuilder.append(giftId);
            }
        }
        //高宽严格控制
        if (getDescriptor().getHeight() > 0 && getDescriptor().getWidth() > 0) {
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.width = getDescriptor().getWidth();
            layoutParams.height = getDescriptor().getHeight();
            webView.setLayoutParams(layoutParams);
        }
        // With base URL U and game id 7, the fragment already contains "?", so appendSignedQuery
        // joins with "&". The result is U#/gameHome?id=7&gsm=md5&..., which places the signed
        // query inside the fragment.
        loadUrlWithTag(webView, appendSignedQuery(requestParams, gameUrlBuilder.toString()), headers);
    }

    /**
     * 对url添加tag属性
     *
     * @param view    view
     * @param url     url
     * @param headers headers
     */
    public void loadUrlWithTag(WebView view, String url, Map<String, String> headers) {
        if (progressListener != null) {
            progressListener.onGameWebPageStart();
        }
        // The tag records whether the URL contains DOMAIN anywhere as text, a looser test than the
        // host match in isTrustedUrl; onPageFinished refreshes it for the URL that actually
        // finished.
        if (url != null && url.contains(DOMAIN)) {
            view.setTag(true);
        } else {
            view.setTag(false);
        }
        // Made visible again because onReceivedError hides the view after a failure.
        view.setVisibility(View.VISIBLE);
        if (headers != null) {
            view.loadUrl(url, headers);
        } else {
            view.loadUrl(url);
        }

    }

    private String appendSignedQuery(RequestParams requestParams, String url) {
        String query = requestParams.toQueryString();
        String divider = "?";
        // Joins with "&" when the URL already holds any "?", including one inside a fragment; an
        // empty URL gets "?" and yields just "?" plus the query.
        if (!StringUtils.isEmpty(url) && url.contains("?")) {
            divider = "&";
        }
        return (new StringBuilder()).append(url).append(divider).append(query).toString();
    }

    private class GameWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Custom-scheme links are always consumed by returning true, so the WebView never
            // navigates to them. They act only when the page currently shown passes isTrustedUrl,
            // and any exception while building or starting the intent is dropped.
            if (url.startsWith(CLASS_SCHEME)) {
                try {
                    if (isTrustedUrl(view.getUrl())) {
                        handleClassScheme(url);
                    }
                } catch (Exception ignored) {

                }
                return true;
            } else if (url.startsWith(METHOD_SCHEME)) {
                try {
                    if (isTrustedUrl(view.getUrl())) {
                        handleMethodScheme(url);
                    }
                } catch (Exception ignored) {

                }
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // In new-page mode every http(s) link opens GameWebActivity with the URL in the
                // h5GameUrl extra. It is started on hostContext directly, without the flags that
                // startIntent adds.
                if (getDescriptor().isOpenInNewPage()) {
                    Intent gameintent = new Intent(hostContext, GameWebActivity.class);
                    gameintent.putExtra("h5GameUrl", StringUtils.safeString(url));
                    hostContext.startActivity(gameintent);
                    return true;
                } else {
                    // Returning false lets the WebView load pages whose host passes the check in
                    // place; any other host is handed to an external viewer.
                    if (isTrustedUrl(url)) {
                        return false;
                    }
                    startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startIntent(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                // MailTo splits the link into recipient, subject and body for the standard send
                // extras; the generic octet-stream type leaves the choice of app to the system.
                MailTo mailTo = MailTo.parse(url);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                startIntent(intent);
                return true;
            }
            // Any other scheme is swallowed: the WebView does not load it and nothing is launched.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (url != null && url.contains(DOMAIN)) {
                webView.setTag(true);
            } else {
                webView.setTag(false);
            }
            if (progressListener != null) {
                progressListener.onGameWebPageFinish();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Ends the progress state first so that a spinner driven by the listener stops, then
            // hides and clears the view. The toast appears only when the failure happens with no
            // network.
            if (progressListener != null) {
                progressListener.onGameWebPageFinish();
            }
            view.setVisibility(GONE);
            view.stopLoading();
            view.clearView();

            if (!AppUtils.isNetworkAvailable(hostContext)) {
                ToastUtils.showToastMessage(StringUtils.safeString(hostContext.getResources().getString(R.string.str_nonetworker)));
            }
        }


    }


    private class GameWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Reports finish from 90% onward, so the listener may get onGameWebPageFinish several
            // times per load, plus once more from onPageFinished; it must tolerate repeats.
            if (newProgress >= 90) {
                if (progressListener != null) {
                    progressListener.onGameWebPageFinish();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (progressListener != null) {
                progressListener.onGameWebReceivedTitle(title);
            }
        }
    }

    private static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // Matches the host exactly, or as a dot-separated subdomain. A host that ends with
        // DOMAIN's text without the joining dot fails, and so does a URL with no host.
        return host != null && (host.equals(DOMAIN) || host.endsWith("." + DOMAIN));
    }

    private void startIntent(Intent intent) {
        // NEW_TASK allows starting from a non-activity context; SINGLE_TOP reuses the target when
        // it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        hostContext.startActivity(intent);
    }

    private void handleClassScheme(String url) {
        try {
            // The whole URL is decoded before splitting, so an encoded slash becomes a separator;
            // URLDecoder also turns "+" into a space.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        // A URL that is only the scheme prefix launches nothing.
        if (url.length() > CLASS_SCHEME.length()) {
            url = url.substring(CLASS_SCHEME.length());
            int pos = url.indexOf("/");
            String className;
            String queryStr;
            if (pos > -1) {
                className = url.substring(0, pos);
                queryStr = url.substring(pos + 1);//类似 ?a=b&x=y&d=z...
            } else {
                className = url;
                queryStr = null;
            }
            if (!StringUtils.isEmpty(className)) {
                Intent intent = new Intent();
                intent.setClassName(hostContext, className);
                if (!StringUtils.isEmpty(queryStr)) {
                    AppUtils.putExtrasFromParams(intent, queryStr);
                }
                startIntent(intent);
            }
        }
    }

    /**
     * scheme:method://com.soltetia.cartoon.activities.MainActivity/methodName/a=1&b=x1&f=d1...
     * 即 scheme://className/methodName/a=1&b=x1&f=d1...
     *
     * @param url url
     */
    private void handleMethodScheme(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if (url.length() > METHOD_SCHEME.length()) {
            url = url.substring(METHOD_SCHEME.length());
            String className = null;
            String methodName = null;
            String queryStr = null;
            String tempUrl = null;

            //com.soltetia.cartoon.activities.MainActivity/methodName/a=1&b=x1&f=d1...
            int pos = url.indexOf("/");//获取第一个斜杠的位置
            if (pos > -1) {
                className = url.substring(0, pos);
                tempUrl = url.substring(pos + 1);// methodName/a=1&b=x1&f=d1...
            } else {
                className = url;
            }
            //methodName/a=1&b=x1&f=d1...
            methodName = tempUrl;
            pos = tempUrl.indexOf("/");//获取第一个斜杠的位置
            if (pos > -1) {
                methodName = tempUrl.substring(0, pos);
                queryStr = tempUrl.substring(pos + 1);//类似 ?a=b&x=y&d=z...
            }
            if (!StringUtils.isEmpty(className)) {
                Intent intent = new Intent();
                intent.setClassName(hostContext, className);

                // The target gets the method name as the methodName extra. Query extras are added
                // only when a method name is present, and the intent is started even without one.
                if (!StringUtils.isEmpty(methodName)) {
                    intent.putExtra("methodName", methodName);
                    if (!StringUtils.isEmpty(queryStr)) {
                        AppUtils.putExtrasFromParams(intent, queryStr);
                    }
                }
                startIntent(intent);
            }
        }
    }


    public WebView getView() {
        return webView;
    }

    /**
     * Holds one listener: a later call replaces it, and null silences all progress callbacks.
     */
    public void setIGameWebCircularProgressListener(OnGameWebProgressListener listener) {
        this.progressListener = listener;
    }
}
