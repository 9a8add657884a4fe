/*
 * Shows an HTML ad inside a WebView that sits in the rl_root container, and turns link taps in
 * that page into ad clicks. loadContent feeds the descriptor's title in as HTML and sizes the
 * WebView from its type and position. dispatchTouchEvent records where each tap went down and up,
 * and AdWebViewClient reads those points when a link is followed. It reports the click, fills the
 * coordinates into the URL, and sends the URL to the logo listener, the system browser or
 * MHRWebActivity. isReady throws away the current WebView and builds a fresh one each time it is
 * called.
 */
package com.soltetia.cartoon.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.soltetia.cartoon.activities.MHRWebActivity;
import com.soltetia.cartoon.base.BaseCustomRlView;
import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.AppUtils;
import com.soltetia.cartoon.common.utils.ManyPlatformConsumeUtil;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.manga.mangaxan.R;

/**
 * 用于WebView广告需要有广告特性。
 * 
 */
public class AdWebView extends BaseCustomRlView {

    /**
     * Replaced by isReady on each call; the inner client works on this field rather than on the
     * view passed to its callbacks, so it always acts on the current instance.
     */
    protected WebView webView;

    private AdDescriptor descriptor;

    private RelativeLayout rootLayout;

    private AdWebViewClickListener clickListener;

    /** 点击logo的监听器 */
    private AdWebViewLogoListener logoListener;

    /**
     * When true, the WebView uses a hardware layer while a page loads and switches to a software
     * layer once loading finishes.
     */
    private boolean openHardware = false;

    /**
     * When true, isReady inflates item_webview instead of constructing a WebView, the page
     * background is made transparent, and link taps open in the system browser instead of
     * MHRWebActivity.
     */
    protected boolean useLayoutInflate = false;

    /**
     * View-relative pixel coordinates of the last ACTION_DOWN and ACTION_UP, cast to int; written
     * by dispatchTouchEvent and read when a link is followed.
     */
    private int downX = 0, downY = 0, upX = 0, upY = 0;

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the URL untouched when none of the four tokens appear; otherwise each token is
     * swapped for its recorded coordinate. The tokens contain no regex metacharacters, so
     * replaceAll acts as a literal replace, e.g. "x=IT_CLK_PNT_DOWN_X" with downX 120 becomes
     * "x=120".
     */
    private String replaceClickPoints(String url) {
        if (!url.contains("IT_CLK_PNT_DOWN_X") && !url.contains("IT_CLK_PNT_DOWN_Y") && !url.contains("IT_CLK_PNT_UP_X") && !url.contains("IT_CLK_PNT_UP_Y"))
            return url;
        url = url.replaceAll("IT_CLK_PNT_DOWN_X", downX + "");
        url = url.replaceAll("IT_CLK_PNT_DOWN_Y", downY + "");
        url = url.replaceAll("IT_CLK_PNT_UP_X", upX + "");
        url = url.replaceAll("IT_CLK_PNT_UP_Y", upY + "");
        return url;
    }

