/*
 * Serializable reply holding a success code, a message and an area code, each reached through a
 * plain getter and setter.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * isSuccess is 1 on success; mes is the server's message.
 */
public class GetForgotPasswordBean implements Serializable {

    private static final long serialVersionUID = -1140325449302518046L;
    /**
     * An int rather than a boolean. It defaults to 0, so an unset reply never reads as 1.
     */
    private int isSuccess;
    private String mes;
    private String areaCode;

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getMes() {
        return mes;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
