/*
 * Plain serializable holder for a manga-related post: the poster, post text, manga name, author,
 * genre name and popularity, all set and read through setters and getters with no conversion from
 * a bean.
 */
package com.soltetia.cartoon.entity;

import java.io.Serializable;

public class FriendCircleMangaEntity implements Serializable{

    private static final long serialVersionUID = 9062593294281324224L;
    private UserInfoEntity userInfoEntity;           //发帖人信息

    private String content;           //帖子内容
    private String mangaName;         //主题名称
    private String mangaAuthor;         //作者信息
    private String mangaType;         //题材名称
    private int hotTotal;             //人气值

    /**
     * The poster is exposed as getAuthor and setAuthor, and both accessors read and write the
     * single userInfoEntity field.
     */
    public UserInfoEntity getAuthor() {
        return userInfoEntity;
    }

    public String getContent() {
        return content;
    }

    public int getHotTotal() {
        return hotTotal;
    }

    public String getMangaAuthor() {
        return mangaAuthor;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getMangaType() {
        return mangaType;
    }

    public void setAuthor(UserInfoEntity author) {
        this.userInfoEntity = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHotTotal(int hotTotal) {
        this.hotTotal = hotTotal;
    }

    public void setMangaAuthor(String mangaAuthor) {
        this.mangaAuthor = mangaAuthor;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setMangaType(String mangaType) {
        this.mangaType = mangaType;
    }
}
