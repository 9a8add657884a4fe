/*
 * Stores a JSON text under an int key and an int id, with its save time kept as text. Two pairs of
 * accessors share the same fields: setJsonStr("{}") followed by getJsonValue() returns "{}", and
 * setTime and getJsonSaveTime work on one field in the same way.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "json_table". The columns, their order and the full constructor
 * follow JsonTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class JsonTableBean {

    private Long id;
    /**
     * Both ints default to 0 under the no-argument constructor, so a 0 key or id may mean "unset".
     */
    private int jsonKey;
    private int jsonId;
    /**
     * Kept as a String, not a number, so comparing save times needs parsing.
     */
    private String jsonSaveTime;
    private String jsonValue;

    public JsonTableBean(Long id, int jsonKey, int jsonId, String jsonSaveTime, String jsonValue) {
        this.id = id;
        this.jsonKey = jsonKey;
        this.jsonId = jsonId;
        this.jsonSaveTime = jsonSaveTime;
        this.jsonValue = jsonValue;
    }

    public JsonTableBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getJsonKey() {
        return jsonKey;
    }

    public void setJsonKey(int jsonKey) {
        this.jsonKey = jsonKey;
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

    /** Same column as jsonValue (JSONVALUE). */
    public String getJsonStr() {
        return jsonValue;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonValue = jsonStr;
    }

    /** Same column as jsonSaveTime (JSONSAVETIME). */
    public String getTime() {
        return jsonSaveTime;
    }

    public void setTime(String time) {
        // Writes jsonSaveTime; getJsonSaveTime() returns this value afterwards.
        this.jsonSaveTime = time;
    }
}
