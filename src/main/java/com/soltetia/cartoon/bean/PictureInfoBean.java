/*
 * Holds one picture of a post: the post id, a description and several addresses for the same
 * image.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A picture of a post in its sizes.
 */
public class PictureInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The owning post's id as a string, matching the string ids of the post beans.
     */
    private String postId;
    private String description;
    /**
     * Five separate addresses, each null until set; no getter falls back to another, so a caller
     * that picks url540 must handle its absence itself.
     */
    private String url;
    private String rawUrl;
    private String url140;
    private String url540;
    private String urlOrigin;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public String getUrl140() {
        return url140;
    }

    public void setUrl140(String url140) {
        this.url140 = url140;
    }

    public String getUrl540() {
        return url540;
    }

    public void setUrl540(String url540) {
        this.url540 = url540;
    }

    public String getUrlOrigin() {
        return urlOrigin;
    }

    public void setUrlOrigin(String urlOrigin) {
        this.urlOrigin = urlOrigin;
    }
}
