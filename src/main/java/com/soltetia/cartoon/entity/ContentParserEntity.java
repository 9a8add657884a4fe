/*
 * Holds one parsed segment of content, copied from a ContentParserBean. What value means depends
 * on type: for a mention it is the user id, and for a link it is the URI, with display and route
 * fields filled as well.
 */
package com.soltetia.cartoon.entity;

import com.soltetia.cartoon.bean.ContentParserBean;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 内容实体
 */
public class ContentParserEntity implements Serializable {


    /**
     * Fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = -7552136839686944366L;
    private String type;
    private String value;
    private String displayType; //显示类型
    private String moduleRouteURL; //跳转页面模块URL
    private String moduleRouteParams; //跳转页面参数

    public ContentParserEntity() {
    }

    public ContentParserEntity(ContentParserBean bean) {
        // A null bean returns early and leaves all fields null.
        if (bean == null) return;
        this.type = StringUtils.safeString(bean.getType());
        // For a mention, value holds the user id. Types other than mention and link leave value
        // and all link fields null.
        if (this.type.equals("mention")) {
            this.value = StringUtils.safeString(bean.getUserId());
        } else if (this.type.equals("link")) {
            this.value = StringUtils.safeString(bean.getUri());
            this.displayType = StringUtils.safeString(bean.getDisplayType());
            // Route URL and parameters are copied only when the display type is the string "2";
            // for any other display type they stay null. Calling equals on the literal avoids
            // calling a method on displayType itself.
            if ("2".equals(this.displayType)) {
                this.moduleRouteURL = StringUtils.safeString(bean.getModuleRouteURL());
                this.moduleRouteParams = StringUtils.safeString(bean.getModuleRouteParams());
            }
        }
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getModuleRouteParams() {
        return moduleRouteParams;
    }

    public String getModuleRouteURL() {
        return moduleRouteURL;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setModuleRouteParams(String moduleRouteParams) {
        this.moduleRouteParams = moduleRouteParams;
    }

    public void setModuleRouteURL(String moduleRouteURL) {
        this.moduleRouteURL = moduleRouteURL;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
