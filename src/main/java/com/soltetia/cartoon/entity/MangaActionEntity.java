/*
 * Records one manga update action, joining the manga, the chapter name, the action time and the
 * author into one object. The constructor receives these pieces as separate arguments. It converts
 * the manga and user beans to entities and passes the id, time and chapter strings through
 * StringUtils.safeString. A null manga bean returns before any field is set, even when the other
 * arguments are present.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.MangaInfoBean;
import com.soltetia.cartoon.bean.UserInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class MangaActionEntity implements Serializable{
    private static final long serialVersionUID = -5547658370293446506L;
    private String id;
    private MangaInfoEntity mangaInfo;
    private String chapterName;
    private String actionTime;
    private UserInfoEntity author;

    public MangaActionEntity() {

    }

    /**
     * The argument order differs from the field order: the fourth argument is the user bean and
     * the last is the chapter name, so call sites must match these positions.
     */
    public MangaActionEntity(MangaInfoBean mangaBean, String mangaActionId, String updateTime, UserInfoBean userBean, String sectionName) {
        if(mangaBean == null)
        {
            return;
        }

        id = StringUtils.safeString(mangaActionId);
        mangaInfo = new MangaInfoEntity(mangaBean);
        chapterName = StringUtils.safeString(sectionName);
        actionTime = StringUtils.safeString(updateTime);
        // Unlike mangaBean, userBean is not checked here and goes straight to UserInfoEntity's
        // constructor.
        author = new UserInfoEntity(userBean);
    }

    public String getActionTime() {
        return actionTime;
    }

    public UserInfoEntity getAuthor() {
        return author;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getId() {
        return id;
    }

    public MangaInfoEntity getMangaInfo() {
        return mangaInfo;
    }

    public void setActionTime(String actionTime) {
        this.actionTime = actionTime;
    }

    public void setAuthor(UserInfoEntity author) {
        this.author = author;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMangaInfo(MangaInfoEntity mangaInfo) {
        this.mangaInfo = mangaInfo;
    }
}
