/*
 * Holds a country name and a country code from a location lookup; both are plain Strings, null
 * until set, and neither is checked or changed in case.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Location looked up from the device IP.
 */
public class IpTaoBaoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String country;
    private String countryCode;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
