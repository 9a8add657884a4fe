/*
 * Holds one book-list entry (title, content, image URL and id) converted from
 * GetBookListBean.Book. Strings pass through StringUtils.safeString, and a null book leaves every
 * field at its default.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GetBookListBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class BookSetEntity implements Serializable {

    private static final long serialVersionUID = -395855310555113241L;
    private String content;
    private int id;
    private String imageUrl;
    private String title;

    public BookSetEntity() {
    }

    /**
     * A null book returns early: the strings stay null and id stays 0, which is the same id a book
     * with id 0 would give.
     */
    public BookSetEntity(GetBookListBean.Book book) {
        if(book == null) {
            return;
        }
        this.title = StringUtils.safeString(book.getTitle());
        this.content = StringUtils.safeString(book.getContent());
        this.imageUrl = StringUtils.safeString(book.getImageUrl());
        // The id is copied as-is. Only the three strings go through safeString.
        this.id = book.getId();
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
