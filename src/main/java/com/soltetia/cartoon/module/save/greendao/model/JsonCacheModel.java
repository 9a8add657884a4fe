/*
 * Caches JSON strings in rows addressed by a (key, id) pair, with a time string stored next to
 * each. saveJson clears every row for the pair and then writes a new one, while updateJson only
 * rewrites rows that already exist. The getters read the cached data back as a plain string or as
 * a JsonBean holding both string and time. The Default variants fix id to 0.
 */
package com.soltetia.cartoon.module.save.greendao.model;

import com.soltetia.cartoon.base.ManhuarenApplication;
import com.soltetia.cartoon.bean.JsonBean;
import com.soltetia.cartoon.common.utils.StringUtils;
import com.soltetia.cartoon.module.save.greendao.dao.JsonTableBeanDao;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

import com.soltetia.cartoon.module.save.greendao.bean.JsonTableBean;

/**
 * @ClassName: JsonCacheModel
 */
public class JsonCacheModel extends BaseDaoModel<JsonTableBean, Long> {

    /**
     * 保存Json
     *
     * @param json
     * @param key
     * @param id
     * @param time
     */
    public void saveJson(String json, int key, int id, String time) {
        // Every existing row for this key and id is deleted first, so no earlier row for the pair
        // is left behind.
        List<JsonTableBean> mList = queryList(" WHERE " + JsonTableBeanDao.Properties.JsonKey.columnName + " = ? AND " + JsonTableBeanDao.Properties.JsonId.columnName + " =?", String.valueOf(key), String.valueOf(id));
        if (!StringUtils.isEmpty(mList)) {
            for (JsonTableBean jsonTable : mList) {
                if (jsonTable != null) {
                    delete(jsonTable);
                }
            }
        }
        JsonTableBean jsonTable = new JsonTableBean();
        jsonTable.setJsonKey(key);
        // A null or empty json leaves JsonStr unset on the new row instead of storing the empty
        // value.
        if (!StringUtils.isNullOrEmpty(json)) {
            jsonTable.setJsonStr(json);
        }

        jsonTable.setJsonId(id);
        jsonTable.setTime(time);
        // The freshly built row is passed to update, not insert.
        update(jsonTable);
    }

    /**
     * 更新Json
     *
     * @param json
     * @param key
     * @param id
     * @param time
     */
    public void updateJson(String json, int key, int id, String time) {
        List<JsonTableBean> mList = queryList(" WHERE " + JsonTableBeanDao.Properties.JsonKey.columnName + " = ? AND " + JsonTableBeanDao.Properties.JsonId.columnName + " =?", String.valueOf(key), String.valueOf(id));
        // Nothing is written when the pair has no rows; creating an entry is left to saveJson.
        if (StringUtils.isEmpty(mList)) {
            return;
        }
        for (JsonTableBean jsonTableBean : mList) {
            if (jsonTableBean != null) {
                jsonTableBean.setJsonKey(key);
                // As in saveJson, an empty json keeps the row's current string, so this method
                // cannot blank a cached value.
                if (!StringUtils.isNullOrEmpty(json)) {
                    jsonTableBean.setJsonStr(json);
                }
                jsonTableBean.setJsonId(id);
                jsonTableBean.setTime(time);
                // Each rewritten row is passed to insert.
                insert(jsonTableBean);
            }
        }
    }

    /**
     * 获得对象
     *
     * @param key
     */
    public String getDefaultJsonString(int key) {
        return getJsonString(key, 0);
    }

    /**
     * 获得对象
     *
     * @param key
     */
    public JsonBean getDefaultJsonBean(int key) {
        return getJsonBean(key, 0);
    }

    /**
     * 获得对象
     *
     * @param key
     */
    public String getJsonString(int key, int id) {
        // When no row matches, this initial empty string is returned rather than null.
        String json = "";
        List<JsonTableBean> mList = queryList(" WHERE " + JsonTableBeanDao.Properties.JsonKey.columnName + " = ? AND " + JsonTableBeanDao.Properties.JsonId.columnName + " =?", String.valueOf(key), String.valueOf(id));
        if (!StringUtils.isEmpty(mList)) {
            // When several rows share the pair, the last non-null one in query order decides the
            // result, and its stored string goes through nullToEmpty.
            for (JsonTableBean jsonTableBean : mList) {
                if (jsonTableBean != null) {
                    json = StringUtils.nullToEmpty(jsonTableBean.getJsonStr());
                }
            }
        }
        return json;
    }

    /**
     * 获得对象
     *
     * @param key
     */
    public JsonBean getJsonBean(int key, int id) {
        // A new JsonBean is returned even when nothing matches, so callers get an object with
        // unset fields rather than null. As in getJsonString, the last matching row wins.
        JsonBean jsonBean = new JsonBean();
        List<JsonTableBean> mList = queryList(" WHERE " + JsonTableBeanDao.Properties.JsonKey.columnName + " = ? AND " + JsonTableBeanDao.Properties.JsonId.columnName + " =?", String.valueOf(key), String.valueOf(id));
        if (!StringUtils.isEmpty(mList)) {
            for (JsonTableBean jsonTableBean : mList) {
                if (jsonTableBean != null) {
                    jsonBean.setJsonStr(jsonTableBean.getJsonStr());
                    jsonBean.setTime(jsonTableBean.getTime());
                }
            }
        }
        return jsonBean;
    }

    /**
     * Supplies this model's DAO, fetched from the application's DaoSession on every call.
     */
    @Override
    AbstractDao<JsonTableBean, Long> getDao() {
        return ManhuarenApplication.getInstance().getDaoSession().getJsonTableBeanDao();
    }
}
