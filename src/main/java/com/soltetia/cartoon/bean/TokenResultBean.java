/*
 * Stores the two token parts separately and leaves joining them with a space to callers. For
 * example, with scheme "A" and parameter "b", the sent text is "A b".
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Access token: scheme and parameter, sent as "scheme parameter".
 */
public class TokenResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String scheme;
    private String parameter;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
