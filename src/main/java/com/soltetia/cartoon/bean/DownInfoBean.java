/*
 * Has no fields, so an instance carries nothing beyond its type when serialized.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * Download info kept with a chapter's download address; stored as it came.
 */
public class DownInfoBean implements Serializable {

    private static final long serialVersionUID = -2711314889182058394L;
}
