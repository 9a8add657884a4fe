/*
 * Holds one emoji panel entry as an id, a name and the pic flag that chooses which of the two
 * applies.
 */
package com.soltetia.cartoon.bean;

import java.io.Serializable;

/**
 * One entry of the emoji panel: a picture (id is its drawable) or a text face (name).
 */
public class FacialBean implements Serializable {

    private static final long serialVersionUID = 4381977013354805081L;
    private int id;
    private String name;
    /**
     * Defaults to false, so an entry whose flag is never set is treated as a text face.
     */
    private boolean pic;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isPic() {
        return pic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(boolean pic) {
        this.pic = pic;
    }
}
