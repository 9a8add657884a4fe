/*
 * Owns a private list of circle-create view descriptors, created empty and never replaced; callers
 * add to the list getItems returns.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

import java.util.ArrayList;

public class CircleCreateItemList implements BaseMarker {
    private ArrayList<CircleCreateViewDescriptor> items = new ArrayList<>();

    public ArrayList<CircleCreateViewDescriptor> getItems() {
        return items;
    }
}
