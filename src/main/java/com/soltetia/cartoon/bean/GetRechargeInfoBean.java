/*
 * Holds recharge options for one area, a business name, area id, country code, language and a list
 * of RechargeInfoBean channels, as plain fields with getters and setters and no logic.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Declares no serialVersionUID, so the serialization runtime computes one from the class's members
 * and any change to them alters it.
 */
public class GetRechargeInfoBean implements Serializable{

    private String bizName;

    private int areaId;

    private String countryCode;

    private String language;

    /**
     * Typed as List rather than ArrayList, so any List implementation can be set; it is null until
     * set.
     */
    private List<RechargeInfoBean> channels;

    public int getAreaId() {
        return areaId;
    }

    public String getBizName() {
        return bizName;
    }

    public List<RechargeInfoBean> getChannels() {
        return channels;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setChannels(List<RechargeInfoBean> channels) {
        this.channels = channels;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
