/*
 * Holds one read-history sync result: a list of changed entries, a list of removed entries, an
 * entity list, and scalar fields for update type, version, reader id and an isAll flag. It is a
 * field-only bean with no logic, so nothing here merges the changed and removed lists or checks
 * that an entry appears in only one of them.
 */
package com.soltetia.cartoon.bean;

import com.soltetia.cartoon.entity.ReadhistoryInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetReadhistoryBean implements Serializable {

    private static final long serialVersionUID = -4972725764468367634L;

    /**
     * An int flag rather than a boolean; this class gives its values no meaning.
     */
    private int isAll;
    private ArrayList<ReadhistoryInfoBean> changedReadhistoryInfo;
    private ArrayList<ReadhistoryInfoBean> removedReadhistoryInfo;
    private int updateType;
    /**
     * Kept as text; nothing here compares versions.
     */
    private String version;
    private int readerId;

    public ArrayList<ReadhistoryInfoBean> getChangedReadhistoryInfo() {
        return changedReadhistoryInfo;
    }

    public int getIsAll() {
        return isAll;
    }

    public int getReaderId() {
        return readerId;
    }


    /**
     * Returns the ReadhistoryInfoEntity list, whose element type differs from the two
     * ReadhistoryInfoBean lists; nothing here converts between them.
     */
    public ArrayList<ReadhistoryInfoEntity> getReadhistoryInfoEntityArr() {
        return readhistoryInfoEntityArr;
    }

    /**
     * Declared after its getter; field order has no effect in Java, and the field is null until
     * set.
     */
    private ArrayList<ReadhistoryInfoEntity> readhistoryInfoEntityArr;


    public ArrayList<ReadhistoryInfoBean> getRemovedReadhistoryInfo() {
        return removedReadhistoryInfo;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getVersion() {
        return version;
    }


    public void setChangedReadhistoryInfo(ArrayList<ReadhistoryInfoBean> changedReadhistoryInfo) {
        this.changedReadhistoryInfo = changedReadhistoryInfo;
    }

    public void setIsAll(int isAll) {
        this.isAll = isAll;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    public void setReadhistoryInfoEntityArr(ArrayList<ReadhistoryInfoEntity> readhistoryInfoEntityArr) {
        this.readhistoryInfoEntityArr = readhistoryInfoEntityArr;
    }

    public void setRemovedReadhistoryInfo(ArrayList<ReadhistoryInfoBean> removedReadhistoryInfo) {
        this.removedReadhistoryInfo = removedReadhistoryInfo;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
