/*
 * Holds a single promotion description string for a chapter; it is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Promotion (e.g. limited free) of a chapter.
 */
public class PromotionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Free text only; no dates or prices are stored here.
     */
    private String promotionDescription;

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }
}
