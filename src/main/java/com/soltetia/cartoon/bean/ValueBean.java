/*
 * Serializable holder of one flag, canConsume, read and written through a plain getter and setter.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ValueBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean canConsume;

    public boolean isCanConsume() {
        return canConsume;
    }

    public void setCanConsume(boolean canConsume) {
        this.canConsume = canConsume;
    }
}
