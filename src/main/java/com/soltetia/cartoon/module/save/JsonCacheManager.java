package com.soltetia.cartoon.module.save;

import app.cachedb.JsonStore;
import com.soltetia.cartoon.bean.JsonBean;

public class JsonCacheManager {

    public static String getJson(int sectionId){
        return getJson(sectionId,0);
    }

    public static String getJson(int sectionId,int groupId) {
        return JsonStore.getJsonString(sectionId,groupId);
    }

    public static JsonBean getJsonBean(int sectionId){
        return getJsonBean(sectionId,0);
    }

    public static JsonBean getJsonBean(int sectionId,int group) {
        return JsonStore.getJsonBean(sectionId,group);
    }

    public static void saveJson(String json, int sectionId){
        saveJson(json,sectionId,0);
    }

    public static void saveJson(String json, int sectionId,int groupId) {
        saveJson(json, sectionId,groupId, String.valueOf(0));
    }

    public static void saveJson(String json, int sectionId,int groupId, String session) {
        JsonStore.putJson(json,sectionId,groupId,session);
    }

    public static void saveJson(String json, int sectionId, String session) {
        saveJson(json,sectionId,0,session);
    }

    public static void saveJsonWithKey(int sectionId, int groupId, String json) {
        JsonStore.putJsonWithKey("",sectionId, groupId, json);
    }

}
