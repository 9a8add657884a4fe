/*
 * Converts a followers response bean into a serializable holder of a count and a list of
 * MemberEntity, one per MemberBean in the bean's result, kept in the same order.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetFollowersBean;
import com.soltetia.cartoon.bean.MemberBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetFollowersEntity implements Serializable {
    private static final long serialVersionUID = 1799412460952672458L;
    /**
     * Copied from the bean's total as given, not derived from the size of the list.
     */
    private int total;
    private List<MemberEntity> memberEntityList;

    public GetFollowersEntity() {
    }

    public GetFollowersEntity(GetFollowersBean getFollowersBean) {
        if (getFollowersBean != null) {
            total = getFollowersBean.getTotal();
            // When StringUtils.isEmpty reports the result empty, memberEntityList is never
            // assigned and stays null, so callers must check for null rather than for an empty
            // list.
            if (!StringUtils.isEmpty(getFollowersBean.getResult())) {
                memberEntityList = new ArrayList<>();
                for (MemberBean memberBean : getFollowersBean.getResult()) {
                    memberEntityList.add(new MemberEntity(memberBean));
                }
            }
        }

    }

    public List<MemberEntity> getMemberEntityList() {
        return memberEntityList;
    }

    public int getTotal() {
        return total;
    }

    public void setMemberEntityList(List<MemberEntity> memberEntityList) {
        this.memberEntityList = memberEntityList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
