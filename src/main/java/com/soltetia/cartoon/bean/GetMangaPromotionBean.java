/*
 * Holds a promotion's description, its end time and how that time is shown. promotionEndTime is
 * kept as a String, so no parsing or time-zone handling happens here. An unset
 * showPromotionTimeType reads 0, which per its note shows no time.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMangaPromotionBean implements Serializable {

    private static final long serialVersionUID = -2398604907722939600L;
    private String promotionDescription;
    private String promotionEndTime;
    /**
     * 0 shows no time, 1 the time left, 2 the end time.
     */
    private int showPromotionTimeType;

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public String getPromotionEndTime() {
        return promotionEndTime;
    }

    public int getShowPromotionTimeType() {
        return showPromotionTimeType;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public void setPromotionEndTime(String promotionEndTime) {
        this.promotionEndTime = promotionEndTime;
    }

    public void setShowPromotionTimeType(int showPromotionTimeType) {
        this.showPromotionTimeType = showPromotionTimeType;
    }
}
