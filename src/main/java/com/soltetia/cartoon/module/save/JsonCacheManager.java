/*
 * Caches JSON strings in JsonStore under an int key and an int id, with overloads that fill in
 * defaults: id 0 when it is left out and time "0" when that is left out. Every write goes through
 * saveJson(json, key, id, time), so saveJson("x", 5) stores "x" under key 5, id 0 and time "0".
 */
package com.soltetia.cartoon.module.save;

import app.cachedb.JsonStore;
import com.soltetia.cartoon.bean.JsonBean;

public class JsonCacheManager {

    public static String getJson(int key){
        return getJson(key,0);
    }

    public static String getJson(int key,int id) {
        return JsonStore.getJsonString(key,id);
    }

    public static JsonBean getJsonBean(int key){
        return getJsonBean(key,0);
    }

    public static JsonBean getJsonBean(int key,int id) {
        return JsonStore.getJsonBean(key,id);
    }

    public static void saveJson(String json, int key){
        saveJson(json,key,0);
    }

    public static void saveJson(String json, int key,int id) {
        saveJson(json, key,id, String.valueOf(0));
    }

    public static void saveJson(String json, int key,int id, String time) {
        JsonStore.putJson(json,key,id,time);
    }

    public static void saveJson(String json, int key, String time) {
        saveJson(json,key,0,time);
    }

    public static void saveJsonWithKey(int key, int id, String time) {
        // Stores an empty string as the JSON for this key and id together with the given time.
        JsonStore.putJsonWithKey("",key, id, time);
    }

}
