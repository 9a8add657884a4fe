/*
 * Holds the three strings a share needs: its text, link and icon. Each is stored and returned
 * unchanged and is null until set, and no field is checked against another.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetShareDetailBean implements Serializable {

    private static final long serialVersionUID = -3573374101169716738L;
    private String shareContent;
    /**
     * Kept as a plain string; no URL parsing or validation happens here.
     */
    private String shareUrl;
    private String shareIcon;

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }
}
