/*
 * Converts a FavoriteClubBean into a serializable holder of a total count and a list of
 * ClubInfoEntity objects, one per ClubInfoBean in the bean's result, kept in the same order.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ClubInfoBean;
import com.soltetia.cartoon.bean.FavoriteClubBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteClubEntity implements Serializable {

    private static final long serialVersionUID = -7319798125816731237L;
    private int total;
    private ArrayList<ClubInfoEntity> result;

    public FavoriteClubEntity() {

    }

    public FavoriteClubEntity(FavoriteClubBean favoriteClubBean) {
        if (favoriteClubBean == null) return;
        this.total = favoriteClubBean.getTotal();
        // When the bean's list is null or empty, result stays null rather than becoming an empty
        // list, so callers of getResult must handle null; total is still copied in that case.
        if (favoriteClubBean.getResult() != null && favoriteClubBean.getResult().size() > 0) {
            this.result = new ArrayList<>();
            for (ClubInfoBean clubInfoBean : favoriteClubBean.getResult()) {
                this.result.add(new ClubInfoEntity(clubInfoBean));
            }
        }
    }

    public ArrayList<ClubInfoEntity> getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public void setResult(ArrayList<ClubInfoEntity> result) {
        this.result = result;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
