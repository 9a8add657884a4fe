/*
 * Holds one row of the cache table as plain fields that the greenDAO DAO fills from a cursor and
 * binds back. Besides the raw column accessors it offers getMangaId and getContent, read-only
 * views of the JSONID and JSONVALUE columns, so callers using those names share the same values.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "cache_table". The columns, their order and the full constructor
 * follow CacheTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class CacheTableBean {

    private Long id;
    private int userId;
    private int jsonType;
    private int jsonId;
    /**
     * The save time is kept as text; this class neither parses nor checks its format.
     */
    private String jsonSaveTime;
    private String jsonValue;

    public CacheTableBean(Long id, int userId, int jsonType, int jsonId, String jsonSaveTime,
            String jsonValue) {
        this.id = id;
        this.userId = userId;
        this.jsonType = jsonType;
        this.jsonId = jsonId;
        this.jsonSaveTime = jsonSaveTime;
        this.jsonValue = jsonValue;
    }

    public CacheTableBean() {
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

    public int getJsonType() {
        return jsonType;
    }

    public void setJsonType(int jsonType) {
        this.jsonType = jsonType;
    }

    public int getJsonId() {
        return jsonId;
    }

    public void setJsonId(int jsonId) {
        this.jsonId = jsonId;
    }

    public String getJsonSaveTime() {
        return jsonSaveTime;
    }

    public void setJsonSaveTime(String jsonSaveTime) {
        this.jsonSaveTime = jsonSaveTime;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    /** The manga id of a cache row is kept in JSONID (SaveCacheManager's MangaId column). */
    public int getMangaId() {
        // There is no matching setter; writing the manga id goes through setJsonId.
        return jsonId;
    }

    /** The cached JSON content is kept in JSONVALUE (SaveCacheManager's Content column). */
    public String getContent() {
        // No setter by this name; setJsonValue changes what getContent returns.
        return jsonValue;
    }
}
