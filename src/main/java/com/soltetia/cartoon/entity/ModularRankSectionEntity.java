/*
 * Copies one ModularRankSectionBean.RankSectionItem into a flat entity extending HomeBaseEntity,
 * so the rank list reads manga fields from this object rather than from the bean. The constructor
 * copies nine fields once, so later changes to the item do not show here, and setters change only
 * this copy. The list position is kept apart from the copied fields and is set only through
 * set_position.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ModularRankSectionBean;

public class ModularRankSectionEntity extends HomeBaseEntity {
    /**
     * Starts at -1 and is not set by the constructor, so -1 means no position has been assigned
     * yet; only set_position changes it.
     */
    private int position = -1;
    private String mangaName;
    private String mangaCoverimageUrl;
    private String mangaPicimageUrl;
    private int mangaId;
    private String mangaIntro;
    private int mangaIsOver;
    private String mangaNewestContent;
    private int mangaHot;
    private int mangaChange;

    /**
     * The item must not be null: its getters are called at once, and a null item throws
     * NullPointerException. Strings are copied by reference and ints by value, with no defaults
     * applied to missing values.
     */
    public ModularRankSectionEntity(ModularRankSectionBean.RankSectionItem item) {
        this.mangaName = item.getMangaName();
        this.mangaCoverimageUrl = item.getMangaCoverimageUrl();
        this.mangaPicimageUrl = item.getMangaPicimageUrl();
        this.mangaId = item.getMangaId();
        this.mangaIntro = item.getMangaIntro();
        this.mangaIsOver = item.getMangaIsOver();
        this.mangaNewestContent = item.getMangaNewestContent();
        this.mangaHot = item.getMangaHot();
        this.mangaChange = item.getMangaChange();
    }

    public int getMangaChange() {
        return mangaChange;
    }

    public String getMangaCoverimageUrl() {
        return mangaCoverimageUrl;
    }

    public int getMangaHot() {
        return mangaHot;
    }

    public int getMangaId() {
        return mangaId;
    }

    public String getMangaIntro() {
        return mangaIntro;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getMangaNewestContent() {
        return mangaNewestContent;
    }

    public String getMangaPicimageUrl() {
        return mangaPicimageUrl;
    }

    /**
     * Returns -1 until set_position has been called.
     */
    public int get_position() {
        return position;
    }

    public void setMangaChange(int mangaChange) {
        this.mangaChange = mangaChange;
    }

    public void setMangaCoverimageUrl(String mangaCoverimageUrl) {
        this.mangaCoverimageUrl = mangaCoverimageUrl;
    }

    public void setMangaHot(int mangaHot) {
        this.mangaHot = mangaHot;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setMangaIntro(String mangaIntro) {
        this.mangaIntro = mangaIntro;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setMangaNewestContent(String mangaNewestContent) {
        this.mangaNewestContent = mangaNewestContent;
    }

    public void setMangaPicimageUrl(String mangaPicimageUrl) {
        this.mangaPicimageUrl = mangaPicimageUrl;
    }

    public void set_position(int position) {
        this.position = position;
    }
}
