/*
 * A WebView that loads one ad page and reports the outcome to an AdLoadListener. Every constructor
 * runs setupWebView, which enables JavaScript, disables caching, uses a software layer and
 * installs the page and chrome clients. Those two clients share the hasError flag: a load error or
 * a page title containing "error" sets it, and onPageFinished then reports onAdFailed instead of
 * onAdLoaded before resizing the view. Tapped links go to the listener rather than being followed.
 * The static helpers read an ad size from a URL and check that size against the screen.
 */
package com.soltetia.cartoon.common.view.adview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltetia.cartoon.base.ManhuarenApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 广告webview
 */

public final class SitemajiAdView extends WebView {

    private boolean hasError;// 是否加载出错
    private AdLoadListener listener;
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (webView == null){
                return;
            }
            super.onPageFinished(webView, url);
            // The listener is told before the view is resized. A missing listener skips only the
            // callback, not the resize.
            if (SitemajiAdView.this.listener != null) {
                if (SitemajiAdView.this.hasError) {
                    SitemajiAdView.this.listener.onAdFailed();
                } else {
                    SitemajiAdView.this.listener.onAdLoaded();
                }
            }
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            if (layoutParams != null){
                try{
                    layoutParams.width = ManhuarenApplication.getScreenWidth();
                    // Height is the screen width times 960/640, i.e. 1.5 times the width;
                    // multiplying before dividing keeps the integer math exact. A 1080 px wide
                    // screen gives 1080 * 960 / 640 = 1620 px. Any exception from applying the
                    // params is swallowed.
                    layoutParams.height = ManhuarenApplication.getScreenWidth() * 960 / 640;
                    webView.setLayoutParams(layoutParams);
                }catch (Exception e){

                }

            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            SitemajiAdView.this.hasError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (SitemajiAdView.this.listener != null){
                SitemajiAdView.this.listener.onUrlOpened(url);
            }
            // Returning true stops the WebView from navigating itself, so a tapped link reaches
            // the app only through onUrlOpened.
            return true;
        }

    };

    public SitemajiAdView(Context context) {
        super(context);
        setupWebView();
    }

    public SitemajiAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public SitemajiAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWebView();
    }

    public static boolean isSizeWithinScreen(Context context, int width, int height) {
        // A 0x0 size counts as not fitting. Any other size is converted from dp to pixels with the
        // display density and must be strictly smaller than the screen in both directions. For
        // example, 320x50 dp at density 2 is 640x100 px, which fits a 1080x1920 screen.
        if (width == 0 && height == 0) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenWidth = metrics.widthPixels;
        float screenHeight = metrics.heightPixels;
        float widthPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
        float heightPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
        return widthPixels < screenWidth && heightPixels < screenHeight;
    }

    public AdLoadListener getAdLoadListener() {
        return listener;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    private void setupWebView() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setWebViewClient(webViewClient);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // The check ignores case, so titles such as "Error" or "404 ERROR" also mark the
                // load as failed.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    SitemajiAdView.this.hasError = true;
                }
            }
        });
    }

    public static int[] parseAdSize(String url) {
        // The greedy leading .* makes the match take the last "s=WxH" in the URL, ignoring case.
        // For example, "...?s=320x50" gives {320, 50}, and no match leaves {0, 0}.
        Pattern pattern = Pattern.compile(".*s=(\\d+)x(\\d+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        int width = 0;
        int height = 0;
        if (matcher.find() && matcher.groupCount() == 2) {
            // Width is assigned before height is parsed, so a height too large for an int yields
            // {width, 0} rather than {0, 0}.
            try {
                width = Integer.parseInt(matcher.group(1));
                height = Integer.parseInt(matcher.group(2));
            } catch (NumberFormatException ignored) {
            }
        }
        return new int[]{width, height};
    }

    @Override
    public void loadUrl(String url) {
        // An invalid URL is never loaded. The listener gets onAdFailed at once, and no
        // page-finished callback follows for it.
        if (!URLUtil.isValidUrl(url)) {
            if (this.listener != null) {
                this.listener.onAdFailed();
            }
        } else {
            super.loadUrl(url);
        }

    }

    public interface AdLoadListener {

        void onAdFailed();

        void onAdLoaded();

        void onUrlOpened(String url);
    }
}
