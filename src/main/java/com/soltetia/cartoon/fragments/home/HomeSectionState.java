/*
 * Holds one section's name, position and visibility flag as a mutable bean; a new instance has a
 * null name, position 0 and is visible.
 */
package com.soltetia.cartoon.fragments.home;

import com.soltetia.cartoon.base.BaseMarker;

public class HomeSectionState implements BaseMarker {
    private String name;
    private int position;
    private boolean visible = true;// 默认都是可见

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


}
