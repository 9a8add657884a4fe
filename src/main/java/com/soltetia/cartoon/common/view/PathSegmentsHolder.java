/*
 * Keeps a path, the subfolder names that FileUtils2.listSubfolderNames returns for it, and a
 * selected index. Only setPath links them; the other setters store their values alone.
 */
package com.soltetia.cartoon.common.view;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.common.utils.FileUtils2;
import com.soltetia.cartoon.common.utils.StringUtils;

import java.util.ArrayList;

public class PathSegmentsHolder implements BaseMarker {
    private ArrayList<String> segments;
    private int selectedIndex = 0;
    private String path;

    public void setPath(String path) {
        this.path = path;
        if (StringUtils.isEmpty(path)) {
            return;
        }
        // An empty path or one with no slash is still stored, but the old segments and selected
        // index stay; for example "docs" keeps the previous list.
        if (!path.contains("/")) {
            return;
        }
        setSelectedIndex(0);
        segments = FileUtils2.listSubfolderNames(path);
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getSegments() {
        return segments;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSegments(ArrayList<String> segments) {
        this.segments = segments;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
