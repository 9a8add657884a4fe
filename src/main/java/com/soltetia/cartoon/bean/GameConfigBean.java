/*
 * Holds the game part of the config: two int enable flags and the game center URL, each with plain
 * accessors.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Game settings of the global config; the enable flags are 1 for on.
 */
public class GameConfigBean implements Serializable {

    private static final long serialVersionUID = -3282735671772067872L;
    /**
     * An int, so the check is == 1. An unset flag reads 0 and counts as off.
     */
    private int enableMyGameCenter;
    private int enableMyGrowthRecord;
    /**
     * Null until set; nothing here checks it against enableMyGameCenter.
     */
    private String gameCenterUrl;

    public int getEnableMyGameCenter() {
        return enableMyGameCenter;
    }

    public int getEnableMyGrowthRecord() {
        return enableMyGrowthRecord;
    }

    public String getGameCenterUrl() {
        return gameCenterUrl;
    }

    public void setEnableMyGameCenter(int enableMyGameCenter) {
        this.enableMyGameCenter = enableMyGameCenter;
    }

    public void setEnableMyGrowthRecord(int enableMyGrowthRecord) {
        this.enableMyGrowthRecord = enableMyGrowthRecord;
    }

    public void setGameCenterUrl(String gameCenterUrl) {
        this.gameCenterUrl = gameCenterUrl;
    }
}
