/*
 * Declares no fields beyond its serialVersionUID, so it carries no data of its own.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Barrage settings of the global config; the app reads none of them yet.
 */
public class BarrageConfigBean implements Serializable {

    private static final long serialVersionUID = 5809226703809059369L;
}
