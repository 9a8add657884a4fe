/*
 * Holds an ordered ad list with a cursor into it, plus a column slot and an HTML string.
 * getCurrentAd reads the ad under the cursor and nextAd moves the cursor forward, so repeated
 * nextAd calls walk the list until getCurrentAd returns null.
 */
package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.entity.AdEntity;

import java.util.ArrayList;

public class AdListDescriptor implements BaseMarker {

    private int column;//列位置
    private int index = 0;
    private String html;
    private ArrayList<AdEntity.Ad.Ads> ads;// 广告ad的信息

    public AdEntity.Ad.Ads getCurrentAd() {
        if (StringUtils.isEmpty(ads)) {
            return null;
        }
        // An index at or past the end yields null. For example, with three ads and index 3 there
        // is no current ad.
        return ads.size() > index ? ads.get(index) : null;
    }

    public ArrayList<AdEntity.Ad.Ads> getAds() {
        return ads;
    }

    public String getHtml() {
        return html;
    }


    public int getIndex() {
        return index;
    }

    public int getColumn() {
        return column;
    }


    public void nextAd() {
        index++;
    }

    public void setAds(ArrayList<AdEntity.Ad.Ads> ads) {
        this.ads = ads;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
