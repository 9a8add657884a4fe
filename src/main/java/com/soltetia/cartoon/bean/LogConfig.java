/*
 * A single int switch with no check of its own. An absent field leaves it at 0, and a value such
 * as 2 is stored as given, so the comparison with 1 happens where it is read.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * The log part of the global config: logs are uploaded only when enableLog is 1.
 */
public class LogConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private int enableLog;

    public int getEnableLog() {
        return enableLog;
    }

    public void setEnableLog(int enableLog) {
        this.enableLog = enableLog;
    }
}
