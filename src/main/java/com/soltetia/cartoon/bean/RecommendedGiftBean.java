/*
 * Describes one game entry: text fields, a tag list, an int join count, a jump type with a url and
 * a download path, a package name, and the list of GameGiftItemBean gifts. Every field starts null
 * or 0, and setters store what they receive, so callers check lists and strings before use.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A game of the game centre with its gifts.
 */
public class RecommendedGiftBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String icon;
    private String intro;
    private String classify;
    /**
     * Held as given; getTag returns the same List instance, so changes made through it show here.
     */
    private List<String> tag;
    private int joinNum;
    /**
     * An int code kept without validation. jumpUrl, downPath and packageName are separate fields,
     * so nothing ties a given jumpType to which of them is filled.
     */
    private int jumpType;
    private String jumpUrl;
    private String downPath;
    private String packageName;
    /**
     * Declared as ArrayList rather than List, so a caller of the setter must pass an ArrayList;
     * null until set.
     */
    private ArrayList<GameGiftItemBean> gameGiftItems;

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

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDownPath() {
        return downPath;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public ArrayList<GameGiftItemBean> getGameGiftItems() {
        return gameGiftItems;
    }

    public void setGameGiftItems(ArrayList<GameGiftItemBean> gameGiftItems) {
        this.gameGiftItems = gameGiftItems;
    }
}
