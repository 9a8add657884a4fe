/*
 * Holds one list item as a mutable, serializable bean: an int type and adapter layout type, a
 * title, and optional club, post and manga action parts. Only the default constructor exists, so
 * fields are filled through setters, and any that are not set stay null, or 0 for the ints.
 */
package com.soltetia.cartoon.entity;

import java.io.Serializable;

public class OtherHomeEntity implements Serializable {
    private static final long serialVersionUID = -3630505439943970183L;
    private int type;
    /** 适配器显示类型*/
    private int adapterLayoutType;
    private String title;
    private ClubsResultEntity clubsResultEntity;
    private PostActionEntity postAction;
    /**
     * Read and save actions use the same MangaActionEntity type but are held in separate fields,
     * so one item can carry both.
     */
    private MangaActionEntity readMangaAction;
    private MangaActionEntity saveMangaAction;

    /**
     * Starts at -1, the same default as in NewPostsResultEntity; only setLineSwitch changes it.
     */
    private int lineSwitch = -1;

    public int getAdapterLayoutType() {
        return adapterLayoutType;
    }

    public ClubsResultEntity getClubsResultEntity() {
        return clubsResultEntity;
    }

    public int getLineSwitch() {
        return lineSwitch;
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

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; no check is made that it matches a known layout.
     */
    public void setAdapterLayoutType(int adapterLayoutType) {
        this.adapterLayoutType = adapterLayoutType;
    }

    public void setClubsResultEntity(ClubsResultEntity clubsResultEntity) {
        this.clubsResultEntity = clubsResultEntity;
    }

    public void setLineSwitch(int lineSwitch) {
        this.lineSwitch = lineSwitch;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
