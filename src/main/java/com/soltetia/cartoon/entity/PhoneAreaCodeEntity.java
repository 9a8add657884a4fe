/*
 * Wraps a PhoneAreaCodeBean as a serializable area-code entry with a code, a name, a name index
 * and a group title. The constructor copies the first three from the bean. groupTitle is never set
 * there and must be filled in by the caller through setGroupTitle.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.PhoneAreaCodeBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 国家区号Entity
 */
public class PhoneAreaCodeEntity implements Serializable {
    /** 国家代码 */
    private String areaCode;
    /** 国家名称 */
    private String areaName;
    /** 名称首字母 */
    private String nameIndex;
    /** 前端需要显示的分组名称 */
    private String groupTitle;

    public PhoneAreaCodeEntity() {}

    /**
     * A null bean leaves all four fields null; otherwise each copied string passes through
     * StringUtils.nullToEmpty.
     */
    public PhoneAreaCodeEntity(PhoneAreaCodeBean phoneAreaCodeBean) {
        super();
        if (phoneAreaCodeBean != null) {
            this.areaCode = StringUtils.nullToEmpty(phoneAreaCodeBean.getAreaCode());
            this.areaName = StringUtils.nullToEmpty(phoneAreaCodeBean.getAreaName());
            this.nameIndex = StringUtils.nullToEmpty(phoneAreaCodeBean.getNameIndex());
        }
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getNameIndex() {
        return nameIndex;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * The only way groupTitle gets a value.
     */
    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setNameIndex(String nameIndex) {
        this.nameIndex = nameIndex;
    }
}
