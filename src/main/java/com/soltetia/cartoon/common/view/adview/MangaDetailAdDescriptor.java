/*
 * Holds the state of the ad shown above a manga's chapter list in plain fields, without the shared
 * list base. getSiteId and getMangaId read the same id, and the strategy list is read through
 * getCurrentAd with a bounds-checked cursor. Nothing here changes the requesting flag or the
 * loaded content by itself; each is written only through its setter.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.AdBean;
import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.module.xfad.MaterialBean;

import java.util.ArrayList;

/**
 * Ad above a manga's chapter list. Holds the manga (whose id is the site the ad strategy is asked
 * for, -1 when unset), the strategy's ad list with a cursor, the first entry's ad id (which keys
 * the remembered close time) and close window in minutes, whether the strategy is being
 * requested, and the loaded content: the app's own ad item or a third-party material.
 */
public class MangaDetailAdDescriptor implements BaseMarker {

    /**
     * Stays -1 until setMangaId is called; getSiteId returns the same value.
     */
    private int mangaId = -1;
    private ArrayList<AdBean> adList;
    /**
     * setIndex accepts any value. Negative values or values past the end make getCurrentAd return
     * null, for example index 3 on a 3-item list.
     */
    private int index = 0;
    /**
     * Stays -1 until setAdId is called. getAdKey returns it unchanged, so an unset id is used as
     * the key -1.
     */
    private int adId = -1;
    /**
     * Stored as given; it is not checked or converted here.
     */
    private int effectiveCloseTime;
    private int refreshIfReappear;
    /**
     * Only setRequesting changes it, so it stays true until the caller clears it.
     */
    private boolean requesting = false;
    private GetAditemBean aditemBean;
    private MaterialBean material;
    private int type;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    /**
     * The ad strategy is requested for the manga's id.
     */
    public int getSiteId() {
        return mangaId;
    }

    public ArrayList<AdBean> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<AdBean> adList) {
        this.adList = adList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Null when there is no list or the cursor has passed its end.
     */
    public AdBean getCurrentAd() {
        if (adList == null || index < 0 || index >= adList.size()) {
            return null;
        }
        return adList.get(index);
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    /**
     * Key under which the time the ad was closed is remembered: the ad id.
     */
    public int getAdKey() {
        return adId;
    }

    public int getEffectiveCloseTime() {
        return effectiveCloseTime;
    }

    public void setEffectiveCloseTime(int effectiveCloseTime) {
        this.effectiveCloseTime = effectiveCloseTime;
    }

    public void setRefreshIfReappear(int refreshIfReappear) {
        this.refreshIfReappear = refreshIfReappear;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    public GetAditemBean getAditemBean() {
        return aditemBean;
    }

    public void setAditemBean(GetAditemBean aditemBean) {
        this.aditemBean = aditemBean;
    }

    /**
     * The app's own ad item, as getAditemBean().
     */
    public GetAditemBean getImageAd() {
        return aditemBean;
    }

    public void setMaterial(MaterialBean material) {
        this.material = material;
    }

    /**
     * The third-party material, if one was loaded.
     */
    public MaterialBean getWebAd() {
        return material;
    }

    public int getType() {
        return type;
    }
}
