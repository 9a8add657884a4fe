/*
 * Converts a following response bean into a serializable count plus a list of MemberEntity, built
 * through the MemberEntity constructor that takes a FollowingBean, so followers and following end
 * up as one entity type.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.FollowingBean;
import com.soltetia.cartoon.bean.GetFollowingBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetFollowingEntity implements Serializable {
    private static final long serialVersionUID = -1008949392982009505L;
    private int total;
    private List<MemberEntity> followingEntities;

    public GetFollowingEntity(GetFollowingBean getFollowingBean) {
        if (getFollowingBean != null) {
            total = getFollowingBean.getTotal();
            // With an empty result or a null bean, followingEntities stays null; unlike
            // GetFollowersEntity, this class offers only this bean constructor, with no
            // no-argument one.
            if (!StringUtils.isEmpty(getFollowingBean.getResult())) {
                followingEntities = new ArrayList<>();
                for (FollowingBean followingBean : getFollowingBean.getResult()) {
                    followingEntities.add(new MemberEntity(followingBean));
                }
            }
        }
    }

    public List<MemberEntity> getFollowingEntities() {
        return followingEntities;
    }

    public int getTotal() {
        return total;
    }

    public void setFollowingEntities(List<MemberEntity> followingEntities) {
        this.followingEntities = followingEntities;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
