/*
 * Serializable bean naming one browser app that a web payment may be handed to. packageName and
 * className together identify the component, and the fixed serialVersionUID keeps serialized
 * copies readable as long as the fields stay the same.
 */
package com.melsavex.pay.webpay;

import java.io.Serializable;

/**
 * A browser app allowed to open a web payment: its display name and the component to launch.
 */
public class Browser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String packageName;
    private String className;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
