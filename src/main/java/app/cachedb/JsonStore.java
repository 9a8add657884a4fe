/*
 * Static entry points over JsonCacheModel. Each call creates a fresh model and passes its
 * arguments straight through, so this class keeps no state. putJson replaces what is stored, while
 * putJsonWithKey only changes existing rows, so the first write for a key and id must go through
 * putJson.
 */
package app.cachedb;

import com.soltetia.cartoon.bean.JsonBean;
import com.soltetia.cartoon.module.save.greendao.model.JsonCacheModel;

/**
 * JSON texts cached per key and id in json_table, through JsonCacheModel.
 */
public class JsonStore {

    /**
     * The stored JSON, "" when there is none.
     */
    public static String getJsonString(int key, int id) {
        return new JsonCacheModel().getJsonString(key, id);
    }

    /**
     * The stored JSON with its time; an empty bean when there is none.
     */
    public static JsonBean getJsonBean(int key, int id) {
        return new JsonCacheModel().getJsonBean(key, id);
    }

    /**
     * Replaces whatever is stored under key and id by json and time.
     */
    public static void putJson(String json, int key, int id, String time) {
        new JsonCacheModel().saveJson(json, key, id, time);
    }

    /**
     * Changes the rows already stored under key and id: json when it is not empty, and the time.
     * Nothing is created when nothing is stored.
     */
    public static void putJsonWithKey(String json, int key, int id, String time) {
        new JsonCacheModel().updateJson(json, key, id, time);
    }
}
