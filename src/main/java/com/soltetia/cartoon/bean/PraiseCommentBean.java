/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Answer of praising a comment or taking the praise back; the app reads nothing from it.
 */
public class PraiseCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
