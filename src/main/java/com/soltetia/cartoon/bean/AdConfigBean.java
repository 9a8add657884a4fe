/*
 * Holds one int setting, isTimelyLoadStartAd, through a plain getter and setter. It is
 * serializable under a fixed version id, and the int stays 0 until the setter is called.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Ad settings of the global config.
 */
public class AdConfigBean implements Serializable {

    /**
     * The explicit version id keeps stored instances readable as long as the fields change only in
     * compatible ways.
     */
    private static final long serialVersionUID = -3096829914757836550L;
    private int isTimelyLoadStartAd;

    public int getIsTimelyLoadStartAd() {
        return isTimelyLoadStartAd;
    }

    public void setIsTimelyLoadStartAd(int isTimelyLoadStartAd) {
        this.isTimelyLoadStartAd = isTimelyLoadStartAd;
    }
}
