/*
 * Holds three strings for a share: its text, link and picture. Each is stored as given and stays
 * null until set, and none has a default, so code building a share must check each one before use.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shareContent;
    private String shareUrl;
    private String sharePicture;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePicture() {
        return sharePicture;
    }

    public void setSharePicture(String sharePicture) {
        this.sharePicture = sharePicture;
    }
}
