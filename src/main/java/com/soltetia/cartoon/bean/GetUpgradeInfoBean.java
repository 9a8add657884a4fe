/*
 * Holds an upgrade prompt: a version string, whether to show it, its type, a title, content and a
 * download URL. All are stored unchanged by plain setters with no checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetUpgradeInfoBean implements Serializable {

    private static final long serialVersionUID = -4287761590261307094L;
    private String version;
    /**
     * 0 means no prompt is shown.
     */
    private int isShow;
    /**
     * 1 is a forced upgrade.
     */
    private int upgradeType;
    private String messageTitle;
    private String messageContent;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    /**
     * Returns 0 when never set, which by the field rule means no prompt.
     */
    public int getIsShow() {
        return isShow;
    }

    /**
     * Independent of isShow, so a bean can hold upgradeType 1 while isShow is 0; an unset value
     * reads 0, which is not a forced upgrade.
     */
    public int getUpgradeType() {
        return upgradeType;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
