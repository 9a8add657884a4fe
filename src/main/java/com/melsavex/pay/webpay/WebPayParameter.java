/*
 * Bean describing one web payment, passed with the payment request and later handed back to
 * RechargeActivity.onWebPayResult. That method posts an empty request to webCheckResult and treats
 * a status of "1" as paid; any other answer only reloads the balance. Setters store what they are
 * given without validation, and nothing here enforces that only one of webUrl and webHtml is set.
 */
package com.melsavex.pay.webpay;

import com.melsavex.pay.YQPayParameter;

import java.util.HashMap;
import java.util.List;

/**
 * A payment page: either webUrl (loaded with the webHead headers) or raw webHtml. useEb opens the
 * URL in one of the listed browsers instead of the in-app WebView; gonePage hides the payment
 * screen behind a loading view. webCheckResult is the URL that reports the payment status once
 * the user comes back.
 */
public class WebPayParameter extends YQPayParameter {

    private String title;
    private HashMap<String, String> webHead;
    private boolean gonePage;
    private String webUrl;
    private String webHtml;
    /**
     * Must be set before onWebPayResult runs, because that method posts to this URL.
     */
    private String webCheckResult;
    private boolean useEb;
    private List<Browser> browsers;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HashMap<String, String> getWebHead() {
        return webHead;
    }

    public void setWebHead(HashMap<String, String> webHead) {
        this.webHead = webHead;
    }

    public boolean isGonePage() {
        return gonePage;
    }

    public void setGonePage(boolean gonePage) {
        this.gonePage = gonePage;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebHtml() {
        return webHtml;
    }

    public void setWebHtml(String webHtml) {
        this.webHtml = webHtml;
    }

    public String getWebCheckResult() {
        return webCheckResult;
    }

    public void setWebCheckResult(String webCheckResult) {
        this.webCheckResult = webCheckResult;
    }

    public boolean isUseEb() {
        return useEb;
    }

    public void setUseEb(boolean useEb) {
        this.useEb = useEb;
    }

    public List<Browser> getBrowsers() {
        return browsers;
    }

    public void setBrowsers(List<Browser> browsers) {
        this.browsers = browsers;
    }
}
