/*
 * Carries a user's VIP fields as a serializable value object, with getters, setters and a toString
 * for logging. No field is checked or derived from another, so whatever the int flags mean is
 * decided by the code that fills them.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class VipBean implements Serializable {
    private static final long serialVersionUID = -7944098784235665107L;
    private int isVip;
    private int vipLevel;
    private int vipStatus;
    private int vipTag;
    /**
     * Kept as the raw string it was given; nothing here parses it or compares it with the current
     * time.
     */
    private String vipExpiredTime;

    public int getIsVip() {
        return isVip;
    }

    public String getVipExpiredTime() {
        return vipExpiredTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public int getVipTag() {
        return vipTag;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setVipExpiredTime(String vipExpiredTime) {
        this.vipExpiredTime = vipExpiredTime;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public void setVipTag(int vipTag) {
        this.vipTag = vipTag;
    }

    @Override
    public String toString() {
        return "VipBean{" +
                "isVip=" + isVip +
                ", vipLevel=" + vipLevel +
                ", vipStatus=" + vipStatus +
                ", vipTag=" + vipTag +
                ", vipExpiredTime='" + vipExpiredTime + '\'' +
                '}';
    }
}
