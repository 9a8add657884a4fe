/*
 * Keeps the manga reading entries in one list that lives as long as the holder; setItems replaces
 * its contents in place and getItems returns that same list.
 */
package com.soltetia.cartoon.readview;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.ReadMangaEntity;

import java.util.ArrayList;

public class MangaListHolder implements BaseMarker {

    private ArrayList<ReadMangaEntity> items = new ArrayList<ReadMangaEntity>();

    public void setItems(ArrayList<ReadMangaEntity> items) {
        // A null argument leaves the current items untouched instead of clearing them.
        if(items!=null){
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public ArrayList<ReadMangaEntity> getItems() {
        return items;
    }

}
