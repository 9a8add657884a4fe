/*
 * Wraps a club-list response in one of two shapes: a hot-club list or the list of clubs the user
 * has joined. Each element is converted from its bean into its entity type. Either constructor
 * fills only one of the two lists and leaves the other null, and both copy total from the
 * response.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.AddedClubInfoBean;
import com.soltetia.cartoon.bean.ClubInfoBean;
import com.soltetia.cartoon.bean.GetAddedClubBean;
import com.soltetia.cartoon.bean.GetHotClubBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName GetClubInfoEntity
 * @Description 获取小圈子总信息 Entity
 */
public class GetClubInfoEntity implements Serializable {

    private static final long serialVersionUID = -2302308889047408866L;

    private int total;
    private List<ClubInfoEntity> clubInfoEntityList;//小圈子热门列表
    private List<AddedClubInfoEntity> addedClubInfoEntityList;//小圈子我加入的列表

    public GetClubInfoEntity() {}

    public GetClubInfoEntity(GetHotClubBean bean) {
        if (bean != null) {
            total = bean.getTotal();

            // The hot list is created before the emptiness check, so after this constructor it is
            // non-null even when the response had no results.
            clubInfoEntityList = new ArrayList<>();
            if (!StringUtils.isListEmpty(bean.getResult())) {
                for (ClubInfoBean clubInfoBean : bean.getResult()) {
                    clubInfoEntityList.add(new ClubInfoEntity(clubInfoBean));
                }
            }

        }
    }

    public GetClubInfoEntity(GetAddedClubBean bean) {
        if (bean == null) return;

        total = bean.getTotal();

        // The joined list, by contrast, is created only when results exist, so an empty response
        // leaves it null and readers must null-check it.
        if (!StringUtils.isListEmpty(bean.getResult())) {
            addedClubInfoEntityList = new ArrayList<>();
            for (AddedClubInfoBean addedClubInfoBean : bean.getResult()) {
                addedClubInfoEntityList.add(new AddedClubInfoEntity(addedClubInfoBean));
            }
        }
    }

    /**
     * Null unless this instance came from a joined-club response with at least one result, or a
     * list was set later.
     */
    public List<AddedClubInfoEntity> getAddedClubInfoEntityList() {
        return addedClubInfoEntityList;
    }

    public List<ClubInfoEntity> getClubInfoEntityList() {
        return clubInfoEntityList;
    }

    public int getTotal() {
        return total;
    }

    public void setAddedClubInfoEntityList(List<AddedClubInfoEntity> addedClubInfoEntityList) {
        this.addedClubInfoEntityList = addedClubInfoEntityList;
    }

    public void setClubInfoEntityList(List<ClubInfoEntity> clubInfoEntityList) {
        this.clubInfoEntityList = clubInfoEntityList;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
