/*
 * Declares no fields, so an instance carries no data beyond its type.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer of the feedback submission; the app reads nothing from it.
 */
public class OpinionBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
