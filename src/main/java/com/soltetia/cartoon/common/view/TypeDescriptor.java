/*
 * Holds a list of HomeTypeThemeEntity items as one BaseMarker item. The setter keeps the caller's
 * list reference, so later changes to that list show through the getter.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.HomeTypeThemeEntity;

import java.util.ArrayList;

public class TypeDescriptor implements BaseMarker {
    private ArrayList<HomeTypeThemeEntity.Item> typeThemes;

    public ArrayList<HomeTypeThemeEntity.Item> getTypeThemes() {
        return typeThemes;
    }

    public void setTypeThemes(ArrayList<HomeTypeThemeEntity.Item> typeThemes) {
        this.typeThemes = typeThemes;
    }
}
