/*
 * Bundles six configuration objects, for ad, barrage, game, log, manga pay and opinion, into one
 * serializable holder, with a getter and setter for each and no logic between them.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GlobalConfigBean implements Serializable {
    private static final long serialVersionUID = 2512416097107714241L;
    /**
     * Java serialization of this bean needs the object in each non-null field to be serializable
     * too; otherwise writeObject throws NotSerializableException.
     */
    private AdConfigBean adConfig;
    private BarrageConfigBean barrageConfig;
    private GameConfigBean gameConfig;
    private  LogConfig logConfig;

    private MangaPayConfig mangaPayConfig;
    private OpinionConfigBean opinionConfig;

    public MangaPayConfig getMangaPayConfig() {
        return mangaPayConfig;
    }

    public void setMangaPayConfig(MangaPayConfig mangaPayConfig) {
        this.mangaPayConfig = mangaPayConfig;
    }

    public AdConfigBean getAdConfig() {
        return adConfig;
    }

    public BarrageConfigBean getBarrageConfig() {
        return barrageConfig;
    }

    public GameConfigBean getGameConfig() {
        return gameConfig;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public OpinionConfigBean getOpinionConfig() {
        return opinionConfig;
    }
    public void setAdConfig(AdConfigBean adConfig) {
        this.adConfig = adConfig;
    }

    public void setBarrageConfig(BarrageConfigBean barrageConfig) {
        this.barrageConfig = barrageConfig;
    }

    public void setGameConfig(GameConfigBean gameConfig) {
        this.gameConfig = gameConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public void setOpinionConfig(OpinionConfigBean opinionConfig) {
        this.opinionConfig = opinionConfig;
    }
}
