/*
 * Pairs an int user id with a message string. userId reads 0 until set, and the message is stored
 * as given without length or null checks.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class SendCommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userId;
    private String message;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
