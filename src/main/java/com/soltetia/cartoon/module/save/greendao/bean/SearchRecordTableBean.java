/*
 * Holds one search: the text that was searched and a time as a long. getContent and setContent are
 * second names for searchRecord, and setSearchTime writes time, so setContent("abc") followed by
 * getSearchRecord() returns "abc".
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "search_record_table". The columns, their order and the full constructor
 * follow SearchRecordTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class SearchRecordTableBean {

    private Long id;
    /**
     * Primitive long, so it reads 0 until setTime or setSearchTime is called.
     */
    private long time;
    private String searchRecord;

    public SearchRecordTableBean(Long id, long time, String searchRecord) {
        this.id = id;
        this.time = time;
        this.searchRecord = searchRecord;
    }

    public SearchRecordTableBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSearchRecord() {
        return searchRecord;
    }

    public void setSearchRecord(String searchRecord) {
        this.searchRecord = searchRecord;
    }

    /** The searched text, kept in SEARCHRECORD. */
    public String getContent() {
        return searchRecord;
    }

    public void setContent(String content) {
        this.searchRecord = content;
    }

    /** The search time in milliseconds, kept in TIME. */
    public void setSearchTime(long searchTime) {
        // There is no getSearchTime, so read this value back with getTime().
        this.time = searchTime;
    }
}
