/*
 * Holds only the int status returned after automatic payment for a manga is switched; it reads 0
 * until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer of switching automatic payment for a manga; status is the new setting.
 */
public class ModifyMangaAutoPayedBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
