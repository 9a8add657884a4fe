/*
 * Holds one ad entry for the modular rank list, extending HomeBaseEntity. The constructor sets
 * only the TopAdBean ad. The load flag and the two other ad sources are filled later through
 * setters, so until then loadAd is false and getAditemBean and materialBean are null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetAditemBean;
import com.soltetia.cartoon.bean.MangaPlatformAdBean;
import com.soltetia.cartoon.bean.TopAdBean;

public class ModularRankAdEntity extends HomeBaseEntity {
    /**
     * Starts false; only setLoadAd changes it.
     */
    private boolean loadAd;
    private TopAdBean.Ad ad;
    private GetAditemBean getAditemBean;
    private MangaPlatformAdBean.MaterialBean materialBean;

    public ModularRankAdEntity(TopAdBean.Ad ad) {
        this.ad=ad;
    }

    public TopAdBean.Ad getAd() {
        return ad;
    }

    public GetAditemBean getGetAditemBean() {
        return getAditemBean;
    }

    public MangaPlatformAdBean.MaterialBean getMaterialBean() {
        return materialBean;
    }

    public boolean isLoadAd() {
        return loadAd;
    }

    public void setAd(TopAdBean.Ad ad) {
        this.ad = ad;
    }

    public void setGetAditemBean(GetAditemBean getAditemBean) {
        this.getAditemBean = getAditemBean;
    }

    public void setLoadAd(boolean loadAd) {
        this.loadAd = loadAd;
    }

    public void setMaterialBean(MangaPlatformAdBean.MaterialBean materialBean) {
        this.materialBean = materialBean;
    }
}
