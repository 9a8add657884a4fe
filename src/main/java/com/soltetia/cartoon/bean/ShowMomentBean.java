/*
 * Two int visibility values, one for reading history and one for the collection, set
 * independently. Ints default to 0, so a bean that was never filled in reads as both hidden under
 * the 1-means-shown rule.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Whether reading history and collection are shown to others (1 shown).
 */
public class ShowMomentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int isShowReadhistoryMoment;
    private int isShowCollectMoment;

    public int getIsShowReadhistoryMoment() {
        return isShowReadhistoryMoment;
    }

    public void setIsShowReadhistoryMoment(int isShowReadhistoryMoment) {
        this.isShowReadhistoryMoment = isShowReadhistoryMoment;
    }

    public int getIsShowCollectMoment() {
        return isShowCollectMoment;
    }

    public void setIsShowCollectMoment(int isShowCollectMoment) {
        this.isShowCollectMoment = isShowCollectMoment;
    }
}
