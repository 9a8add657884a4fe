/*
 * Holds a list of taken gifts in giftRecord and one RecommendedGiftBean in recommendedGame.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameGiftRecordBean implements Serializable {

    /**
     * Serializing needs RecommendedGiftBean to be Serializable.
     */
    private static final long serialVersionUID = -180580761113958795L;
    private ArrayList<GameGiftItemBean> giftRecord;
    /**
     * A single RecommendedGiftBean here, while GameHomeBean keeps a list under the same field
     * name.
     */
    private RecommendedGiftBean recommendedGame;

    public ArrayList<GameGiftItemBean> getGiftRecord() {
        return giftRecord;
    }

    public RecommendedGiftBean getRecommendedGame() {
        return recommendedGame;
    }

    public void setGiftRecord(ArrayList<GameGiftItemBean> giftRecord) {
        this.giftRecord = giftRecord;
    }

    public void setRecommendedGame(RecommendedGiftBean recommendedGame) {
        this.recommendedGame = recommendedGame;
    }
}
