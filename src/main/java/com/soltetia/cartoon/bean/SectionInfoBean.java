/*
 * Holds one section's record as a mutable, serializable value. Each field is read and written
 * through a plain getter and setter pair with no checks or derived values, and toString lists
 * every field for logging. The class is marked deprecated, so new code should not start depending
 * on it.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * 备注：章节信息实体
 */
@Deprecated
public class SectionInfoBean implements Serializable {
    /**
     * Fixed so that an instance serialized by one build can still be read back by another, as long
     * as the fields stay compatible. Changing the field set carelessly can break reading objects
     * that were stored earlier.
     */
    private static final long serialVersionUID = 85438749826015264L;
    private int msi;
    private String msn;
    private int min;
    private String mou;
    private int mct;
    private String mcu;
    /**
     * offlineState, isRead and sectionType start at non-zero values, so a freshly built instance
     * differs from all-zero. Code that tests for zero to detect an unset value will not catch
     * these three.
     */
    private int offlineState = 3;//离线缓存状态
    private int isRead = 1;//是否阅读
    private int count;
    private int curCount;
    private int sectionType = 1;//章节类型
    private float imageSize = 0;
    private boolean isSelect = false;//选择状态


    public int getCount() {
        return count;
    }

    public int getCurCount() {
        return curCount;
    }

    public float getImageSize() {
        return imageSize;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getMct() {
        return mct;
    }

    public String getMcu() {
        return mcu;
    }

    public int getMin() {
        return min;
    }

    public String getMou() {
        return mou;
    }

    public int getMsi() {
        return msi;
    }

    public String getMsn() {
        return msn;
    }

    public int getOfflineState() {
        return offlineState;
    }

    public int getSectionType() {
        return sectionType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurCount(int curCount) {
        this.curCount = curCount;
    }

    public void setImageSize(float imageSize) {
        this.imageSize = imageSize;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public void setMct(int mct) {
        this.mct = mct;
    }

    public void setMcu(String mcu) {
        this.mcu = mcu;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMou(String mou) {
        this.mou = mou;
    }

    public void setMsi(int msi) {
        this.msi = msi;
    }

    public void setMsn(String msn) {
        this.msn = msn;
    }

    public void setOfflineState(int offlineState) {
        this.offlineState = offlineState;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as null. The output is
        // meant for reading and cannot reliably be parsed back.
        return "SectionInfoBean{" +
                "msi=" + msi +
                ", msn='" + msn + '\'' +
                ", min=" + min +
                ", mou='" + mou + '\'' +
                ", mct=" + mct +
                ", mcu='" + mcu + '\'' +
                ", offlineState=" + offlineState +
                ", isRead=" + isRead +
                ", count=" + count +
                ", curCount=" + curCount +
                ", sectionType=" + sectionType +
                ", imageSize=" + imageSize +
                ", isSelect=" + isSelect +
                '}';
    }
}
