/*
 * Describes one like event, converted from a LikesResultBean: who liked, when, which post, and
 * which club the post came from. Each nested bean goes to its entity's constructor without a null
 * check here. How a missing liker, post or club is handled therefore depends on those
 * constructors.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.LikesResultBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class LikesResultEntity implements Serializable {
    private static final long serialVersionUID = -2951329218250750685L;
    private UserInfoEntity liker;
    private String likeTime;
    private LikesResultPostEntity post;
    private SourceClubEntity sourceClub;

    public LikesResultEntity(){

    }

    public LikesResultEntity(LikesResultBean bean){
        if (bean == null) return;
        // The three nested entities are always created. For a null post bean,
        // LikesResultPostEntity returns early, so post becomes a non-null object whose id and
        // content are null.
        liker = new UserInfoEntity(bean.getLiker());
        likeTime = StringUtils.safeString(bean.getLikeTime());
        post = new LikesResultPostEntity(bean.getPost());
        sourceClub = new SourceClubEntity(bean.getSourceClub());
    }

    public String getLikeTime() {
        return likeTime;
    }

    public UserInfoEntity getLiker() {
        return liker;
    }

    public LikesResultPostEntity getPost() {
        return post;
    }

    public SourceClubEntity getSourceClub() {
        return sourceClub;
    }

    public void setLikeTime(String likeTime) {
        this.likeTime = likeTime;
    }

    public void setLiker(UserInfoEntity liker) {
        this.liker = liker;
    }

    public void setPost(LikesResultPostEntity post) {
        this.post = post;
    }

    public void setSourceClub(SourceClubEntity sourceClub) {
        this.sourceClub = sourceClub;
    }
}
