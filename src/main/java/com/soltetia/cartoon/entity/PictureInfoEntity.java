/*
 * Copies a PictureInfoBean into a serializable picture record holding its post id, a description
 * and five image URL variants. PostActionEntity and NewPostsResultEntity each build one of these
 * per picture bean, and toString prints every field.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.PictureInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class PictureInfoEntity implements Serializable {
    private static final long serialVersionUID = 4546122097782686609L;

    private String postId;
    private String url;        //图片
    private String description; //图像描述
    /**
     * Kept apart from urlOrigin; the two are copied from separate bean getters.
     */
    private String rawUrl;
    private String url140;     //缩略图宽度为140的图片
    private String url540;     //缩略图宽度为540的图片
    private String urlOrigin;  //原始图片

    /**
     * Leaves all seven fields null; the setters fill them in afterwards.
     */
    public PictureInfoEntity() {
        super();
    }

    /**
     * A null bean returns at once with all fields null. Otherwise all seven strings pass through
     * StringUtils.nullToEmpty in field order; no URL variant is derived from another, so a missing
     * url140 is not filled from url or urlOrigin.
     */
    public PictureInfoEntity(PictureInfoBean pictureInfoBean) {
        super();
        if (pictureInfoBean == null) {
            return;
        }
        this.postId = StringUtils.nullToEmpty(pictureInfoBean.getPostId());
        this.url = StringUtils.nullToEmpty(pictureInfoBean.getUrl());
        this.description = StringUtils.nullToEmpty(pictureInfoBean.getDescription());
        this.rawUrl = StringUtils.nullToEmpty(pictureInfoBean.getRawUrl());
        this.url140 = StringUtils.nullToEmpty(pictureInfoBean.getUrl140());
        this.url540 = StringUtils.nullToEmpty(pictureInfoBean.getUrl540());
        this.urlOrigin = StringUtils.nullToEmpty(pictureInfoBean.getUrlOrigin());
    }

    public String getDescription() {
        return description;
    }

    public String getPostId() {
        return postId;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl140() {
        return url140;
    }

    public String getUrl540() {
        return url540;
    }

    public String getUrlOrigin() {
        return urlOrigin;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setRawUrl(String rawUrl) {
        this.rawUrl = rawUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl140(String url140) {
        this.url140 = url140;
    }

    public void setUrl540(String url540) {
        this.url540 = url540;
    }

    public void setUrlOrigin(String urlOrigin) {
        this.urlOrigin = urlOrigin;
    }

    /**
     * Prints each field in single quotes. For a picture with postId p1, url u and every other
     * field set to a, the result is PictureInfoEntity{postId='p1', url='u', description='a',
     * rawUrl='a', url140='a', url540='a', urlOrigin='a'}; an unset field prints as null.
     */
    @Override
    public String toString() {
        return "PictureInfoEntity{" +
                "postId='" + postId + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", rawUrl='" + rawUrl + '\'' +
                ", url140='" + url140 + '\'' +
                ", url540='" + url540 + '\'' +
                ", urlOrigin='" + urlOrigin + '\'' +
                '}';
    }
}
