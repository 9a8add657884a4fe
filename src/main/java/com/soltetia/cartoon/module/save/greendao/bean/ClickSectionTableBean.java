/*
 * Holds one row recording a chapter click for the DAO, keyed by manga and section id, with the
 * click time kept as text. setClickTime is a second name for writing the same time column.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "click_section_table". The columns, their order and the full constructor
 * follow ClickSectionTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class ClickSectionTableBean {

    private Long id;
    private int mangaId;
    private int sectionId;
    /**
     * A string column; no time format is imposed by this class.
     */
    private String sectionClickTime;

    public ClickSectionTableBean(Long id, int mangaId, int sectionId, String sectionClickTime) {
        this.id = id;
        this.mangaId = mangaId;
        this.sectionId = sectionId;
        this.sectionClickTime = sectionClickTime;
    }

    /**
     * Fields stay at their defaults: null id, 0 ids, null time.
     */
    public ClickSectionTableBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionClickTime() {
        return sectionClickTime;
    }

    public void setSectionClickTime(String sectionClickTime) {
        this.sectionClickTime = sectionClickTime;
    }

    /** Same column as sectionClickTime (SECTIONCLICKTIME). */
    public void setClickTime(String clickTime) {
        // There is no getClickTime; read the value back with getSectionClickTime.
        this.sectionClickTime = clickTime;
    }
}
