/*
 * Records one collection change keyed by an int mangaId. updateType and isShowMoment are plain
 * ints stored unchecked, so values other than 0 and 1 are kept as given, and an unset field reads
 * 0.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One changed collection record: the manga, whether it was added (0) or removed (1), and when.
 */
public class SaveCollectBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mangaId;
    private int updateType;
    /**
     * Kept as a String and never parsed here, so any format passes through; null until set.
     */
    private String lastUpdateTimestamp;
    private int isShowMoment;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public int getIsShowMoment() {
        return isShowMoment;
    }

    public void setIsShowMoment(int isShowMoment) {
        this.isShowMoment = isShowMoment;
    }
}
