/*
 * Holds one phone area entry: the code, the area name and an index string.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class PhoneAreaCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A string, not a number, so any leading plus sign or zeros are kept as given.
     */
    private String areaCode;
    private String areaName;
    /**
     * A plain string with no ordering logic here.
     */
    private String nameIndex;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getNameIndex() {
        return nameIndex;
    }

    public void setNameIndex(String nameIndex) {
        this.nameIndex = nameIndex;
    }
}
