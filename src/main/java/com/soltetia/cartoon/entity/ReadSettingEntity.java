/*
 * Stores one settings row: an int label, an int content, an on/off switch flag and an int display
 * type for a more button, each read and replaced through getters and setters.
 */
package com.soltetia.cartoon.entity;

import java.io.Serializable;

/**
 * 设置实体
 */
public class ReadSettingEntity implements Serializable {

    private static final long serialVersionUID = 100892364920973803L;

    /**
     * 标题
     */
    private int label = -1;

    /**
     * 描述
     */
    private int content;

    /**
     * true时开，false时是关
     */
    private boolean switchEnabled = true;
    
    /**
     * 更多按钮的显示类型
     */
    private int moreType = 1;

    public int getContent() {
        return content;
    }

    /**
     * label defaults to -1 until setLabel is called.
     */
    public int getLabel() {
        return label;
    }

    public int getMoreType() {
        return moreType;
    }

    /**
     * Reads switchEnabled, which starts as true. Its setter is named setIsSwitch, not setSwitch.
     */
    public boolean isSwitch() {
        return switchEnabled;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public void setIsSwitch(boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setMoreType(int moreType) {
        this.moreType = moreType;
    }

}
