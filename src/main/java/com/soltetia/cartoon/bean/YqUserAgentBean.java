/*
 * Gathers device, app and source details into one serializable, cloneable value, read and written
 * through plain getters and setters. clone gives a separate copy that can be changed without
 * touching the instance it came from, and toString prints every field, quoting the string ones.
 * Nothing here checks or fills a field. Any field left unset stays null, except os, at and st,
 * which start at the defaults shown.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class YqUserAgentBean implements Serializable, Cloneable {
    private static final long serialVersionUID = 5968765000244175923L;
    private String ln;//设备语言
    private String cy;//时区
    private String le;//经纬度
    private int os = 1;//操作系统
    private String ov;//操作系统版本
    private String av;//app版本
    private int at = -1;//APP内打开来源
    private String di;//设备id
    private String rn;//竖屏多少*横屏多少
    private String cl;//当前副来源
    private String fcl;//首来源
    private String fut;//首来源时间
    private String lut;//末来源时间
    private String pi;//容器id
    private String pt;//容器type
    private String dm;//设备名称或者型号
    private int st = 0;
    private String ft;

    /**
     * super.clone makes a field-by-field copy. Every field is either an int or an immutable
     * String, so the copy shares nothing that can change, and setters called on one instance never
     * show up in the other. Because the class implements Cloneable, super.clone does not throw
     * here, but callers still have to handle the declared exception.
     */
    @Override
    public YqUserAgentBean clone() throws CloneNotSupportedException {
        return (YqUserAgentBean) super.clone();
    }

    public int getAt() {
        return at;
    }

    public String getAv() {
        return av;
    }

    public String getCl() {
        return cl;
    }

    public String getCy() {
        return cy;
    }

    public String getDi() {
        return di;
    }

    public String getDm() {
        return dm;
    }

    public String getFcl() {
        return fcl;
    }

    public String getFt() {
        return ft;
    }

    public String getFut() {
        return fut;
    }

    public String getLe() {
        return le;
    }

    public String getLn() {
        return ln;
    }

    public String getLut() {
        return lut;
    }

    public int getOs() {
        return os;
    }

    public String getOv() {
        return ov;
    }

    public String getPi() {
        return pi;
    }

    public String getPt() {
        return pt;
    }

    public String getRn() {
        return rn;
    }

    public int getSt() {
        return st;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setCl(String cl) {
        this.cl = cl;
    }

    public void setCy(String cy) {
        this.cy = cy;
    }

    public void setDi(String di) {
        this.di = di;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public void setFcl(String fcl) {
        this.fcl = fcl;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public void setFut(String fut) {
        this.fut = fut;
    }

    public void setLe(String le) {
        this.le = le;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    public void setLut(String lut) {
        this.lut = lut;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public void setSt(int st) {
        this.st = st;
    }

    @Override
    public String toString() {
        // Prints all eighteen fields in declaration order. The device id and the latitude and
        // longitude are among them, so logging this string writes those values into the log.
        return "YqUserAgentBean{" +
                "ln='" + ln + '\'' +
                ", cy='" + cy + '\'' +
                ", le='" + le + '\'' +
                ", os=" + os +
                ", ov='" + ov + '\'' +
                ", av='" + av + '\'' +
                ", at=" + at +
                ", di='" + di + '\'' +
                ", rn='" + rn + '\'' +
                ", cl='" + cl + '\'' +
                ", fcl='" + fcl + '\'' +
                ", fut='" + fut + '\'' +
                ", lut='" + lut + '\'' +
                ", pi='" + pi + '\'' +
                ", pt='" + pt + '\'' +
                ", dm='" + dm + '\'' +
                ", st=" + st +
                ", ft='" + ft + '\'' +
                '}';
    }
}
