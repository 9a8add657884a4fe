/*
 * Flattens one game list item from either a GameCommonItemBean or a RecommendedGiftBean into a
 * single serializable object that other code reads through getters and changes through setters.
 * Both constructors copy field by field. They pass every copied string through
 * StringUtils.nullToEmpty but store the tag list as returned. A null bean leaves every field at
 * its initializer. GameDownloadEntity builds its download state from an instance of this class by
 * reading id, icon, name, download path, package name and install flag.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.GameCommonItemBean;
import com.soltetia.cartoon.bean.RecommendedGiftBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：游戏铺
 */

public class GameCommonItemEntity implements Serializable {

    /**
     * Fixed serialization id: changing it stops copies written with the current value from
     * deserializing.
     */
    private static final long serialVersionUID = -8128925214562736672L;
    /**
     * These string fields start with an initializer, so an object built with no bean or a null
     * bean still gives non-null values from their getters. apkIsInstalled and jumpUrl have no
     * initializer and start as null.
     */
    private String id = "";
    private String name = "";
    private String icon = "";
    private String intro = "";
    /**
     * Neither constructor sets classify; only setClassify changes it after construction.
     */
    private String classify = "";
    /**
     * Kept as the reference returned by the bean's getTag, with no null normalization. It can
     * therefore be null even when every string field is non-null.
     */
    private List<String> tag;
    /**
     * Plain ints are copied straight from the bean with no conversion, so 0 is what both a null
     * bean and the no-arg constructor leave.
     */
    private int joinNum;
    private String downPath = "";
    private String packageName = "";
    private String apkIsInstalled;//apk是否已安装
    private String label = "";
    private int jumpType;//跳转类型
    private String jumpUrl;//跳转地址

    /**
     * Copies every field except classify; joinNum and jumpType are ints and are taken unchanged.
     */
    public GameCommonItemEntity(GameCommonItemBean gameCommonItemBean) {
        if (null != gameCommonItemBean) {
            this.id = StringUtils.nullToEmpty(gameCommonItemBean.getId());
            this.name = StringUtils.nullToEmpty(gameCommonItemBean.getName());
            this.icon = StringUtils.nullToEmpty(gameCommonItemBean.getIcon());
            this.intro = StringUtils.nullToEmpty(gameCommonItemBean.getIntro());
            this.tag = gameCommonItemBean.getTag();
            this.joinNum = gameCommonItemBean.getJoinNum();
            this.downPath = StringUtils.nullToEmpty(gameCommonItemBean.getDownPath());
            this.packageName = StringUtils.nullToEmpty(gameCommonItemBean.getPackageName());
            this.label = StringUtils.nullToEmpty(gameCommonItemBean.getLabel());
            this.apkIsInstalled = StringUtils.nullToEmpty(gameCommonItemBean.getApkIsInstalled());
            this.jumpType = gameCommonItemBean.getJumpType();
            this.jumpUrl = StringUtils.nullToEmpty(gameCommonItemBean.getJumpUrl());
        }
    }

    /**
     * Unlike the GameCommonItemBean constructor, this one sets neither label nor apkIsInstalled.
     * label keeps its initializer and apkIsInstalled stays null, which GameDownloadEntity then
     * copies as null.
     */
    public GameCommonItemEntity(RecommendedGiftBean gameCommonItemBean) {
        if (null != gameCommonItemBean) {
            this.id = StringUtils.nullToEmpty(gameCommonItemBean.getId());
            this.name = StringUtils.nullToEmpty(gameCommonItemBean.getName());
            this.icon = StringUtils.nullToEmpty(gameCommonItemBean.getIcon());
            this.intro = StringUtils.nullToEmpty(gameCommonItemBean.getIntro());
            this.tag = gameCommonItemBean.getTag();
            this.packageName = StringUtils.nullToEmpty(gameCommonItemBean.getPackageName());
            this.downPath = StringUtils.nullToEmpty(gameCommonItemBean.getDownPath());
            this.joinNum = gameCommonItemBean.getJoinNum();
            this.jumpType = gameCommonItemBean.getJumpType();
            this.jumpUrl = StringUtils.nullToEmpty(gameCommonItemBean.getJumpUrl());
        }
    }

    public String getApkIsInstalled() {
        return apkIsInstalled;
    }

    public String getClassify() {
        return classify;
    }

    public String getDownPath() {
        return downPath;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Returns the stored reference, so a caller that edits the returned list edits this object's
     * tags.
     */
    public List<String> getTag() {
        return tag;
    }

    /**
     * Lets callers record install state after construction, which matters most for objects built
     * from a RecommendedGiftBean, where the constructor leaves this field null.
     */
    public void setApkIsInstalled(String apkIsInstalled) {
        this.apkIsInstalled = apkIsInstalled;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    /**
     * Leaves every field at its initializer, for code that fills the object through setters.
     */
    public GameCommonItemEntity() {

    }
}
