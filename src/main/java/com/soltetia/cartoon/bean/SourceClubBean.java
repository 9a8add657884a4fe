/*
 * Describes the source of a post through overlapping identity fields: id and name, clubId and
 * clubName, mangaId as a String plus intMangaId as an int, mangaName, postId, and a manga boolean.
 * All are set independently, so the code that fills the bean must keep the pairs consistent.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * The club (or manga) a post comes from.
 */
public class SourceClubBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String clubId;
    private String clubName;
    /**
     * The String and int forms of the manga id are separate fields, and setting one does not
     * update the other. For example, after setMangaId("12"), getIntMangaId still returns 0.
     */
    private String mangaId;
    private int intMangaId;
    private String mangaName;
    private String postId;
    /**
     * Defaults to false when unset.
     */
    private boolean manga;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getMangaId() {
        return mangaId;
    }

    public void setMangaId(String mangaId) {
        this.mangaId = mangaId;
    }

    public int getIntMangaId() {
        return intMangaId;
    }

    public void setIntMangaId(int intMangaId) {
        this.intMangaId = intMangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public boolean isManga() {
        return manga;
    }

    public void setManga(boolean manga) {
        this.manga = manga;
    }
}
