/*
 * Holds a string-to-string map and creates an empty one on first read, so getMap never returns
 * null.
 */
package com.soltetia.cartoon.common.view;

import java.util.HashMap;

public class StringMapHolder {
    private HashMap<String, String> map;

    public HashMap<String, String> getMap() {
        // Also covers setMap(null): the next getMap replaces it with a fresh empty map.
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }
}
