/*
 * Holds the settings for one CircleCreateView row. CircleCreateView.isReady reads itemType to
 * choose a layout case and reads the other fields only as that case needs. Several string fields
 * act as switches: labelType "circleLabel", mangeContentType "circleRelevance" or any non-empty
 * value, and non-empty introText or linkTarget turn on extra content or tap handling.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

import java.util.ArrayList;

/**
 * 圈子信息编辑：数据结构
 */
public class CircleCreateViewDescriptor implements BaseMarker {
    /**
     * Drawable resource id drawn left of the label.
     */
    private int iconRes; //左侧图标,没有则为-1
    private String label; //左侧标题
    private String value; //编辑框值,如：圈子名称
    /**
     * Key under which CircleIntroducedLabel stores this row's view; for EDITTEXT rows, position 3
     * also hides the divider.
     */
    private int position; //圈子编辑列表位置
    private String hint; //编辑框提示
    /**
     * Compared by identity in isReady; null matches no branch, so only the label and icon are set.
     */
    private CircleCreateItem itemType; //标志，例如：EDITTEXT --编辑后显示的是edittext ,LABEL--显示标签
    private ArrayList<String> labels;//标签集合
    /**
     * Compared for an exact match with "circleLabel".
     */
    private String labelType; //标签类型，如 circleLabel
    private ArrayList<String>  mangeContentList; //关联漫画
    private String mangeContentType;
    private String introText;
    private String linkTarget;
    /**
     * Chooses the isReady branch; a constant with no branch there gets only the label and icon.
     */
    public static enum CircleCreateItem {
        NORMAL, //普通文本
        EDITTEXT, //编辑后显示编辑框，圈子名称
        LABEL_CREATE, //选择值页，选标签
        INTRO_CREATE,
        MANGECONTENT_CREATE,
        INTRO_INTRODUCED,//圈子简介
        MANGECONTENT_INTRODUCED,//相关漫画
        EXPRESSION_INTRODUCED,
        MEMBER_INTRODUCED
    }

    public CircleCreateItem getItemType() {
        return itemType;
    }



    public String getLinkTarget() {
        return linkTarget;
    }



    public String getHint() {
        return hint;
    }

    public String getIntroText() {
        return introText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelType() {
        return labelType;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public String getValue() {
        return value;
    }

    public String getMangeContentType() {
        return mangeContentType;
    }

    public ArrayList<String> getMangeContentList() {
        return mangeContentList;
    }

    public void setItemType(CircleCreateItem itemType) {
        this.itemType = itemType;
    }


    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIntroText(String introText) {
        this.introText = introText;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public void setLabels(ArrayList<String> labels) {
        this.labels = labels;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setMangeContentType(String mangeContentType) {
        this.mangeContentType = mangeContentType;
    }

    public void setMangeContentList(ArrayList<String> mangeContentList) {
        this.mangeContentList = mangeContentList;
    }



}
