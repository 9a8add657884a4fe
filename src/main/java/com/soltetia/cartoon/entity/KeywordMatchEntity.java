/*
 * Holds one manga matched by a search keyword, built from a KeywordMatchBean together with the
 * keyword text the caller passes in. The constructor copies the manga's id, name, author, section
 * type, finished flag and an HTML form of the name, and stores the keyword beside them. A null
 * bean returns before anything is set, so the keyword is dropped as well.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.KeywordMatchBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class KeywordMatchEntity implements Serializable {
    private static final long serialVersionUID = 5496910746410814067L;

    private int mangaId;
    private String mangaName;
    private String  mangaAuthor;
    private int  mangaSectionType;
    private int  mangaIsOver;
    /**
     * A second form of the name taken from the bean, kept next to the plain mangaName.
     */
    private String  mangaNameHtml;
    /**
     * Not read from the bean. It comes from the caller as the second constructor argument.
     */
    private String keywords;

    public KeywordMatchEntity(){

    }

    /**
     * Strings pass through StringUtils.safeString, including the caller's keywords, and the int
     * fields are copied directly.
     */
    public KeywordMatchEntity(KeywordMatchBean bean,String keywords){
        if(bean == null){
            return;
        }

        mangaId = bean.getMangaId();
        mangaName = StringUtils.safeString(bean.getMangaName());
        mangaAuthor = StringUtils.safeString(bean.getMangaAuthor());
        mangaSectionType = bean.getMangaSectionType();
        mangaIsOver = bean.getMangaIsOver();
        mangaNameHtml = StringUtils.safeString(bean.getMangaNameHtml());
        this.keywords = StringUtils.safeString(keywords);
    }

    public String getKeywords() {
        return keywords;
    }

    public String getMangaAuthor() {
        return mangaAuthor;
    }

    public int getMangaId() {
        return mangaId;
    }

    public int getMangaIsOver() {
        return mangaIsOver;
    }

    public String getMangaName() {
        return mangaName;
    }

    public String getMangaNameHtml() {
        return mangaNameHtml;
    }

    public int getMangaSectionType() {
        return mangaSectionType;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setMangaAuthor(String mangaAuthor) {
        this.mangaAuthor = mangaAuthor;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public void setMangaIsOver(int mangaIsOver) {
        this.mangaIsOver = mangaIsOver;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public void setMangaNameHtml(String mangaNameHtml) {
        this.mangaNameHtml = mangaNameHtml;
    }

    public void setMangaSectionType(int mangaSectionType) {
        this.mangaSectionType = mangaSectionType;
    }
}
