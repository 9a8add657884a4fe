/*
 * Keeps a set of manga ids for each (id, sectionId) pair in IdMapStore and exposes it as a HashMap
 * keyed by the id's decimal string. saveIdMap clears the stored set before writing, so it replaces
 * it; updateIdMap writes without clearing.
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.IdMapStore;

import java.util.ArrayList;
import java.util.HashMap;

public class IdMapManager {

    public static HashMap<String,Integer> getIdMap(int id, int sectionId) {
        HashMap<String, Integer> map = new HashMap<>();
        ArrayList<Integer> ids = IdMapStore.loadIds(id,sectionId);
        if(ids != null){
            // Every loaded id maps to the value 1, e.g. ids [12, 40] become {"12":1, "40":1}; a
            // null load gives an empty map, never null.
            for(Integer mangaId:ids){
                map.put(mangaId+"",1);
            }
        }
        return map;
    }

    public static void saveIdMap(int id, int sectionId, HashMap<String,Integer> map) {
        IdMapStore.clearIds(id,sectionId);
        IdMapStore.saveIds(id, sectionId, map);
    }

    public static void removeId(int id, int sectionId, int mangaId) {
        IdMapStore.removeIdEntry(id,sectionId,mangaId);
    }

    public static void updateIdMap(int id, int sectionId, HashMap<String,Integer> map) {
        IdMapStore.saveIds(id, sectionId,map);
    }
}
