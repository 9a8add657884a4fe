/*
 * Holds one game item: id, name, icon, intro, tags, a join count, a download path and package
 * name, a label, the install state text and a jump type with its URL. All members are plain
 * accessors that store and return values unchanged.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GameCommonItemBean implements Serializable {

    private static final long serialVersionUID = 2566664574446963303L;
    private String id;
    private String name;
    private String icon;
    private String intro;
    private ArrayList<String> tag;
    private int joinNum;
    /**
     * downPath and packageName are kept apart, and nothing here ties the package to the file at
     * downPath.
     */
    private String downPath;
    private String packageName;
    private String label;
    /**
     * Install state of the apk as text; the app writes "3" and "4" itself.
     */
    private String apkIsInstalled;
    /**
     * An int code paired with jumpUrl as its target; no values are defined or checked here.
     */
    private int jumpType;
    private String jumpUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }

    public ArrayList<String> getTag() {
        return tag;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public String getDownPath() {
        return downPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the text last set, including "3" or "4" once the app writes them, so compare it with
     * equals() rather than ==.
     */
    public String getApkIsInstalled() {
        return apkIsInstalled;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setTag(ArrayList<String> tag) {
        this.tag = tag;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Accepts any String or null; nothing here limits the value.
     */
    public void setApkIsInstalled(String apkIsInstalled) {
        this.apkIsInstalled = apkIsInstalled;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
