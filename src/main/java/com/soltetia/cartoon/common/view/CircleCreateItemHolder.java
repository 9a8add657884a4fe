/*
 * Wraps a list of circle-create view descriptors that starts empty and has no setter, so callers
 * fill the list getItems returns.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;

import java.util.ArrayList;

public class CircleCreateItemHolder implements BaseMarker {
    ArrayList<CircleCreateViewDescriptor> items = new ArrayList<>();

    public ArrayList<CircleCreateViewDescriptor> getItems() {
        return items;
    }
}
