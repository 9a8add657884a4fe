/*
 * Holds one parsed content fragment and flattens it into a key/value map whose keys depend on its
 * type string. The setters fill the fields first and toHashMap then reads them, so type, and
 * displayType for links, must be set before the call.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ContentParserBean implements Serializable {


    private static final long serialVersionUID = 8764082786160124881L;
    private String displayType;
    private String moduleRouteURL;
    private String moduleRouteParams;
    private String uri;
    private String type;
    private int userId;
    private String userName;
    private String text;
    private int ignoreAtSymbol;

    /**
     * Builds a LinkedHashMap so keys iterate in insertion order: $type first, then the
     * type-specific keys, then text last. For example, type link with displayType 2 gives $type,
     * uri, displayType, moduleRouteURL, moduleRouteParams, text, and a mention gives $type,
     * userId, userName, ignoreAtSymbol, text. Any other type gives only $type and text. A null
     * type, or a null displayType on a link, throws NullPointerException from equals.
     */
    public HashMap<String, Object> toHashMap() {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("$type", type);
        if (type.equals("mention")) {
            // userId and ignoreAtSymbol are boxed to Integer as map values.
            hashMap.put("userId", userId);
            hashMap.put("userName", userName);
            hashMap.put("ignoreAtSymbol", ignoreAtSymbol);
        } else if (type.equals("link")) {
            hashMap.put("uri", uri);
            hashMap.put("displayType", displayType);
            if (displayType.equals("2")) {
                hashMap.put("moduleRouteURL", moduleRouteURL);
                hashMap.put("moduleRouteParams", moduleRouteParams);
            }
        }
        hashMap.put("text", text);

        return hashMap;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public int getIgnoreAtSymbol() {
        return ignoreAtSymbol;
    }

    public void setIgnoreAtSymbol(int ignoreAtSymbol) {
        this.ignoreAtSymbol = ignoreAtSymbol;
    }

    public String getModuleRouteParams() {
        return moduleRouteParams;
    }

    public void setModuleRouteParams(String moduleRouteParams) {
        this.moduleRouteParams = moduleRouteParams;
    }

    public String getModuleRouteURL() {
        return moduleRouteURL;
    }

    public void setModuleRouteURL(String moduleRouteURL) {
        this.moduleRouteURL = moduleRouteURL;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
