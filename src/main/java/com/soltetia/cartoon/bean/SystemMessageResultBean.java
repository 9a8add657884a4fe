/*
 * One system message with id, content, send time and sender; sendTime is a plain String that is
 * never parsed here.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class SystemMessageResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String sendTime;
    /**
     * The sender is a UserInfoBean held by reference and null until set, so display code checks it
     * before reading the name.
     */
    private UserInfoBean sender;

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

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public UserInfoBean getSender() {
        return sender;
    }

    public void setSender(UserInfoBean sender) {
        this.sender = sender;
    }
}
