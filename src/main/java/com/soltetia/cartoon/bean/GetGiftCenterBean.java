/*
 * Serializable holder of two independent lists, hot gift items and recommended gift items. Each
 * list is returned as the stored reference and is null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGiftCenterBean implements Serializable {

    private static final long serialVersionUID = 8243282991846983686L;
    /**
     * Uses the same HotGiftItemBean type that GetGameCenterBean's themes hold.
     */
    private ArrayList<HotGiftItemBean> hotGiftItems;
    private ArrayList<RecommendedGiftBean> recommendedGiftItems;

    public ArrayList<HotGiftItemBean> getHotGiftItems() {
        return hotGiftItems;
    }

    public ArrayList<RecommendedGiftBean> getRecommendedGiftItems() {
        return recommendedGiftItems;
    }

    public void setHotGiftItems(ArrayList<HotGiftItemBean> hotGiftItems) {
        this.hotGiftItems = hotGiftItems;
    }

    public void setRecommendedGiftItems(ArrayList<RecommendedGiftBean> recommendedGiftItems) {
        this.recommendedGiftItems = recommendedGiftItems;
    }
}
