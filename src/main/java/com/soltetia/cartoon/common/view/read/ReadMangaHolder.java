/*
 * Holds a reusable list of ReadMangaEntity items: setEntities replaces its contents in place,
 * keeping the same list object that getEntities returns, and ignores a null argument.
 */
package com.soltetia.cartoon.common.view.read;

import com.soltetia.cartoon.base.BaseMarker;
import com.soltetia.cartoon.entity.ReadMangaEntity;

import java.util.ArrayList;

public class ReadMangaHolder implements BaseMarker {
    private ArrayList<ReadMangaEntity> entities = new ArrayList<>();

    public ReadMangaHolder() {

    }

    public void setEntities(ArrayList<ReadMangaEntity> entities) {
        if (entities != null) {
            this.entities.clear();
            this.entities.addAll(entities);
        }
    }

    public ArrayList<ReadMangaEntity> getEntities() {
        return entities;
    }
}
