/*
 * Brings home banners and gift packs into one serializable item. Each of the three constructors
 * fills its own subset of fields. The HomeBannerBean form sets type, id, image, title, link and
 * duration. The HotGiftItemBean and GameHotGiftItemEntity forms set id, pack icon, pack name, pack
 * content and pack introduction. Fields a constructor does not touch keep their defaults, so a
 * banner built from a gift has type 0 and null imgUrl, title and url.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.HomeBannerBean;
import com.soltetia.cartoon.bean.HotGiftItemBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class GameBannerEntity implements Serializable {

    private static final long serialVersionUID = 5784794945355806334L;
    private int type;
    private String id;
    private String packHeadIcon;
    private String packName;
    private String imgUrl;
    private String title;
    private String packContent;
    private String packIntroduction;
    private String url;
    /**
     * Copied unchanged from getShowDurationMillisecond; only the HomeBannerBean constructor sets
     * it, otherwise it stays 0.
     */
    private int showDurationMillisecond;

    public GameBannerEntity() {
    }

    /**
     * Banner form: copies the bean's int type and duration unchanged and passes each string
     * through StringUtils.emptyIfNull; a null bean leaves every field at its default.
     */
    public GameBannerEntity(HomeBannerBean homeBannerBean) {
        if (homeBannerBean == null) return;
        this.type = homeBannerBean.getType();
        this.id = StringUtils.emptyIfNull(homeBannerBean.getId());
        this.imgUrl = StringUtils.emptyIfNull(homeBannerBean.getImgUrl());
        this.title = StringUtils.emptyIfNull(homeBannerBean.getTitle());
        this.url = StringUtils.emptyIfNull(homeBannerBean.getUrl());
        this.showDurationMillisecond = homeBannerBean.getShowDurationMillisecond();
    }

    public GameBannerEntity(HotGiftItemBean hotGiftItemBean) {
        if (hotGiftItemBean == null) return;
        this.id = StringUtils.emptyIfNull(hotGiftItemBean.getGiftId());
        this.packHeadIcon = StringUtils.emptyIfNull(hotGiftItemBean.getIcon());
        this.packName = StringUtils.emptyIfNull(hotGiftItemBean.getName());
        this.packContent = StringUtils.emptyIfNull(hotGiftItemBean.getGiftName());
        // When StringUtils.isNullOrEmpty reports the content list as null or empty,
        // packIntroduction stays null, unlike the other pack fields.
        if (!StringUtils.isNullOrEmpty(hotGiftItemBean.getGiftContent())) {
            // Joins the list into one comma-separated string: for ["a", "b", "c"] a comma follows
            // every element but the last, giving "a,b,c", and a one-element list gives just that
            // element.
            StringBuilder info = new StringBuilder();
            for (int i = 0; i < hotGiftItemBean.getGiftContent().size(); i++) {
                info.append(hotGiftItemBean.getGiftContent().get(i));
                if (i < hotGiftItemBean.getGiftContent().size() - 1) {
                    info.append(",");
                }
            }
            this.packIntroduction = StringUtils.emptyIfNull(info.toString());
        }
    }

    /**
     * Fills the same pack fields as the HotGiftItemBean form, but the gift content is passed
     * through emptyIfNull directly, with no joining step.
     */
    public GameBannerEntity(GameHotGiftItemEntity hotGiftItemEntity) {
        if (hotGiftItemEntity == null) return;
        this.id = StringUtils.emptyIfNull(hotGiftItemEntity.getGiftId());
        this.packHeadIcon = StringUtils.emptyIfNull(hotGiftItemEntity.getIcon());
        this.packName = StringUtils.emptyIfNull(hotGiftItemEntity.getName());
        this.packContent = StringUtils.emptyIfNull(hotGiftItemEntity.getGiftName());
        this.packIntroduction = StringUtils.emptyIfNull(hotGiftItemEntity.getGiftContent());
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPackContent() {
        return packContent;
    }

    public String getPackHeadIcon() {
        return packHeadIcon;
    }

    public String getPackIntroduction() {
        return packIntroduction;
    }

    public String getPackName() {
        return packName;
    }

    public int getShowDurationMillisecond() {
        return showDurationMillisecond;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPackContent(String packContent) {
        this.packContent = packContent;
    }

    public void setPackHeadIcon(String packHeadIcon) {
        this.packHeadIcon = packHeadIcon;
    }

    public void setPackIntroduction(String packIntroduction) {
        this.packIntroduction = packIntroduction;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public void setShowDurationMillisecond(int showDurationMillisecond) {
        this.showDurationMillisecond = showDurationMillisecond;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
