/*
 * Holds a single head image url string, stored as given and null until set.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class UploadHeadBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String headimageUrl;

    public String getHeadimageUrl() {
        return headimageUrl;
    }

    public void setHeadimageUrl(String headimageUrl) {
        this.headimageUrl = headimageUrl;
    }
}
