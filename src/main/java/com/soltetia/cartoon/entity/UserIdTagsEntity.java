/*
 * Holds one user identity tag as serializable data: its text plus background and text colour
 * strings. Values are copied from a UserIdTagsBean through StringUtils.nonNull, or stay null when
 * no bean is given.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.UserIdTagsBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

public class UserIdTagsEntity implements Serializable {
    private static final long serialVersionUID = -6263950486826524073L;

    /**
     内容
     */
    private String content;

    /**
     背景颜色
     */
    private String bgcolor;

    /**
     文本颜色
     */
    private String textcolor;

    public UserIdTagsEntity() {
    }

    /**
     * A null bean returns early and all three fields stay null. TopicEntity and UserInfoEntity
     * call this once per tag bean when building their tag lists.
     */
    public UserIdTagsEntity(UserIdTagsBean bean) {
        if (bean == null) {
            return;
        }
        this.content = StringUtils.nonNull(bean.getContent());
        this.bgcolor = StringUtils.nonNull(bean.getBgcolor());
        this.textcolor = StringUtils.nonNull(bean.getTextcolor());
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public String getContent() {
        return content;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }
}
