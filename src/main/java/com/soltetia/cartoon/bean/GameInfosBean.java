/*
 * Holds a game's id, name and icon as Strings with plain accessors; unset fields stay null.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

public class GameInfosBean implements Serializable {

    /**
     * Only String fields are held, so serializing needs no other type to be Serializable.
     */
    private static final long serialVersionUID = -2871603767681543105L;
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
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
}
