/*
 * Describes a gift pack with two id fields (id, giftId), two name fields (name, giftName), an
 * intro, an icon and a list of content lines. The bean never copies one of a pair into the other,
 * so which one is filled depends on the payload, and a reader may need to check both.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A gift pack of the game centre.
 */
public class HotGiftItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String giftId;
    private String name;
    private String giftName;
    private String giftIntro;
    private String icon;
    /**
     * A list of text lines, stored and returned by reference; null when absent.
     */
    private ArrayList<String> giftContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftIntro() {
        return giftIntro;
    }

    public void setGiftIntro(String giftIntro) {
        this.giftIntro = giftIntro;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<String> getGiftContent() {
        return giftContent;
    }

    public void setGiftContent(ArrayList<String> giftContent) {
        this.giftContent = giftContent;
    }
}
