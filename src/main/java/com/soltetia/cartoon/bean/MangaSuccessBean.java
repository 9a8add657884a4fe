/*
 * Declares no fields of its own, so every instance carries no data.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer of the manga rating request; the app reads nothing from it.
 */
public class MangaSuccessBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
