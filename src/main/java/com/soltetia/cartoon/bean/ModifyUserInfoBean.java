/*
 * Holds the result of a profile update: the numeric user id and the address of the head image.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class ModifyUserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Numeric here, while MyCommentUserBean keeps a string id beside an int one.
     */
    private int userId;
    private String headimageUrl;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHeadimageUrl() {
        return headimageUrl;
    }

    public void setHeadimageUrl(String headimageUrl) {
        this.headimageUrl = headimageUrl;
    }
}
