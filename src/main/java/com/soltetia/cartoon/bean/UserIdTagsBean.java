/*
 * Holds a tag's text and two colour strings. The colours are kept as text and never parsed here,
 * so any string is accepted and a malformed colour is not caught by this class.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * A tag shown next to a user name, with its colours.
 */
public class UserIdTagsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String bgcolor;
    private String textcolor;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(String textcolor) {
        this.textcolor = textcolor;
    }
}
