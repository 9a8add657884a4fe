package com.soltetia.cartoon.common.view.adview;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.bean.GetRankBean;

import java.util.ArrayList;

/**
 * Ad row of a ranking list. Holds the row's ads with a cursor to the one shown, the row's list
 * position and the ranking's title, which the statistics carry. A new ad list starts again from
 * its first ad.
 */
public class RankAdDescriptor implements BaseMarker {

    private ArrayList<GetRankBean.TopAd.Ad.Ads> ads;
    private int adIndex = 0;
    private int position;
    private String title;

    public void setAds(ArrayList<GetRankBean.TopAd.Ad.Ads> ads) {
        if (ads != this.ads) {
            adIndex = 0;
        }
        this.ads = ads;
    }

    public ArrayList<GetRankBean.TopAd.Ad.Ads> getAds() {
        return ads;
    }

    /**
     * Null when there are no ads or the cursor has passed the last one.
     */
    public GetRankBean.TopAd.Ad.Ads getCurrentAd() {
        if (ads == null || adIndex < 0 || adIndex >= ads.size()) {
            return null;
        }
        return ads.get(adIndex);
    }

    public void nextAd() {
        adIndex++;
    }

    /**
     * Id of the ad shown, 0 when there is none.
     */
    public int getAdId() {
        GetRankBean.TopAd.Ad.Ads ad = getCurrentAd();
        return ad == null ? 0 : ad.getAdId();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The row's position in the list.
     */
    public int getIndex() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
