/*
 * Holds only the id and text of the post a like points at, a reduced form of the post beans with
 * just these two fields.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * The post a like refers to.
 */
public class PostBeanInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
