/*
 * Turns one FriendCircleBean.Result into a feed entry whose type decides which one of three action
 * fields is filled: postAction, saveMangaAction or readMangaAction. Each action is built from the
 * same id, happen time and user of the result's value, plus either the post or the manga and
 * chapter. Callers read getType and then the matching getter, since the other two actions stay
 * null.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.FriendCircleBean;
import com.soltetia.cartoon.bean.FriendPostBean;
import com.soltetia.cartoon.bean.MangaInfoBean;

import java.io.Serializable;

public class FriendCircleEntity implements Serializable {

    private static final long serialVersionUID = 7751978751079949616L;

    private int type;
    private MangaActionEntity saveMangaAction;
    private MangaActionEntity readMangaAction;
    private PostActionEntity postAction;

    public FriendCircleEntity() {

    }

    public FriendCircleEntity(FriendCircleBean.Result result) {
        // A null result or null value returns early, leaving type at 0 with every action null, so
        // type 0 on its own does not guarantee a postAction.
        if (result == null || result.getValue() == null) return;
        this.type = result.getType();
        if (this.type == 0 && result.getValue().getPost() != null) {
            this.postAction = new PostActionEntity(result.getValue().getPost(), result.getValue().getId(), result.getValue().getHappenTime(), result.getValue().getUser());
        } else if (this.type == 1) {
            // A missing manga is replaced by a fresh MangaInfoBean, so the action is still created
            // and the id, time, user and chapter are kept.
            if (result.getValue().getManga() != null) {
                this.saveMangaAction = new MangaActionEntity(result.getValue().getManga(), result.getValue().getId(), result.getValue().getHappenTime(), result.getValue().getUser(), result.getValue().getChapter());
            } else {
                this.saveMangaAction = new MangaActionEntity(new MangaInfoBean(), result.getValue().getId(), result.getValue().getHappenTime(), result.getValue().getUser(), result.getValue().getChapter());
            }

        } else if (this.type == 2) {
            if (result.getValue().getManga() != null) {
                this.readMangaAction = new MangaActionEntity(result.getValue().getManga(), result.getValue().getId(), result.getValue().getHappenTime(), result.getValue().getUser(), result.getValue().getChapter());
            } else {
                this.readMangaAction = new MangaActionEntity(new MangaInfoBean(), result.getValue().getId(), result.getValue().getHappenTime(), result.getValue().getUser(), result.getValue().getChapter());
            }
        } else {
            this.postAction = new PostActionEntity(new FriendPostBean(), result.getValue().getId(), result.getValue().getHappenTime(), result.getValue().getUser());
        }
    }

    public PostActionEntity getPostAction() {
        return postAction;
    }

    public MangaActionEntity getReadMangaAction() {
        return readMangaAction;
    }

    public MangaActionEntity getSaveMangaAction() {
        return saveMangaAction;
    }

    public int getType() {
        return type;
    }

    public void setPostAction(PostActionEntity postAction) {
        this.postAction = postAction;
    }

    public void setReadMangaAction(MangaActionEntity readMangaAction) {
        this.readMangaAction = readMangaAction;
    }

    public void setSaveMangaAction(MangaActionEntity saveMangaAction) {
        this.saveMangaAction = saveMangaAction;
    }

    public void setType(int type) {
        this.type = type;
    }
}
