/*
 * Records that a user read one section of a manga, as the triple userId, mangaId and sectionId
 * plus a generated id. It holds no counter field of its own, and nothing here stops the same
 * triple from being stored twice.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "section_read_count_table". The columns, their order and the full constructor
 * follow SectionReadCountTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class SectionReadCountEntity {

    private Long id;
    private int userId;
    private int mangaId;
    private int sectionId;

    /**
     * All three ids are ints of the same type, so passing them in the wrong order compiles but
     * stores a different triple.
     */
    public SectionReadCountEntity(Long id, int userId, int mangaId, int sectionId) {
        this.id = id;
        this.userId = userId;
        this.mangaId = mangaId;
        this.sectionId = sectionId;
    }

    public SectionReadCountEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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
}
