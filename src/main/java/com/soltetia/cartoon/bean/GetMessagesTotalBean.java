/*
 * Holds three separate int counts, for person messages, system messages and new followers. They
 * are not summed here, so a caller wanting one overall number adds them itself, for example 2 + 5
 * + 1 = 8. Each count reads 0 when unset.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GetMessagesTotalBean implements Serializable {

    private static final long serialVersionUID = 8168723281909398076L;
    private int personMessageTotal;
    private int sysMessageTotal;
    private int newFollowerTotal;

    public int getPersonMessageTotal() {
        return personMessageTotal;
    }

    public int getSysMessageTotal() {
        return sysMessageTotal;
    }

    public int getNewFollowerTotal() {
        return newFollowerTotal;
    }

    public void setPersonMessageTotal(int personMessageTotal) {
        this.personMessageTotal = personMessageTotal;
    }

    public void setSysMessageTotal(int sysMessageTotal) {
        this.sysMessageTotal = sysMessageTotal;
    }

    public void setNewFollowerTotal(int newFollowerTotal) {
        this.newFollowerTotal = newFollowerTotal;
    }
}
