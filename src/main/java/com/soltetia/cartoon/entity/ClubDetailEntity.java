/*
 * Holds the detail view of a circle. It is built from a ClubDetailBean, or left empty through the
 * no-argument constructor and filled later by setters. The bean constructor copies text fields
 * through StringUtils.safeString and copies counts and flags directly. It wraps the associated
 * manga in a MangaInfoEntity and flattens the nested share object into two plain strings.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ClubDetailBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 圈子详情实体
 */
public class ClubDetailEntity implements Serializable {

    /**
     * Fixed so serialized instances stay compatible across builds. Serializing also requires
     * MangaInfoEntity to be Serializable, since mangaInfo is a non-transient field.
     */
    private static final long serialVersionUID = -5412902984028755842L;
    private String id; // id
    private String name; // 名字
    private String introduction; // 描述
    private String cover; // 封面
    private int    postTotal;//帖子总数
    private int memberTotal;//成员总数
    private String createTime; //创建时间
    private boolean joined; //是否已经加入
    private boolean registered; //是否已经签到

    private MangaInfoEntity mangaInfo; //圈子关联漫画信息

    private String shareContent; //圈子分享内容
    private String shareUrl; //圈子分享链接

    /**
     * Leaves every field at its default for callers that fill the entity entirely through setters.
     */
    public ClubDetailEntity() {
    }

    public ClubDetailEntity(ClubDetailBean bean) {
        // A null bean skips the whole block, so strings stay null, counts zero and flags false.
        if (bean != null) {
            this.id = StringUtils.safeString(bean.getId());
            this.name = StringUtils.safeString(bean.getName());
            this.introduction = StringUtils.safeString(bean.getIntroduction());
            this.cover = StringUtils.safeString(bean.getCover());
            this.postTotal = bean.getPostTotal();
            this.memberTotal = bean.getMemberTotal();
            this.createTime = StringUtils.safeString(bean.getCreateTime());
            // The bean's isJoin and isAlreadySigned land in joined and registered. The getters
            // expose these again as isJoin and isRegistration, and the setters are setIsJoin and
            // setIsRegistration.
            this.joined = bean.isJoin();
            this.registered = bean.isAlreadySigned();
            // Manga info stays null when the bean carries no associated manga.
            if (bean.getAssociatedManga() != null) {
                this.mangaInfo = new MangaInfoEntity(bean.getAssociatedManga());
            }
            // Both share fields stay null together when the bean has no share object. So a
            // non-null shareUrl from the constructor means the share object was present.
            if (bean.getShare() != null) {
                this.shareContent = StringUtils.safeString(bean.getShare().getShareContent());
                this.shareUrl = StringUtils.safeString(bean.getShare().getShareUrl());
            }
        }
    }

    public String getCover() {
        return cover;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public MangaInfoEntity getMangaInfoEntity() {
        return mangaInfo;
    }

    public int getMemberTotal() {
        return memberTotal;
    }

    public String getName() {
        return name;
    }

    public int getPostTotal() {
        return postTotal;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isJoin() {
        return joined;
    }

    public boolean isRegistration() {
        return registered;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsJoin(boolean joined) {
        this.joined = joined;
    }

    public void setIsRegistration(boolean registration) {
        this.registered = registration;
    }

    public void setMangaInfoEntity(MangaInfoEntity mangaInfo) {
        this.mangaInfo = mangaInfo;
    }

    public void setMemberTotal(int memberTotal) {
        this.memberTotal = memberTotal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostTotal(int postTotal) {
        this.postTotal = postTotal;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
