/*
 * Holds a manga ID, a last-update timestamp kept as text and an int update type. The values are
 * copied from a SaveCollectBean and afterwards read or replaced through plain accessors.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.SaveCollectBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * SaveCollectBean实体类
 */
public class SaveCollectEntity implements Serializable {

    private static final long serialVersionUID = 50871239239002722L;

    /**
     * 漫画ID
     */
    private int mangaId;

    /**
     * 漫画最后更新时间
     */
    private String lastUpdateTimestamp;

    /**
     * 漫画更新类型
     */
    private int updateType;

    public SaveCollectEntity(){}

    /**
     * A null result returns early, leaving mangaId and updateType at 0 and lastUpdateTimestamp
     * null. Otherwise the timestamp goes through safeString, while the two ints are copied
     * directly.
     */
    public SaveCollectEntity(SaveCollectBean result){
        if(result==null){
            return;
        }
        mangaId             = result.getMangaId();
        lastUpdateTimestamp = StringUtils.safeString(result.getLastUpdateTimestamp());
        updateType          = result.getUpdateType();
    }

    public String getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    public int getMangaId() {
        return mangaId;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setLastUpdateTimestamp(String lastUpdateTimestamp) {
        this.lastUpdateTimestamp = lastUpdateTimestamp;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

}
