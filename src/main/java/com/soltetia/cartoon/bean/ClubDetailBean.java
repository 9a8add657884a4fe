/*
 * Holds a club's details: its text fields, counts, creation time, the user's join and sign-in
 * flags, an associated manga and share data. All of it is plain fields with getters and setters,
 * with no checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ClubDetailBean implements Serializable {

    private static final long serialVersionUID = 2521774630302243853L;
    private String id;
    private String name;
    private String introduction;
    private String cover;
    /**
     * postTotal and memberTotal use different names from the totalPosts and totalMembers of
     * ClubInfoBean. Code that copies between the two must map them by hand.
     */
    private int postTotal;
    private int memberTotal;
    private String createTime;
    /**
     * join and alreadySigned both default to false. Nothing here makes one depend on the other.
     */
    private boolean join;
    private boolean alreadySigned;
    /**
     * Null until set, so a club with no associated manga has a null value here.
     */
    private MangaInfoBean associatedManga;
    private ShareBean share;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCover() {
        return cover;
    }

    public int getPostTotal() {
        return postTotal;
    }

    public int getMemberTotal() {
        return memberTotal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isJoin() {
        return join;
    }

    public boolean isAlreadySigned() {
        return alreadySigned;
    }

    public MangaInfoBean getAssociatedManga() {
        return associatedManga;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPostTotal(int postTotal) {
        this.postTotal = postTotal;
    }

    public void setMemberTotal(int memberTotal) {
        this.memberTotal = memberTotal;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public void setAlreadySigned(boolean alreadySigned) {
        this.alreadySigned = alreadySigned;
    }

    public void setAssociatedManga(MangaInfoBean associatedManga) {
        this.associatedManga = associatedManga;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
