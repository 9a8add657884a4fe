/*
 * Serializable holder for a time sync result: a UTC text, a timezone number and a long offset,
 * both numbers starting at 0.
 */
package com.soltetia.cartoon.module.sync;

import java.io.Serializable;

public class SyncTimeBean implements Serializable {

    private String utc;
    private int timezone= 0;
    private long offset = 0;

    public long getOffset() {
        return offset;
    }

    /**
     * Accessors use the names stutc and stz for the fields utc and timezone, and toString prints
     * those names too.
     */
    public String getStutc() {
        return utc;
    }

    public int getStz() {
        return timezone;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setStutc(String stutc) {
        this.utc = stutc;
    }

    public void setStz(int stz) {
        this.timezone = stz;
    }

    @Override
    public String toString() {
        return "SyncTimeBean{" +
                "stutc='" + utc + '\'' +
                ", stz=" + timezone +
                ", offset=" + offset +
                '}';
    }
}
