/*
 * Declares no fields beyond its serialVersionUID, so an instance carries no data.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer to binding a third-party account; success is told by the status alone.
 */
public class BindAccountBean implements Serializable {

    private static final long serialVersionUID = -1422505639802906731L;
}
