/*
 * Holds a manga's catalogue data copied from a MangaInfoBean, plus reading-progress fields that
 * the constructor never fills. Strings pass through StringUtils.safeString, while the ints and the
 * finished flag are copied directly. The progress fields isRead, readSectionAppPage,
 * readSectionPage and sectionId change only through their setters. toString prints the catalogue
 * fields from id through clickTotal, but not intId, over or any progress field.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.MangaInfoBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class MangaInfoEntity implements Serializable{
    private static final long serialVersionUID = -5114418782051846100L;
    /**
     * Starts at -1, not 0, and the bean constructor leaves it there. A new or bean-built entity
     * therefore reports -1 until setIsRead is called.
     */
    private int isRead = -1;
    /**
     * readSectionAppPage, readSectionPage and sectionId stay 0 after bean construction.
     */
    private int readSectionAppPage;
    private int readSectionPage;
    private int sectionId;
    /**
     * A numeric id kept beside the String id. Both are read from the bean separately, and neither
     * is derived from the other.
     */
    private int intId;
    private String id;//漫画id
    private String name;//漫画名称
    private String logo;//封面
    private String author;//作者
    private String types;//类型
    private String description;//简介
    private int clickTotal;//点击数
    private boolean over;//漫画是否已经连载完毕

    public MangaInfoEntity() {

    }

    public MangaInfoEntity(MangaInfoBean bean) {
        if (bean == null) {
            return;
        }

        intId = bean.getIntId();

        id = StringUtils.safeString(bean.getId());

        name = StringUtils.safeString(bean.getName());

        // The logo field is filled from the bean's cover value.
        logo = StringUtils.safeString(bean.getCover());

        author = StringUtils.safeString(bean.getAuthor());

        types = StringUtils.safeString(bean.getTypes());

        description = StringUtils.safeString(bean.getDescription());

        clickTotal = bean.getClickTotal();

        over = bean.isOver();
    }

    public String getAuthor() {
        return author;
    }

    public int getClickTotal() {
        return clickTotal;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getIntId() {
        return intId;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public int getReadSectionAppPage() {
        return readSectionAppPage;
    }

    public int getReadSectionPage() {
        return readSectionPage;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getTypes() {
        return types;
    }

    public boolean isOver() {
        return over;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setClickTotal(int clickTotal) {
        this.clickTotal = clickTotal;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    /**
     * The setter is named setIsOver while the getter is isOver; both use the over field.
     */
    public void setIsOver(boolean isOver) {
        this.over = isOver;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadSectionAppPage(int readSectionAppPage) {
        this.readSectionAppPage = readSectionAppPage;
    }

    public void setReadSectionPage(int readSectionPage) {
        this.readSectionPage = readSectionPage;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    /**
     * String fields appear in single quotes. A null field prints as the text null, which string
     * concatenation produces.
     */
    @Override
    public String toString() {
        return "MangaInfoEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", logo='" + logo + '\'' +
                ", author='" + author + '\'' +
                ", types='" + types + '\'' +
                ", description='" + description + '\'' +
                ", clickTotal=" + clickTotal +
                '}';
    }
}
