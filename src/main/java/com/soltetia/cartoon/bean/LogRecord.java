/*
 * Holds one set of client and environment details as strings, with a getter and setter each and no
 * validation. These are app version, carrier, client and server IPs, device, language, network
 * type, resolution, system and time.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class LogRecord implements Serializable{
    private static final long serialVersionUID = -1101206395494082706L;
    /**
     * Field names mix underscores (app_ver, client_ip, server_ip) with camelCase (netType). The
     * accessors repeat each spelling, as getApp_ver and setClient_ip, so renaming a field means
     * renaming its accessor pair too.
     */
    private String app_ver;
    private String carrier;
    private String client_ip;
    private String device;
    private String language;
    private String netType;
    private String resolution;
    private String server_ip;
    private String system;
    /**
     * Kept as raw text; unlike JsonBean, nothing here parses it into a number.
     */
    private String time;

    public String getApp_ver() {
        return app_ver;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public String getDevice() {
        return device;
    }

    public String getLanguage() {
        return language;
    }

    public String getNetType() {
        return netType;
    }

    public String getResolution() {
        return resolution;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public String getSystem() {
        return system;
    }

    public String getTime() {
        return time;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
