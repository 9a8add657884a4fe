/*
 * Holds one row of the classify list table for the DAO to read and bind, with one accessor pair
 * per column and no logic of its own.
 */
package com.soltetia.cartoon.module.save.greendao.bean;

/**
 * One row of the greenDAO table "classify_list_table". The columns, their order and the full constructor
 * follow ClassifyListTableBeanDao (readEntity, bindValues); a new instance has no id until it is inserted.
 */
public class ClassifyListTableBean {

    private Long id;
    private int listLabel;
    private int listLabelId;
    private int listSort;
    /**
     * The JSON is stored as an opaque string and never parsed here.
     */
    private String listJson;

    /**
     * All four int-like arguments follow the id in DAO column order, and because three share the
     * type int, swapping two of them would still compile.
     */
    public ClassifyListTableBean(Long id, int listLabel, int listLabelId, int listSort,
            String listJson) {
        this.id = id;
        this.listLabel = listLabel;
        this.listLabelId = listLabelId;
        this.listSort = listSort;
        this.listJson = listJson;
    }

    /**
     * Leaves the id null, the int columns 0 and listJson null until they are set.
     */
    public ClassifyListTableBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getListLabel() {
        return listLabel;
    }

    public void setListLabel(int listLabel) {
        this.listLabel = listLabel;
    }

    public int getListLabelId() {
        return listLabelId;
    }

    public void setListLabelId(int listLabelId) {
        this.listLabelId = listLabelId;
    }

    public int getListSort() {
        return listSort;
    }

    public void setListSort(int listSort) {
        this.listSort = listSort;
    }

    public String getListJson() {
        return listJson;
    }

    public void setListJson(String listJson) {
        this.listJson = listJson;
    }
}
