/*
 * Wraps a lookup result as a status code and an IpTaoBaoBean payload. An unset bean reads code 0
 * with data still null, so a caller seeing code 0 should still guard against null data.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * code 0 means data holds the place found for the IP.
 */
public class GetIpTaoBaoBean implements Serializable {

    private static final long serialVersionUID = -1891005238185090928L;
    private int code;
    private IpTaoBaoBean data;

    public int getCode() {
        return code;
    }

    public IpTaoBaoBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(IpTaoBaoBean data) {
        this.data = data;
    }
}
