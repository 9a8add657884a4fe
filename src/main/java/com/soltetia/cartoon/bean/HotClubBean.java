/*
 * Holds one club entry of a list: id, name, icon, intro and a message count, all plain properties.
 * id is a String, so compare it with equals rather than ==.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A hot club (game circle) of the game centre.
 */
public class HotClubBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String icon;
    private String intro;
    /**
     * An int count that reads 0 both when the payload gives 0 and when it leaves the field out, so
     * the two cases cannot be told apart.
     */
    private int messageNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }
}