    /**
     * The descriptor's title carries the HTML markup. An empty title returns early and leaves the
     * WebView's visibility as it was. The size override applies only when both values are
     * positive: type 640 and position 100 give a 640x100 px WebView. The cast holds because
     * initView and isReady add the WebView with RelativeLayout params.
     */
    private void loadContent() {
        String data = getDescriptor().getTitle();
        if (StringUtils.isEmpty(data))
            return;
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, getDescriptor().getTitle(), "text/html", "utf-8", null);
        if (getDescriptor().getPosition() > 0 && getDescriptor().getType() > 0) { // 设置宽高，此处宽高使用position表示广告高
            android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.width = getDescriptor().getType();
            params.height = getDescriptor().getPosition();
            webView.setLayoutParams(params);
        }
    }

    /**
     * The cache mode is fixed once, from the network state at setup time: it loads normally when
     * online and prefers cached content when offline. The client is attached last, so the ad click
     * handling is in place before loadContent runs.
     */
    private void setupWebSettings(Context context) {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDisplayZoomControls(false);
        if (AppUtils.isNetworkAvailable(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置 缓存模式
        }
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // resumeTimers is process-wide for WebView and restarts JavaScript timers that any earlier
        // pause stopped.
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        webView.setWebViewClient(new AdWebViewClient());
    }

    /**
     * The WebView starts INVISIBLE, and loadContent shows it only if there is HTML. While it stays
     * hidden, shouldOverrideUrlLoading lets navigations through without counting them as clicks.
     */
    @Override
    protected void initView(Context context) {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        webView = new WebView(context);
        rootLayout.addView(webView, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        setupWebSettings(context);
        webView.setVisibility(View.INVISIBLE);
        loadContent();
    }

    /**
     * The old WebView is detached from rootLayout before it is destroyed, and a new one is then
     * added, configured and loaded, so each call fully reloads the ad. It always returns false.
     */
    @Override
    public boolean isReady() {
        WebView oldWebView = webView;
        rootLayout.removeAllViews();
        if (oldWebView != null)
            oldWebView.destroy();
        if (useLayoutInflate)
            webView = (WebView) (LayoutInflater.from(context).inflate(R.layout.item_webview, null));
        else
            webView = new WebView(context);
        rootLayout.addView(webView, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        setupWebSettings(context);
        loadContent();
        return false;
    }

    private class AdWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {


            // Shows the view once a page has loaded, which also covers pages that loadContent
            // itself did not make visible.
            webView.setVisibility(View.VISIBLE);
            if (openHardware)
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            if (useLayoutInflate) {
                if (webView.getBackground() != null) {
                    webView.getBackground().setAlpha(0); // 实现webview的背景透明
                    webView.invalidate();
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (openHardware)
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Runs in this order: notify the click listener, report the tap points, rewrite the URL,
         * then route it. The isClicked value passed to the report is the one before this tap; the
         * flag is set true right after, so later taps pass true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webView.getVisibility() == View.INVISIBLE)
                return false;
            if (clickListener != null)
                clickListener.onClick();
            if (getDescriptor().getMaterial() != null) {
                ManyPlatformConsumeUtil.reportClickPoints(getDescriptor().getMaterial().isClicked(), getDescriptor().getMaterial().getClick_url(), getDescriptor().getMaterial().getClient_report(), downX, downY, upX, upY);
                getDescriptor().getMaterial().setClicked(true);
            }
            // A visible descriptor routes the URL only to the logo listener; if no logo listener
            // is set, the tap opens nothing.
            if (getDescriptor().isVisible()) {
                if (logoListener != null) {
                    url = replaceClickPoints(url);
                    logoListener.onAdUrlClick(url);
                }
            } else {
                url = replaceClickPoints(url);
                if (useLayoutInflate) { // 使用系统浏览器打开
                    // Any exception from parsing or starting the activity, such as no app handling
                    // the URI, is swallowed, so the tap opens nothing.
                    try {
                        Uri uri = Uri.parse(StringUtils.formatUrl(url));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }
                } else {
                    Intent intent = new Intent(context, MHRWebActivity.class);
                    // The receiving activity looks these extras up by name, so the keys must match
                    // what it reads.
                    intent.putExtra("webType", MHRWebActivity.WEB_TYPE_AD);
                    intent.putExtra("webAdUrl", StringUtils.formatUrl(url));
                    context.startActivity(intent);

                }
            }
            // Returning true stops the WebView from loading the URL itself, and goBack keeps the
            // ad page showing.
            view.goBack();
            return true;
        }

    }

    @Override
    public void setDescriptor(BaseMarker marker) {
        this.descriptor = (AdDescriptor) marker;
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ad_webview1;
    }

    /**
     * Creates and keeps an empty descriptor on first access, so callers never get null here.
     */
    @Override
    public AdDescriptor getDescriptor() {
        if (descriptor == null)
            descriptor = new AdDescriptor();
        return descriptor;
    }

    public AdWebViewClickListener getAdWebViewClicklistener() {
        return clickListener;
    }

    public AdWebViewLogoListener getAdWebViewLogoListener() {
        return logoListener;
    }

    public boolean isOpenHardware() {
        return openHardware;
    }

    public void setAdWebViewClicklistener(AdWebViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAdWebViewLogoListener(AdWebViewLogoListener logoListener) {
        this.logoListener = logoListener;
    }

    public void setOpenHardware(boolean openHardware) {
        this.openHardware = openHardware;
    }

    public interface AdWebViewClickListener {
        void onClick();
    }

    public interface AdWebViewLogoListener {
        void onAdUrlClick(String url);
    }

    /**
     * Records the coordinates before the event reaches the children, so they are already set when
     * the WebView later handles the link. Other actions, such as MOVE or pointer events, are
     * ignored. The return value is the superclass result.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) ev.getX();
                upY = (int) ev.getY();
                break;

        }
        return super.dispatchTouchEvent(ev);
    }
}
