/*
 * Holds one gift-pack record or claim record in display form, built from a GameGiftItemBean. The
 * bean constructor passes each string through StringUtils.nullToEmpty and joins the bean's gift
 * content list into one comma-separated string. The getters and setters then read and replace the
 * fields one at a time. The class is Serializable, so its field set and serialVersionUID together
 * define its stored form.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameGiftItemBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * @ClassName GamePacketNotesEntity
 * @Description 礼包记录、领取记录 entity
 */
public class GamePacketNotesEntity implements Serializable {

    private static final long serialVersionUID = 5394936640305661290L;

    /**
     * These three start as empty strings, so the no-arg constructor or a null bean leaves them ""
     * while the other String fields stay null.
     */
    private String giftId = "";
    private String giftName = "";
    private String giftIntro = "";
    private String id;
    private String icon;
    private String getTime;
    private String secretKey;
    private String name;
    private String giftContent;
    private String giftExpiryDate;

    public GamePacketNotesEntity() {}

    /**
     * A null bean is accepted and gives the same state as the no-arg constructor.
     */
    public GamePacketNotesEntity(GameGiftItemBean bean) {
        if (bean != null) {
            id = StringUtils.nullToEmpty(bean.getId());
            giftId = StringUtils.nullToEmpty(bean.getGiftId());
            giftName= StringUtils.nullToEmpty(bean.getGiftName());
            giftIntro = StringUtils.nullToEmpty(bean.getGiftIntro());
            icon= StringUtils.nullToEmpty(bean.getIcon());
            getTime= StringUtils.nullToEmpty(bean.getGetTime());
            secretKey= StringUtils.nullToEmpty(bean.getSecretKey());
            name= StringUtils.nullToEmpty(bean.getName());

            // join the gift content items with commas
            StringBuilder contentBuilder = new StringBuilder();
            // With a null or empty content list the builder stays empty, so giftContent becomes
            // the empty string rather than null.
            if (!StringUtils.isListEmpty(bean.getGiftContent())) {
                for (int i = 0; i < bean.getGiftContent().size(); ++i) {
                    contentBuilder.append(bean.getGiftContent().get(i));
                    // A comma follows every item except the last. For example, items ["Coins
                    // x100", "Key"] give "Coins x100,Key" with no trailing comma, and a single
                    // item gives just that item.
                    if (i < bean.getGiftContent().size() - 1)
                        contentBuilder.append(",");
                }
            }
            giftContent = StringUtils.nullToEmpty(contentBuilder.toString());
            giftExpiryDate= StringUtils.nullToEmpty(bean.getGiftExpiryDate());
        }

    }

    public String getGetTime() {
        return getTime;
    }

    /**
     * Returns the joined text, not the original list. Getting the items back means splitting on
     * commas, which splits wrongly if an item itself contains a comma.
     */
    public String getGiftContent() {
        return giftContent;
    }

    public String getGiftExpiryDate() {
        return giftExpiryDate;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftIntro() {
        return giftIntro;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public void setGiftContent(String giftContent) {
        this.giftContent = giftContent;
    }

    public void setGiftExpiryDate(String giftExpiryDate) {
        this.giftExpiryDate = giftExpiryDate;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftIntro(String giftIntro) {
        this.giftIntro = giftIntro;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

}
